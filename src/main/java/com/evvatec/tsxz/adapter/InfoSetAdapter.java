/*
 * Fills each settings row with the item's title and places the item's drawable to the left of that
 * text.
 */
package com.evvatec.tsxz.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.evvatec.tsxz.R;
import com.evvatec.tsxz.bean.InfoSetObj;
import com.evvatec.utils.adapter.CommonAdapter;
import com.evvatec.utils.adapter.ViewHolder;

import java.util.List;

public class InfoSetAdapter extends CommonAdapter<InfoSetObj> {

	private Context context;

	public InfoSetAdapter(List<InfoSetObj> mDatas, int layoutId, Context context) {
		super(mDatas, layoutId, context);
		this.context = context;
	}

	@Override
	public void setContent(ViewHolder holder, InfoSetObj bean) {

		TextView textview = holder.getView(R.id.textview);
		textview.setText(bean.getTitle());
		Drawable left = context.getResources().getDrawable(bean.getResId());
		// setCompoundDrawables draws using the drawable's current bounds, so the bounds are set to
		// its minimum size first; without this the icon may not show.
		left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight());
		textview.setCompoundDrawables(left, null, null, null);

	}

}
