/*
 * Declares only the two-argument constructor, so instances come from layout inflation or callers
 * passing attributes; it adds no behaviour of its own.
 */
package com.evvatec.tsxz.customview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The task ring under the name the task screen uses; drawing, setMax and setProgress are
 * those of ui.CircleProgressBarView.
 */
public class CircleProgressBarView extends com.evvatec.tsxz.ui.CircleProgressBarView {

	public CircleProgressBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
