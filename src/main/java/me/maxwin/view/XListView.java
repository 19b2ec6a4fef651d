/*
 * Subclasses the app's XListView without changes, so layouts and code can refer to it under this
 * package; both constructors pass straight through.
 */
package me.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pull to refresh / load more list under the name the SOS screens use; it is
 * com.evvatec.tsxz.customview.xListView.XListView (XListView.IXListViewListener included).
 */
public class XListView extends com.evvatec.tsxz.customview.xListView.XListView {

	public XListView(Context context) {
		super(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
