/*
 * Image helpers: one hands display to the shared Universal Image Loader, the other makes a smaller
 * JPEG copy of a picture on disk. The copy is made in two decoding passes. The first pass reads
 * only the size and picks a power-of-two sample factor. The second pass decodes at that factor.
 */
package com.evvatec.tsxz.tools.thirdtools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具
 */
public class PicUtil {

	/** Longest side of a compressed picture, in pixels. */
	private static final int MAX_SIDE = 800;

	/**
	 * Loads an image address (http://, file://, ...) into the view through the image loader.
	 */
	public static void displayImage(String uri, ImageView imageView, DisplayImageOptions options) {
		ImageLoader.getInstance().displayImage(uri, imageView, options);
	}

	/**
	 * 压缩图片: the picture at path scaled down by powers of two until its longest side is at
	 * most 800 px, written as a JPEG (quality 80) into a new temporary file. The original stays.
	 */
	public static File zipImage(String path) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// With bounds-only decoding, decodeFile fills outWidth and outHeight without allocating
		// pixels, so the size can be checked cheaply.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Integer division against the longest side. For 3000x2000, 3000/1 and 3000/2 are both
		// over 800, and 3000/4 = 750 is not, so sample = 4 and the copy is about 750x500.
		while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		// A file that cannot be decoded gives null here and is reported as an IOException.
		if (bitmap == null) {
			throw new IOException("not a picture: " + path);
		}
		// The file is created in the default temporary directory, and deleting it is up to the
		// caller.
		File file = File.createTempFile("zip", ".jpg");
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		} finally {
			// Closing in finally releases the stream even if compress throws. The bitmap is
			// recycled only after the write has succeeded.
			out.close();
		}
		bitmap.recycle();
		return file;
	}
}
