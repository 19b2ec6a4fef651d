/*
 * Fills honor-list rows from HonerBean objects: the add time is split into a year and a date, and
 * the honor's condition and name are shown beside them.
 */
package com.evvatec.tsxz.adapter;

import android.content.Context;
import android.widget.TextView;

import com.evvatec.tsxz.R;
import com.evvatec.tsxz.bean.HonerBean;
import com.evvatec.tsxz.tools.TimeUtil;
import com.evvatec.utils.adapter.CommonAdapter;
import com.evvatec.utils.adapter.ViewHolder;

import java.util.List;

public class HourAdapter extends CommonAdapter<HonerBean> {

	public HourAdapter(List<HonerBean> mDatas, int layoutId, Context context) {
		super(mDatas, layoutId, context);
	}

	@Override
	public void setContent(ViewHolder holder, HonerBean bean) {
		TextView date = holder.getView(R.id.date);
		TextView year = holder.getView(R.id.year);
		TextView condition = holder.getView(R.id.condition);
		TextView hourname = holder.getView(R.id.hourname);

		// A null bean leaves all four views as they were.
		if (bean != null) {
			// addtime must parse as a long. The TimeUtil string must have at least three
			// '-'-separated parts: for "Y-M-D", year gets "Y" and date gets "M-D".
			String time[] = TimeUtil.timeToStr(
					Long.parseLong(bean.getAddtime())).split("-");
			date.setText(time[1] + "-" + time[2]);
			year.setText(time[0]);
			condition.setText(bean.getHonorcondition());
			hourname.setText(bean.getHonorname());
		}

	}

}
