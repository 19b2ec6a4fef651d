/*
 * Streams each listed file into a new zip archive, one entry per file named by its base name. The
 * archive is always closed, even when a read fails.
 */
package com.evvatec.tsxz.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 压缩文件
 */
public class ZipControl {

	/**
	 * Writes the files into a new zip at zipPath, each under its own name (no folders), with the
	 * comment as the archive's comment.
	 */
	public void writeByApacheZipOutputStream(String[] srcFiles, String zipPath, String comment) throws IOException {
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(zipPath));
		try {
			zip.setComment(comment);
			byte[] buffer = new byte[8192];
			for (String path : srcFiles) {
				File file = new File(path);
				// Only the base name is kept, so two paths with the same file name give a
				// duplicate entry, which ZipOutputStream rejects with an exception.
				zip.putNextEntry(new ZipEntry(file.getName()));
				InputStream in = new FileInputStream(file);
				try {
					for (int len; (len = in.read(buffer)) != -1;) {
						zip.write(buffer, 0, len);
					}
				} finally {
					in.close();
				}
				zip.closeEntry();
			}
		} finally {
			zip.close();
		}
	}
}
