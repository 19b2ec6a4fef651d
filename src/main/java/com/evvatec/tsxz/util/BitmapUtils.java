/*
 * Saves a Bitmap as a full-quality JPEG file, creating its folder first.
 */
package com.evvatec.tsxz.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

	/**
	 * Writes the bitmap as a JPEG to dir + name (name starts with "/", e.g. "/image0.jpeg"),
	 * making the folder first when it is missing.
	 */
	public static void saveBitmap(Bitmap bitmap, String dir, String name) throws IOException {
		File folder = new File(dir);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		// dir and name are joined as plain strings, so name must carry the separator; an existing
		// file is overwritten.
		FileOutputStream out = new FileOutputStream(dir + name);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
		} finally {
			// Closing in finally releases the file even when compress or flush throws.
			out.close();
		}
	}
}
