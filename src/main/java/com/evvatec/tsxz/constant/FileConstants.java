/*
 * Absolute paths of the app's cache and file folders on external storage, resolved once at class
 * load. Each ends in a slash so a file name can be appended directly.
 */
package com.evvatec.tsxz.constant;

import android.os.Environment;

public class FileConstants {

	public static final String FILE_CACHE = Environment.getExternalStorageDirectory().getAbsolutePath() + "/TSXZ/cache/";
	public static final String FILE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/TSXZ/file/";


}
