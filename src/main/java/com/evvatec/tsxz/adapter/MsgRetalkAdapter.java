/*
 * Shows the list of comments on the user's posts, one row per GetMyCommentListBean.Msg. Each row
 * shows the commenter's avatar through FinalBitmap and a time formatted by TimeUtil.timeToStr1.
 * The nickname, the text of the commented post and the comment text itself are shown as well. Row
 * views are recycled through a ViewHolder stored in each view's tag. The list is kept by reference
 * and read on every adapter call.
 */
package com.evvatec.tsxz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvatec.tsxz.R;
import com.evvatec.tsxz.bean.GetMyCommentListBean;
import com.evvatec.tsxz.customview.RoundImageView;
import com.evvatec.tsxz.tools.TimeUtil;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 消息评论的adapter
 * 
 */
public class MsgRetalkAdapter extends BaseAdapter {
	private Context context;
	private List<GetMyCommentListBean.Msg> listForMyComments;
	FinalBitmap fb;

	public MsgRetalkAdapter(Context context,
			List<GetMyCommentListBean.Msg> listForMyComments) {
		this.context = context;
		this.listForMyComments = listForMyComments;
		fb = FinalBitmap.create(context);
		fb.configLoadingImage(R.drawable.icon_transparent);
		// A transparent image is used for both the loading and the failed states, so the avatar
		// slot stays blank until an image arrives.
		fb.configLoadfailImage(R.drawable.icon_transparent);

	}

	@Override
	public int getCount() {

		return listForMyComments.size();
	}

	@Override
	public Object getItem(int position) {
		return listForMyComments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflation and view lookups happen only for new rows; recycled rows take their holder
		// from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_msg_retalk, null);
			holder.icon = (RoundImageView) convertView
					.findViewById(R.id.item_msg_retalk_icon);
			holder.time = (TextView) convertView
					.findViewById(R.id.item_msg_retalk_time);
			holder.nickName = (TextView) convertView
					.findViewById(R.id.item_msg_retalk_nickname);
			holder.content = (TextView) convertView
					.findViewById(R.id.item_msg_retalk_content);
			holder.reContent = (TextView) convertView
					.findViewById(R.id.item_msg_retalk_recontent);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GetMyCommentListBean.Msg msg = listForMyComments.get(position);

		// Loads the commenter's avatar from the image address on the message into the row's icon
		// view.
		fb.display(holder.icon, msg.getUserimg());
		holder.time.setText(TimeUtil.timeToStr1(msg.getAddtime()));
		holder.nickName.setText(msg.getNickname());
		// content shows the commented post's text from getLiveinfo(), which must be non-null, or
		// this line throws NullPointerException.
		holder.content.setText(msg.getLiveinfo().getLivecontent());
		// reContent shows the comment itself, which is the reverse of the praise list, where
		// reContent holds the post text.
		holder.reContent.setText(msg.getContent());

		return convertView;
	}

	class ViewHolder {
		private RoundImageView icon;
		private TextView time, nickName, content, reContent, type;
	}
}
