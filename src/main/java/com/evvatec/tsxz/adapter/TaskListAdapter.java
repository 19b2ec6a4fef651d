/*
 * ExpandableListView adapter that reads straight from the caller's map. Group n is the nth key in
 * the map's iteration order, and its children are that key's missions. Rows are recycled from the
 * two layouts passed in, which must hold group_title, child_name and child_jifen.
 */
package com.evvatec.tsxz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.evvatec.tsxz.R;
import com.evvatec.tsxz.bean.MissionBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One group for each key of the caller's map, in the map's own order, with that key's missions as
 * children. The map is the caller's, so after the caller fills it notifyDataSetChanged shows it.
 */
public class TaskListAdapter extends BaseExpandableListAdapter {
	private LayoutInflater inflater;
	private int groupLayout;
	private int childLayout;
	/**
	 * Not copied; every count and lookup reads it again.
	 */
	private Map<String, List<MissionBean>> datas;

	public TaskListAdapter(Context context, int groupLayout, int childLayout,
			Map<String, List<MissionBean>> datas) {
		inflater = LayoutInflater.from(context);
		this.groupLayout = groupLayout;
		this.childLayout = childLayout;
		this.datas = datas;
	}

	@Override
	public int getGroupCount() {
		return datas.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Each key must map to a non-null list, or this throws.
		return datas.get(getGroup(groupPosition)).size();
	}

	@Override
	public String getGroup(int groupPosition) {
		// Copies the keys on each call, so order follows the map: insertion order for a
		// LinkedHashMap, no fixed order for a HashMap.
		return new ArrayList<String>(datas.keySet()).get(groupPosition);
	}

	@Override
	public MissionBean getChild(int groupPosition, int childPosition) {
		return datas.get(getGroup(groupPosition)).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Positions as ids, with hasStableIds false, so rows are not matched by id across changes.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(groupLayout, parent, false);
		}
		((TextView) convertView.findViewById(R.id.group_title)).setText(getGroup(groupPosition));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(childLayout, parent, false);
		}
		MissionBean bean = getChild(groupPosition, childPosition);
		((TextView) convertView.findViewById(R.id.child_name)).setText(bean.getMissionname());
		((TextView) convertView.findViewById(R.id.child_jifen)).setText(bean.getJifen() + "分");
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children report selectable, so child taps reach the list view's click listener.
		return true;
	}
}
