/*
 * Binds the caller's SOS list to recycled sos_listitem rows. Because the list is not copied, the
 * caller must call notifyDataSetChanged after changing it. getView chooses the name label and the
 * avatar from sostype, then formats the time and fills in the text and comment count.
 */
package com.evvatec.tsxz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvatec.tsxz.R;
import com.evvatec.tsxz.bean.SosBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * SOS rows over the caller's list: sender (or the notice label for sostype 1 and 2), time, text
 * and comment count. In the list of my own requests (isMine) the avatar is left out.
 */
public class SosAdapter extends BaseAdapter {
	private List<SosBean.Msg> list;
	private LayoutInflater inflater;
	private boolean isMine;
	/**
	 * The default head shows while loading, for an empty address and on failure; avatars are
	 * cached in memory and on disk.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.head_default)
			.showImageForEmptyUri(R.drawable.head_default)
			.showImageOnFail(R.drawable.head_default)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.build();

	public SosAdapter(List<SosBean.Msg> list, Context context, boolean isMine) {
		this.list = list;
		inflater = LayoutInflater.from(context);
		this.isMine = isMine;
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
			convertView = inflater.inflate(R.layout.sos_listitem, parent, false);
		}
		// addtime must parse as a long or the bind throws NumberFormatException; it is multiplied
		// by 1000 into milliseconds and shown in the device's default time zone.
		SosBean.Msg msg = list.get(position);
		ImageView avatar = (ImageView) convertView.findViewById(R.id.sos_item_avatar);
		TextView name = (TextView) convertView.findViewById(R.id.sos_item_name);
		// Labels as Sos_Detail shows them for sostype 2 and 1.
		if ("2".equals(msg.getSostype())) {
			name.setText("\u7cfb\u7edf\u901a\u77e5");
		} else if ("1".equals(msg.getSostype())) {
			name.setText("\u653f\u5e9c\u901a\u544a");
		} else {
			// Any other sostype, null included, shows the username, because the literals sit on
			// the left of equals.
			name.setText(msg.getUsername());
		}
		// The avatar shows only for sostype 3 outside the isMine list; types 1 and 2 and any other
		// value hide it.
		if (isMine || !"3".equals(msg.getSostype())) {
			// Visibility is set on both branches because a recycled row keeps whatever the
			// previous item left.
			avatar.setVisibility(View.GONE);
		} else {
			avatar.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(msg.getUserimg(), avatar, options);
		}
		// addtime is in seconds.
		((TextView) convertView.findViewById(R.id.sos_item_time)).setText(new SimpleDateFormat(
				"yyyy/MM/dd HH:mm:ss").format(new Date(Long.parseLong(msg.getAddtime()) * 1000)));
		((TextView) convertView.findViewById(R.id.sos_item_content)).setText(msg.getSoscontent());
		((TextView) convertView.findViewById(R.id.sos_item_comment)).setText("评论 " + msg.getCountComment());
		return convertView;
	}
}
