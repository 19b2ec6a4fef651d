/*
 * Shows a list of phone strings in a dialog, one text row per entry. Each entry except the last is
 * prefixed by a name taken from the GetSosHelpPhone message at the same index, or by a fixed
 * alarm-phone label when no GetSosHelpPhone was given. The last entry is shown as it is.
 */
package com.evvatec.tsxz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvatec.tsxz.R;
import com.evvatec.tsxz.bean.GetSosHelpPhone;

import java.util.List;

public class DialogAdapter extends BaseAdapter {
	private List<String> data;
	private LayoutInflater inflater;
	private GetSosHelpPhone getsoshelpphone;

	public DialogAdapter(List<String> data, Context context,
			GetSosHelpPhone getsoshelpphone) {
		this.data = data;
		inflater = LayoutInflater.from(context);
		this.getsoshelpphone = getsoshelpphone;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is inflated on every call and convertView is never reused.
		View view = inflater.inflate(R.layout.dialog_item, null);
		TextView textview = (TextView) view.findViewById(R.id.textview);
		// The last entry takes no prefix in either mode.
		if (position == data.size() - 1) {
			textview.setText(data.get(position));
		} else {
			if (getsoshelpphone == null) {
				textview.setText("报警电话:" + data.get(position));
			} else {
				// Reads getMsg() at the same index as data, so that list must have at least as
				// many items as data, minus the last entry.
				textview.setText(getsoshelpphone.getMsg().get(position)
						.getName() + ":" + data.get(position));
			}
		}

		return view;
	}
}
