/*
 * Holds its own copy of the stages. getView colours each row by the stage's isClick flag and
 * passes taps to the listener set through setListClickPos. A tap changes no isClick flag here.
 */
package com.evvatec.tsxz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvatec.tsxz.R;
import com.evvatec.tsxz.bean.RoadLineBean;
import com.evvatec.tsxz.impl.RoadLineListClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Day stages of a route, the chosen one (isClick) highlighted. A tap on a row tells the listener
 * its position.
 */
public class RoadLineListAdapter extends BaseAdapter {
	private List<RoadLineBean> list = new ArrayList<RoadLineBean>();
	private LayoutInflater inflater;
	private RoadLineListClickListener listener;

	public RoadLineListAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	/** Shows these stages in place of the ones shown before. */
	public void addList(List<RoadLineBean> stages) {
		// The list view is not notified, so the caller has to call notifyDataSetChanged.
		list.clear();
		list.addAll(stages);
	}

	public void setListClickPos(RoadLineListClickListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.road_line_list_item, parent, false);
		}
		RoadLineBean bean = list.get(position);
		((TextView) convertView.findViewById(R.id.road_line_item_day)).setText("第" + bean.getDaynum() + "天");
		((TextView) convertView.findViewById(R.id.road_line_item_name)).setText(bean.beginroutename);
		// Set on every bind, in both cases, so a recycled row does not keep the colour of its
		// previous stage.
		convertView.setBackgroundResource(bean.isClick ? R.color.road_line_checked : R.color.road_line_unchecked);
		// Replaced on each bind so a recycled row reports its current position, not the one it was
		// first built for.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// There is no null check, so setListClickPos must be called before rows can be
				// tapped.
				listener.getClickPos(position);
			}
		});
		return convertView;
	}
}
