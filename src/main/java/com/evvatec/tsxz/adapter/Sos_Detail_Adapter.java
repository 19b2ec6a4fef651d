/*
 * Binds the caller's comment list to recycled rows of the layout given at construction, which must
 * contain the sos_comment_ views. Each bind loads the avatar and sets the name, formatted time and
 * text. It also gives the reply button a new listener that carries this row's comment id.
 */
package com.evvatec.tsxz.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvatec.tsxz.R;
import com.evvatec.tsxz.bean.Sos_DetailBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Comment rows of an SOS over the caller's list. A tap on a row's reply button sends the
 * handler a message whose what is that comment's id.
 */
public class Sos_Detail_Adapter extends BaseAdapter {
	private List<Sos_DetailBean.Msg> list;
	/**
	 * Caller's row layout; each id looked up in getView must exist in it.
	 */
	private int layoutId;
	private LayoutInflater inflater;
	private Handler handler;
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.head_default)
			.showImageForEmptyUri(R.drawable.head_default)
			.showImageOnFail(R.drawable.head_default)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.build();

	public Sos_Detail_Adapter(List<Sos_DetailBean.Msg> list, int layoutId, Context context,
			Handler handler) {
		this.list = list;
		this.layoutId = layoutId;
		inflater = LayoutInflater.from(context);
		this.handler = handler;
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
			convertView = inflater.inflate(layoutId, parent, false);
		}
		// Final so the listener below keeps this bind's comment; a recycled row gets a new
		// listener, so a tap never reaches the comment shown before.
		final Sos_DetailBean.Msg msg = list.get(position);
		// Loaded on every bind, so a recycled row shows the default head until this comment's
		// image arrives.
		ImageLoader.getInstance().displayImage(msg.getUserimg(),
				(ImageView) convertView.findViewById(R.id.sos_comment_avatar), options);
		((TextView) convertView.findViewById(R.id.sos_comment_name)).setText(msg.getUsername());
		// addtime is in seconds.
		((TextView) convertView.findViewById(R.id.sos_comment_time)).setText(new SimpleDateFormat(
				"yyyy/MM/dd HH:mm:ss").format(new Date(Long.parseLong(msg.getAddtime()) * 1000)));
		((TextView) convertView.findViewById(R.id.sos_comment_content)).setText(msg.getSoscomment());
		convertView.findViewById(R.id.sos_comment_reply).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The id must parse as an int: "12" sends what 12, while a null, non-numeric or
				// out-of-range id throws on tap.
				handler.sendEmptyMessage(Integer.parseInt(msg.getSoscommentid()));
			}
		});
		return convertView;
	}
}
