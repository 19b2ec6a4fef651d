/*
 * Builds every month-day label of the current calendar year and shows each one as a grid item,
 * with at most one position marked as selected. The constructor computes the whole label list once
 * through toStringList, and getCount, getItem and getView all read that list. getView reuses row
 * views through a ViewHolder kept in the view tag. setSelectedItem only stores the index, and the
 * highlight changes the next time rows are drawn.
 */
package com.evvatec.tsxz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvatec.tsxz.R;

import java.util.ArrayList;
import java.util.Calendar;

public class CollectPicAdapter extends BaseAdapter{
	
private Context context;
/**
 * Starts at -1 so that no row is selected until setSelectedItem is called with a real position.
 */
private int selectedItem = -1;
private ArrayList<Object> list;
private ArrayList<String> stringList;

public CollectPicAdapter(Context ctx){
	context = ctx;
	
	 // The year is read only here, so the February length stays fixed for this adapter's lifetime.
	 stringList = toStringList();
	
}
	
	
	
	@Override
	public int getCount() {
		return stringList.size();
	}

	@Override
	public Object getItem(int position) {
		return stringList.get(position);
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
			// Inflation and the findViewById lookups run only for a new row; a recycled row gets
			// its holder back from the tag.
			convertView =LayoutInflater.from(context).inflate(R.layout.item_gv_collect_pic, null);
			viewholder.data = (TextView) convertView.findViewById(R.id.item_gv_collect_data);
			viewholder.ll_view = (LinearLayout) convertView.findViewById(R.id.itme_gv_collect_ll_pic);
			convertView.setTag(viewholder);
		}else{
			viewholder = (ViewHolder) convertView.getTag();
		}
		// Only the row at the chosen position is selected; before a choice (-1) none is.
		if(position == selectedItem){
				convertView.setSelected(true); 
		}else{
				convertView.setSelected(false);
		}
		viewholder.data.setText(stringList.get(position));
		return convertView; 
	}

	
	//计算天数
	public ArrayList<String> toStringList() {
		// Walks the months in order and appends one label per day, giving 365 entries, or 366 when
		// February gets 29 days.
		Calendar calendar =Calendar.getInstance();
		ArrayList<String> list1 = new ArrayList<String>();
		int year = calendar.get(Calendar.YEAR);
		for(int i=0;i<=11;i++){
			
			//31天;
			if(i+1==1||i+1==3||i+1==5||i+1==7||i+1==8||i+1==10||i+1==12){
				
				for(int j=1;j<=31;j++){
				 // Days below 10 get a leading zero but months do not, so i=2 and j=5 give "3-05",
				 // while i=11 and j=25 give "12-25".
				 if(j<10){
					list1.add((i+1)+"-"+"0"+j);
				 }else{
					 list1.add((i+1)+"-"+j);
				 }
					
				}
			}else if(i+1==2){
				// February gets 28 days when the year is not divisible by 4 and 29 days otherwise.
				if(year%4!=0){
					for(int j=1;j<=28;j++){
						if(j<10){
							list1.add((i+1)+"-"+"0"+j);
						}else{
							list1.add((i+1)+"-"+j);
						}
					}
				}else{
					for(int j=1;j<=29;j++){
						if(j<10){
							list1.add((i+1)+"-"+"0"+j);
						}else{
							list1.add((i+1)+"-"+j);
						}
					}
				}
				
				
			}else{
				// Any month that is not a 31-day month and not February falls through to here and
				// gets 30 days.
				for(int j=1;j<=30;j++){
					 if(j<10){
						list1.add((i+1)+"-"+"0"+j);
					 }else{
						 list1.add((i+1)+"-"+j);
					 }
				}
			}
		}
		
		return list1;
	}
	
	
	 /**
	  * Does not refresh the list, so the caller must trigger a redraw, for example with
	  * notifyDataSetChanged, for the new highlight to appear.
	  */
	 public void setSelectedItem(int selectedItem) {  
	        this.selectedItem = selectedItem;  
	 }
	
	
	class ViewHolder{
		private TextView data;
		private LinearLayout ll_view;
	}

}
