package com.evvatec.tsxz.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A list row container. The route history screen only keeps a field of this type; the sliding
 * rows it shows are zListView.widget.ZSwipeItem.
 */
public class SlideView extends LinearLayout {

	public SlideView(Context context) {
		super(context);
	}

	public SlideView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
