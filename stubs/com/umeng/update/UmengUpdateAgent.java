// Stand-in for the Umeng update SDK: an update check against the latest versionCode that the
// system property umeng.update.version gives (unset: no newer version).
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
	/** The statuses the callers treat as "has update" and "has no update". */
	private static final int HAS_UPDATE = 0;
	private static final int NO_UPDATE = 1;

	private static UmengUpdateListener listener;
	private static boolean autoPopup = true;

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	public static void setUpdateAutoPopup(boolean popup) {
		autoPopup = popup;
	}

	/**
	 * Compares the app's own versionCode with the setting's and reports to the listener on the main
	 * thread: a newer version with its UpdateResponse, else "no update". Without a listener, auto
	 * popup shows the dialog for a newer version itself.
	 */
	public static void update(final Context context) {
		final UmengUpdateListener current = listener;
		if (current == null && !autoPopup) {
			return;
		}
		String latest = System.getProperty("umeng.update.version");
		int own;
		try {
			own = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
		final UpdateResponse response = latest != null && Integer.parseInt(latest) > own ? new UpdateResponse(latest) : null;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (current != null) {
					current.onUpdateReturned(response != null ? HAS_UPDATE : NO_UPDATE, response);
				} else if (response != null) {
					showUpdateDialog(context, response);
				}
			}
		});
	}

	/** A plain dialog naming the newer version. */
	public static void showUpdateDialog(Context context, UpdateResponse updateInfo) {
		new AlertDialog.Builder(context).setTitle("发现新版本")
				.setMessage("最新版本：" + updateInfo.version)
				.setPositiveButton("确定", null).show();
	}
}
