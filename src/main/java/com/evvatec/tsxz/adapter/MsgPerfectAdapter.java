/*
 * Shows the list of praise notifications, one row per GetPraiseListBean.Msg. Each row shows the
 * praiser's avatar, loaded through FinalBitmap, a time formatted by TimeUtil.timeToStr1, the
 * nickname, and the content of the praised post. Rows are recycled through a ViewHolder held in
 * the view tag. The list is stored by reference, so changes the caller makes appear the next time
 * the view redraws.
 */
package com.evvatec.tsxz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvatec.tsxz.R;
import com.evvatec.tsxz.bean.GetPraiseListBean;
import com.evvatec.tsxz.customview.RoundImageView;
import com.evvatec.tsxz.tools.TimeUtil;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 消息点赞的adapter
 * 
 */
public class MsgPerfectAdapter extends BaseAdapter {
	private Context context;
	private List<GetPraiseListBean.Msg> listForPraises;
	FinalBitmap fb;

	public MsgPerfectAdapter(Context context,
			List<GetPraiseListBean.Msg> listForPraises) {
		this.context = context;
		this.listForPraises = listForPraises;
		fb = FinalBitmap.create(context);
		fb.configLoadingImage(R.drawable.icon_transparent);
		// The avatar slot shows a transparent image while an image loads and when loading fails,
		// so no broken-image icon appears.
		fb.configLoadfailImage(R.drawable.icon_transparent);

	}

	@Override
	public int getCount() {

		return listForPraises.size();
	}

	@Override
	public Object getItem(int position) {
		return listForPraises.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only a new row is inflated and has its five child views looked up; a recycled row reuses
		// the holder from its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_msg_perfect, null);
			holder.icon = (RoundImageView) convertView
					.findViewById(R.id.item_msg_perfect_icon);
			holder.time = (TextView) convertView
					.findViewById(R.id.item_msg_perfect_time);
			holder.nickName = (TextView) convertView
					.findViewById(R.id.item_msg_perfect_nickname);
			holder.content = (TextView) convertView
					.findViewById(R.id.item_msg_perfect_content);
			holder.reContent = (TextView) convertView
					.findViewById(R.id.item_msg_perfect_recontent);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GetPraiseListBean.Msg msg = listForPraises.get(position);

		// The avatar is fetched from the message's image address and placed into the recycled icon
		// view.
		fb.display(holder.icon, msg.getUserimg());
		// timeToStr1 receives addtime exactly as the message stores it.
		holder.time.setText(TimeUtil.timeToStr1(msg.getAddtime()));
		holder.nickName.setText(msg.getNickname());
		// The praised post's text goes into reContent; getLiveinfo() must return a non-null
		// object, or this line throws NullPointerException.
		holder.reContent.setText(msg.getLiveinfo().getLivecontent());

		return convertView;
	}

	class ViewHolder {
		private RoundImageView icon;
		private TextView time, nickName, content, reContent, type;
	}
}
