/*
 * Measures and empties the app's internal cache folder and, when external storage is mounted, its
 * external cache folder. Both public methods walk the folders recursively. getTotalCacheSize sums
 * file lengths and formats the total with a binary unit.
 */
package com.evvatec.tsxz.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存大小与清除: the app's cache folders, internal and (when mounted) external.
 */
public class GetCacheSizeAndClear {

	/**
	 * The size of both cache folders, e.g. "0K", "512.00KB", "1.25MB".
	 */
	public static String getTotalCacheSize(Context context) throws Exception {
		long size = getFolderSize(context.getCacheDir());
		// The external folder counts only when storage is mounted. getFolderSize and deleteContent
		// also treat a null folder as empty.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			size += getFolderSize(context.getExternalCacheDir());
		}
		return getFormatSize(size);
	}

	/**
	 * Deletes everything inside both cache folders; the folders stay.
	 */
	public static void clearAllCache(Context context) {
		deleteContent(context.getCacheDir());
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			deleteContent(context.getExternalCacheDir());
		}
	}

	private static long getFolderSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		// A plain file contributes its own length. A folder the system cannot list (listFiles
		// returns null) counts as 0.
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		File[] files = file.listFiles();
		if (files != null) {
			for (File child : files) {
				size += getFolderSize(child);
			}
		}
		return size;
	}

	private static void deleteContent(File dir) {
		if (dir == null) {
			return;
		}
		File[] files = dir.listFiles();
		if (files != null) {
			for (File child : files) {
				// Children are emptied before being deleted, because File.delete fails on a folder
				// that is not empty.
				deleteContent(child);
				child.delete();
			}
		}
	}

	private static String getFormatSize(long bytes) {
		// Example: 1,310,720 bytes is 1280.0 KB, which the loop divides once to 1.25, printed as
		// "1.25MB". Anything under 1024 bytes gives "0K".
		double kiloByte = bytes / 1024.0;
		if (kiloByte < 1) {
			return "0K";
		}
		String[] units = { "KB", "MB", "GB", "TB" };
		double value = kiloByte;
		int unit = 0;
		// Stops at TB, so larger sizes stay in TB with a value of 1024 or more.
		while (value >= 1024 && unit < units.length - 1) {
			value /= 1024;
			unit++;
		}
		return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + units[unit];
	}
}
