/*
 * Wraps one ProgressDialog made with its message; show and dismiss each check isShowing first, so
 * a repeated call does nothing.
 */
package com.evvatec.tsxz.tools;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A modal spinner with a message, shown while a request runs.
 */
public class DialogShowUtil {

	private ProgressDialog dialog;

	public DialogShowUtil(Context context, String message) {
		dialog = new ProgressDialog(context);
		dialog.setMessage(message);
		dialog.setCanceledOnTouchOutside(false);
	}

	public void dialogShow() {
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	public void dialogDismiss() {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
