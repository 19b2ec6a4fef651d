package com.evvatec.tsxz.customview.wheelview;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evvatec.tsxz.R;

/**
 * A dialog with a title, a content view and up to two buttons. builder() makes it; a button
 * shows only once it is set, and a tap on it calls its listener and closes the dialog.
 */
public class MyAlertDialog {

	private Context context;
	private Dialog dialog;
	private TextView title;
	private FrameLayout content;
	private Button negative;
	private Button positive;

	public MyAlertDialog(Context context) {
		this.context = context;
	}

	public MyAlertDialog builder() {
		View view = LayoutInflater.from(context).inflate(R.layout.view_alert_dialog, null);
		title = (TextView) view.findViewById(R.id.view_alert_dialog_title);
		content = (FrameLayout) view.findViewById(R.id.view_alert_dialog_content);
		negative = (Button) view.findViewById(R.id.view_alert_dialog_negative);
		positive = (Button) view.findViewById(R.id.view_alert_dialog_positive);
		dialog = new Dialog(context, R.style.myDialogStyle);
		dialog.setContentView(view);
		return this;
	}

	public MyAlertDialog setTitle(String text) {
		title.setText(text);
		title.setVisibility(View.VISIBLE);
		return this;
	}

	public MyAlertDialog setView(View view) {
		content.removeAllViews();
		content.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return this;
	}

	public MyAlertDialog setNegativeButton(String text, View.OnClickListener listener) {
		setButton(negative, text, listener);
		return this;
	}

	public MyAlertDialog setPositiveButton(String text, View.OnClickListener listener) {
		setButton(positive, text, listener);
		return this;
	}

	private void setButton(Button button, String text, final View.OnClickListener listener) {
		button.setText(text);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}
				dialog.dismiss();
			}
		});
	}

	public void show() {
		dialog.show();
		Window window = dialog.getWindow();
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		window.setLayout((int) (dm.widthPixels * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT);
	}
}
