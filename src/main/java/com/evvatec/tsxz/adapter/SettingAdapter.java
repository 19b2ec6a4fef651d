/*
 * Shows each string in the textview view of the CommonAdapter row layout given to the constructor.
 */
package com.evvatec.tsxz.adapter;

import android.content.Context;
import android.widget.TextView;

import com.evvatec.tsxz.R;
import com.evvatec.utils.adapter.CommonAdapter;
import com.evvatec.utils.adapter.ViewHolder;

import java.util.List;

public class SettingAdapter extends CommonAdapter<String> {

	public SettingAdapter(List<String> mDatas, int layoutId, Context context) {
		super(mDatas, layoutId, context);
	}

	@Override
	public void setContent(ViewHolder holder, String bean) {
		TextView textview = holder.getView(R.id.textview);
		textview.setText(bean);
	}
}
