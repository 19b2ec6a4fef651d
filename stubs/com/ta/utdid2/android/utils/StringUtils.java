// Stand-in for the utdid utility StringUtils: the one check the code calls.
package com.ta.utdid2.android.utils;

public class StringUtils {
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
