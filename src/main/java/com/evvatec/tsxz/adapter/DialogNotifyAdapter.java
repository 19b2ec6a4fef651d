/*
 * Fills each notification-option row from a NotifyValueItem: a label chosen by the item's value,
 * and a marker shown only for the checked item.
 */
package com.evvatec.tsxz.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvatec.tsxz.R;
import com.evvatec.tsxz.bean.NotifyValueItem;
import com.evvatec.utils.adapter.CommonAdapter;
import com.evvatec.utils.adapter.ViewHolder;

import java.util.List;

public class DialogNotifyAdapter extends CommonAdapter<NotifyValueItem> {

	public DialogNotifyAdapter(List<NotifyValueItem> mDatas, int layoutId,
			Context context) {
		super(mDatas, layoutId, context);
	}

	@Override
	public void setContent(ViewHolder holder, NotifyValueItem bean) {
		TextView tv_buffeting = holder.getView(R.id.tv_buffeting);
		// Only the values 0 and 1 set a label; any other value makes no setText call, so the row
		// keeps whatever text its view already had.
		switch (bean.getValue()) {
		case 0:
			tv_buffeting.setText("振动");
			break;
		case 1:
			tv_buffeting.setText("无");
			break;
		}
		
		ImageView iv_first = holder.getView(R.id.iv_first);
		if(bean.isChecked()){
			iv_first.setVisibility(View.VISIBLE);
		}else{
			// GONE rather than INVISIBLE, so an unchecked row reserves no space for the marker.
			iv_first.setVisibility(View.GONE);
		}
	}

}
