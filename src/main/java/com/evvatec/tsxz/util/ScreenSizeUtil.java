/*
 * Reads the resources' display metrics and copies the pixel width and height into a new ScreenSize
 * on each call, so callers may keep or change it.
 */
package com.evvatec.tsxz.util;

import android.content.Context;
import android.util.DisplayMetrics;

import com.evvatec.tsxz.bean.ScreenSize;

public class ScreenSizeUtil {

	/**
	 * The screen's width and height in pixels.
	 */
	public static ScreenSize getScreenSize(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		ScreenSize screenSize = new ScreenSize();
		screenSize.screenW = metrics.widthPixels;
		screenSize.screenH = metrics.heightPixels;
		return screenSize;
	}
}
