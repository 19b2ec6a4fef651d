/*
 * Shows a fixed five-row honor list from hard-coded parallel arrays, none of which change after
 * construction. Each row shows a month-day, a year, a dot image, a content line and a honor title
 * for its position. getView inflates a row only when it has none to reuse and caches the row's
 * child views in a ViewHolder stored in the view tag.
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

public class MedaHonorAdapter extends BaseAdapter {
	
	/**
	 * These arrays are parallel and indexed by list position, so month, content and contenthonor
	 * must be at least as long as years.
	 */
	String[] years = new String[]{"2014","2014","2014","2014","2014"};
	int[] img = new int[]{R.drawable.dotblue};
	String[] month = new String[]{"06-05","06-05","06-05","06-05","06-05"};
	String[] content = new String[]{"完成80km","完成80km","完成80km","完成80km","完成80km"};
	String[] contenthonor = new String[]{"骑士大人","骑士大人","骑士大人","骑士大人","骑士大人"};
	private Context context;
	
	
	public MedaHonorAdapter(Context ctx){
		this.context = ctx;
		
	}

	@Override
	public int getCount() {
		// Only years sets the row count, so a shorter sibling array would throw
		// ArrayIndexOutOfBoundsException in getView.
		return years.length;
	}

	@Override
	public Object getItem(int position) {
		return years[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder;
		if(convertView == null){
			viewholder = new ViewHolder();
			convertView =LayoutInflater.from(context).inflate(R.layout.myhonor_list_item, null);
			viewholder.tv_dataday = (TextView) convertView.findViewById(R.id.tv_dataday);		
			viewholder.tv_datayears = (TextView) convertView.findViewById(R.id.tv_datayears);
			viewholder.tv_chatcontent = (TextView) convertView.findViewById(R.id.tv_chatcontent);
			viewholder.tv_chatcontenthonor = (TextView) convertView.findViewById(R.id.tv_chatcontenthonor);
			viewholder.iv_mydota = (ImageView) convertView.findViewById(R.id.iv_mydota);
			convertView.setTag(viewholder);
		}else{
			viewholder = (ViewHolder) convertView.getTag();
		}
		viewholder.tv_dataday.setText(month[position]);
		viewholder.tv_datayears.setText(years[position]);
		// Every row gets the same dot drawable, whatever its position.
		viewholder.iv_mydota.setImageResource(R.drawable.dotblue);
		viewholder.tv_chatcontent.setText(content[position]);
		viewholder.tv_chatcontenthonor.setText(contenthonor[position]);
		return convertView;
	}


	class ViewHolder{
		TextView tv_datayears;
		TextView tv_dataday;
		TextView tv_chatcontent;
		TextView tv_chatcontenthonor;
		ImageView iv_mydota;

	}

}
