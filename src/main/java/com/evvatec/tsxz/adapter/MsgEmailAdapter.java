/*
 * Shows a list of Easemob chat messages, one row per EMMessage, with the sender's user name and
 * the message text. The list is stored by reference and the adapter reads it on every getCount,
 * getItem and getView call. Rows are recycled through a ViewHolder in the view tag. A FinalBitmap
 * loader is created in the constructor with a transparent image for both the loading and the
 * failed states.
 */
package com.evvatec.tsxz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.evvatec.tsxz.R;
import com.evvatec.tsxz.customview.RoundImageView;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 消息列表的adapter
 * 
 */
public class MsgEmailAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Assigned by reference, so changes the caller makes to this list show up after the list view
	 * is asked to redraw.
	 */
	private List<EMMessage> messages;
	FinalBitmap fb;

	public MsgEmailAdapter(Context context, List<EMMessage> messages) {
		this.context = context;
		this.messages = messages;
		fb = FinalBitmap.create(context);
		// With a transparent drawable in both states, an image view shows nothing while an image
		// loads or when loading fails.
		fb.configLoadingImage(R.drawable.icon_transparent);
		fb.configLoadfailImage(R.drawable.icon_transparent);

	}

	@Override
	public int getCount() {

		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// The three child views are looked up only when a row is first inflated; reused rows take
		// them back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_msg_email, null);
			holder.item_msg_email_icon = (RoundImageView) convertView
					.findViewById(R.id.item_msg_email_icon);
			holder.item_msg_email_nickname = (TextView) convertView
					.findViewById(R.id.item_msg_email_nickname);
			holder.item_msg_email_content = (TextView) convertView
					.findViewById(R.id.item_msg_email_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		EMMessage emMessage = messages.get(position);
		holder.item_msg_email_nickname.setText(emMessage.getUserName());
		// The content text is the text of the message's body.
		holder.item_msg_email_content.setText(((TextMessageBody) emMessage.getBody()).getMessage());
		return convertView;
	}

	class ViewHolder {
		private RoundImageView item_msg_email_icon;
		private TextView item_msg_email_nickname, item_msg_email_content;
	}
}
