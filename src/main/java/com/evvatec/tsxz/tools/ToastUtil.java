/*
 * Shows a short text popup on the screen, built and shown at once through Android's Toast.
 */
package com.evvatec.tsxz.tools;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

	/**
	 * duration: Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1).
	 */
	public static void showToast(Context context, String text, int duration) {
		Toast.makeText(context, text, duration).show();
	}
}
