/*
 * Caches child-view lookups for one inflated row. When no view is recycled, get inflates a row and
 * attaches a new holder as its tag. Otherwise it returns the holder already stored in the recycled
 * view's tag.
 */
package com.evvatec.utils.adapter;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * One row view and the views already looked up in it; kept in the row's tag so a recycled row
 * reuses them.
 */
public class ViewHolder {
	private SparseArray<View> views = new SparseArray<View>();
	private View convertView;

	private ViewHolder(View convertView) {
		this.convertView = convertView;
		convertView.setTag(this);
	}

	public static ViewHolder get(View convertView, ViewGroup parent, int layoutId,
			LayoutInflater inflater) {
		if (convertView == null) {
			return new ViewHolder(inflater.inflate(layoutId, parent, false));
		}
		// Requires every recycled view to have been created here; a view with another tag fails
		// the cast.
		return (ViewHolder) convertView.getTag();
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int id) {
		// findViewById runs only on the first request for each id in this row; later requests are
		// served from the SparseArray.
		View view = views.get(id);
		if (view == null) {
			view = convertView.findViewById(id);
			views.put(id, view);
		}
		return (T) view;
	}

	public View getConvertView() {
		return convertView;
	}
}
