/*
 * Writes tag and message as one line, "tag: msg".
 */
package com.evvatec.tsxz.tools;

/**
 * 调试输出: one line on standard output (the "System.out" tag of the log on a device).
 */
public class SysPrintUtil {

	public static void pt(String tag, String msg) {
		System.out.println(tag + ": " + msg);
	}
}
