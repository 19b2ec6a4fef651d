/*
 * Wraps an Android Dialog in the app's dialog style. Chained setters each return this, and show
 * and dismiss toggle the dialog. setLayoutRes must come before show, because the full-width choice
 * is applied only when show opens the window.
 */
package com.evvatec.tsxz.util;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;

import com.evvatec.tsxz.R;

/**
 * A modal dialog (a progress notice) with the content of a layout, built by chained calls.
 * show and dismiss may be called when it is already shown or already gone.
 */
public class DialogUtil {

	private Dialog dialog;
	private boolean fullWidth;

	private DialogUtil(Context context) {
		dialog = new Dialog(context, R.style.myDialogStyle);
	}

	public static DialogUtil create(Context context) {
		return new DialogUtil(context);
	}

	/** fullWidth: the dialog spans the screen's width instead of wrapping its content. */
	public DialogUtil setLayoutRes(int layoutRes, boolean fullWidth) {
		dialog.setContentView(layoutRes);
		this.fullWidth = fullWidth;
		return this;
	}

	public DialogUtil setGravity(int gravity) {
		dialog.getWindow().setGravity(gravity);
		return this;
	}

	public DialogUtil setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	public DialogUtil setCanceledAble(boolean cancelable) {
		dialog.setCancelable(cancelable);
		return this;
	}

	/**
	 * The width is applied on every show that actually opens the dialog, so a dismissed dialog
	 * shown again keeps its full width.
	 */
	public void show() {
		if (!dialog.isShowing()) {
			dialog.show();
			if (fullWidth) {
				dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			}
		}
	}

	public void dismiss() {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
