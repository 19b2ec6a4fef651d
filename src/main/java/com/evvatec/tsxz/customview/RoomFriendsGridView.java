/*
 * Changes only the height measurement; the width spec passes through unchanged.
 */
package com.evvatec.tsxz.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView for use inside list rows: it takes the height of all its rows instead of scrolling.
 */
public class RoomFriendsGridView extends GridView {

	public RoomFriendsGridView(Context context) {
		super(context);
	}

	public RoomFriendsGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A measure spec keeps its mode in the top two bits, so the size is shifted right by two
		// to fit; AT_MOST with this bound measures every row.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
