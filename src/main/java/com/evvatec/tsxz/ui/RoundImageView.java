/*
 * Adds nothing to customview.RoundImageView; it only passes both constructors through.
 */
package com.evvatec.tsxz.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The round avatar under the name the ui screens use; it is customview.RoundImageView.
 */
public class RoundImageView extends com.evvatec.tsxz.customview.RoundImageView {

	public RoundImageView(Context context) {
		super(context);
	}

	/**
	 * Used when the view is inflated from a layout, so XML attributes reach the parent class.
	 */
	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
