/*
 * Adds no behaviour to ViewPager; its two constructors let it be created in code or inflated from
 * layout XML.
 */
package com.evvatec.tsxz.customview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of the big-picture popups.
 */
public class MyViewPager extends ViewPager {

	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
