/*
 * Forwards a runnable to View.postOnAnimation, which runs it on the next animation frame; marked
 * for API level 16.
 */
package com.evvatec.tsxz.tools.thirdtools.photoview;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(value = 16)
public class SDK16 {

	public static void postOnAnimation(View view, Runnable runnable) {
		view.postOnAnimation(runnable);
	}
}
