package com.evvatec.tsxz.customview.zListView.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evvatec.tsxz.customview.zListView.widget.ZSwipeItem;

/**
 * Adapter for ZListView rows: a new row is made by generateView, and every row shown is filled by
 * fillValues. A row that is shown again is closed first, so a recycled row never appears open.
 */
public abstract class BaseSwipeAdapter extends BaseAdapter {

	/** The id of the row's ZSwipeItem. */
	public abstract int getSwipeLayoutResourceId(int position);

	public abstract View generateView(int position, ViewGroup parent);

	public abstract void fillValues(int position, View convertView);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = generateView(position, parent);
		} else {
			View swipe = convertView.findViewById(getSwipeLayoutResourceId(position));
			if (swipe instanceof ZSwipeItem) {
				((ZSwipeItem) swipe).close();
			}
		}
		fillValues(position, convertView);
		return convertView;
	}
}
