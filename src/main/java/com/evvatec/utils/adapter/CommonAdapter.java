/*
 * Implements BaseAdapter over a list the caller owns, leaving only row filling to subclasses.
 * getView gets a new or recycled row through ViewHolder.get and passes it, with the item at that
 * position, to setContent.
 */
package com.evvatec.utils.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Rows of one layout over the caller's own list: a caller that changes that list and then calls
 * notifyDataSetChanged sees the change.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
	/**
	 * Held by reference, not copied; getCount and getItem read it again on every call.
	 */
	protected List<T> mDatas;
	private int layoutId;
	private LayoutInflater inflater;

	public CommonAdapter(List<T> mDatas, int layoutId, Context context) {
		this.mDatas = mDatas;
		this.layoutId = layoutId;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable across changes to the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(convertView, parent, layoutId, inflater);
		setContent(holder, getItem(position));
		return holder.getConvertView();
	}

	/** Fills a row, new or recycled, with the given item. */
	public abstract void setContent(ViewHolder holder, T bean);
}
