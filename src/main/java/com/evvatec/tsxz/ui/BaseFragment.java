/*
 * Shared base for fragments that want a stored context and root view plus one progress dialog at a
 * time. The two show methods differ only in whether the back key may close the dialog. Touching
 * outside never closes it.
 */
package com.evvatec.tsxz.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Base of the drawer's pages: keeps the context and root view, and shows a progress dialog.
 */
public abstract class BaseFragment extends Fragment {

	/**
	 * Set only by init, so a subclass must call init before using these fields.
	 */
	protected Context mContext;
	protected View mRootView;
	protected ProgressDialog myDialog;

	protected void init(Context context, View rootView) {
		mContext = context;
		mRootView = rootView;
	}

	/** A progress dialog that the back key can close. */
	protected void showProgressDialog(String message) {
		show(message, true);
	}

	/** A progress dialog that stays until it is dismissed. */
	protected void showProgressDialogForTrue(String message) {
		show(message, false);
	}

	private void show(String message, boolean cancelable) {
		// Any dialog already open is closed first, so at most one is showing and the field refers
		// to it.
		dismissProgressDialog();
		myDialog = new ProgressDialog(getActivity());
		myDialog.setMessage(message);
		myDialog.setCancelable(cancelable);
		myDialog.setCanceledOnTouchOutside(false);
		myDialog.show();
	}

	protected void dismissProgressDialog() {
		// Safe to call when no dialog was ever created or it is already closed.
		if (myDialog != null && myDialog.isShowing()) {
			myDialog.dismiss();
		}
	}
}
