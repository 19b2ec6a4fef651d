/*
 * Backs a ListView with plain strings, one platform single-line row per message, and reuses
 * recycled rows.
 */
package com.evvatec.tsxz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Text rows of a private conversation. Its screen builds it from the context alone and hands it
 * no messages, so the list stays empty.
 */
public class ChatAdapter extends BaseAdapter {
	private List<String> messages = new ArrayList<String>();
	private LayoutInflater inflater;

	public ChatAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The root of simple_list_item_1 is a TextView, which is why the row itself is cast
			// below.
			convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView).setText(messages.get(position));
		return convertView;
	}
}
