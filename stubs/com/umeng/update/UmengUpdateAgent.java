// Stand-in for the Umeng update SDK: an update check that always answers "no update".
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
	/** The status the callers treat as "has no update". */
	private static final int NO_UPDATE = 1;

	private static UmengUpdateListener listener;
	private static boolean autoPopup = true;

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	public static void setUpdateAutoPopup(boolean popup) {
		autoPopup = popup;
	}

	/** Reports "no update" to the listener on the main thread; with no update there is nothing to pop up. */
	public static void update(Context context) {
		final UmengUpdateListener current = listener;
		if (current == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				current.onUpdateReturned(NO_UPDATE, null);
			}
		});
	}

	/** There is never an update to offer, so this shows nothing. */
	public static void showUpdateDialog(Context context, UpdateResponse updateInfo) {
	}
}
