/*
 * Keeps its own list of companies, which addList replaces and getView reads. getView fills a new
 * or recycled road_item_list_item row with the company's name and phone.
 */
package com.evvatec.tsxz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvatec.tsxz.R;
import com.evvatec.tsxz.bean.GetCompanyBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Service points of one kind (hotels, food, repair, bikes): name and phone.
 */
public class RoadItemListAdapter extends BaseAdapter {
	private List<GetCompanyBean.Msg> list = new ArrayList<GetCompanyBean.Msg>();
	private LayoutInflater inflater;

	public RoadItemListAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Shows these companies in place of the ones shown before. They are copied, because the
	 * caller refills its lists later without telling the list view.
	 */
	public void addList(List<GetCompanyBean.Msg> companies) {
		// Neither step tells the list view, so the caller must call notifyDataSetChanged after
		// addList.
		list.clear();
		list.addAll(companies);
	}

	/**
	 * Returns the adapter's own list, not a copy, so changes to it change what is shown.
	 */
	public List<GetCompanyBean.Msg> getAll() {
		return list;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.road_item_list_item, parent, false);
		}
		// Both texts are set on every bind, because recycled rows still hold another company's
		// text.
		GetCompanyBean.Msg msg = list.get(position);
		((TextView) convertView.findViewById(R.id.road_item_name)).setText(msg.getCompanyname());
		((TextView) convertView.findViewById(R.id.road_item_tel)).setText("联系电话：" + msg.getCompanytel());
		return convertView;
	}
}
