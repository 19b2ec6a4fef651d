/*
 * Renders a PersonInfoBean list as two kinds of row. Type 0 shows an icon and an editable text
 * field filled with the value; type 1 shows an icon, a title and a three-way radio group chosen
 * from the value. getItemViewType returns the bean's own type so the list keeps a separate recycle
 * pool for each layout.
 */
package com.evvatec.tsxz.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evvatec.tsxz.R;
import com.evvatec.tsxz.bean.PersonInfoBean;

import java.util.List;

public class PerseonInfoAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	private List<PersonInfoBean> beans;

	public PerseonInfoAdapter(Context context ,List<PersonInfoBean> beans) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.beans = beans;
	}

	@Override
	public int getCount() {
		return beans.size();
	}

	@Override
	public Object getItem(int position) {
		return beans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// The type must be 0 or 1, below getViewTypeCount's 2. Any other value matches no case in
		// getView, which then returns convertView as it was passed.
		return beans.get(position).getType();
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PersonInfoBean item = beans.get(position);
		switch (getItemViewType(position)) {
		case 0:
		// Each call inflates a new row without reusing convertView and decodes the icon bitmap
		// from resources again.
		convertView = inflater.inflate(R.layout.type1_item, null);
		ImageView img = (ImageView) convertView.findViewById(R.id.img);
		Bitmap bitmap = BitmapFactory.decodeResource(
				context.getResources(), item.getBean().getResId());
		img.setImageBitmap(bitmap);

		EditText editetxt_nickname = (EditText) convertView
				.findViewById(R.id.editetxt_nickname);
		editetxt_nickname.setText(item.getBean().getValue());
			break;

		case 1:
		convertView = inflater.inflate(R.layout.type2_item, null);
		ImageView img1 = (ImageView) convertView.findViewById(R.id.img1);
		Bitmap bitmap1 = BitmapFactory.decodeResource(
				context.getResources(), item.getBean().getResId());
		img1.setImageBitmap(bitmap1);

		TextView title1 = (TextView) convertView.findViewById(R.id.title1);
		title1.setText(item.getBean().getTitle());
		
		RadioGroup group = (RadioGroup)convertView.findViewById(R.id.group1);
		RadioButton privatebtn = (RadioButton)convertView.findViewById(R.id.privatebtn);
		RadioButton womanbtn = (RadioButton)convertView.findViewById(R.id.womanbtn);
		RadioButton manbtn = (RadioButton)convertView.findViewById(R.id.manbtn);
		
			// The value is parsed as an int: "0" checks manbtn, "1" womanbtn and "2" privatebtn.
			// Other numbers leave the group as inflated, and non-numeric text throws
			// NumberFormatException.
			switch (Integer.parseInt(item.getBean().getValue())) {
			case 0:
				manbtn.setChecked(true);
				break;
			case 1:
				womanbtn.setChecked(true);
				break;
			case 2:
				privatebtn.setChecked(true);
				break;
		}
			break;
		}
		
		return convertView;
	}

}
