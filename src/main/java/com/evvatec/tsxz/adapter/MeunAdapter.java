/*
 * Fills each CommonAdapter row from a MenuItem. The title goes into meun_title, and a new
 * two-state icon is set as that view's left drawable.
 */
package com.evvatec.tsxz.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.StateListDrawable;
import android.widget.TextView;

import com.evvatec.tsxz.R;
import com.evvatec.tsxz.bean.MenuItem;
import com.evvatec.utils.adapter.CommonAdapter;
import com.evvatec.utils.adapter.ViewHolder;

import java.util.List;

/**
 * Side-menu rows: icon and title. A list in single-choice mode marks its checked row activated,
 * and the activated row shows the selected icon, so the icon follows the checked row.
 */
public class MeunAdapter extends CommonAdapter<MenuItem> {
	private Resources res;

	public MeunAdapter(Context context, List<MenuItem> mDatas, int layoutId) {
		super(mDatas, layoutId, context);
		res = context.getResources();
	}

	@Override
	public void setContent(ViewHolder holder, MenuItem bean) {
		TextView title = holder.getView(R.id.meun_title);
		title.setText(bean.getTitle());
		// A new drawable on each bind, since a recycled row may now show another item.
		StateListDrawable icon = new StateListDrawable();
		// Order matters: StateListDrawable uses the first matching entry, and the empty state set
		// added next matches every state, so the activated entry must come first.
		icon.addState(new int[] { android.R.attr.state_activated },
				res.getDrawable(bean.getIconSelected()));
		icon.addState(new int[0], res.getDrawable(bean.getIcon()));
		title.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
	}
}
