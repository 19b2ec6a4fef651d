package com.evvatec.tsxz.customview.wheelview;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Gives a WheelView one view per item, with the item's text. The view is inflated from the
 * item layout and the text put into its TextView with the item text id; item layout
 * TEXT_VIEW_ITEM_RESOURCE means a plain TextView made here, drawn with the adapter's text
 * size and colour. Item text id 0 means the item view is itself the TextView.
 */
public abstract class AbstractWheelTextAdapter {

	public static final int TEXT_VIEW_ITEM_RESOURCE = -1;
	public static final int DEFAULT_TEXT_COLOR = 0xFF585858;
	public static final int DEFAULT_TEXT_SIZE = 24;

	protected Context context;
	protected LayoutInflater inflater;
	protected int itemResourceId;
	protected int itemTextResourceId;
	private int textColor = DEFAULT_TEXT_COLOR;
	private int textSize = DEFAULT_TEXT_SIZE;

	protected AbstractWheelTextAdapter(Context context) {
		this(context, TEXT_VIEW_ITEM_RESOURCE, 0);
	}

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		this.itemResourceId = itemResource;
		this.itemTextResourceId = itemTextResource;
		this.inflater = LayoutInflater.from(context);
	}

	public abstract int getItemsCount();

	protected abstract CharSequence getItemText(int index);

	public void setItemTextResource(int itemTextResourceId) {
		this.itemTextResourceId = itemTextResourceId;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	/** Text size in sp of the plain TextView items. */
	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	/** The view of item index, made anew or by refilling cachedView; null outside the items. */
	public View getItem(int index, View cachedView, ViewGroup parent) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		View view = cachedView;
		if (view == null) {
			if (itemResourceId == TEXT_VIEW_ITEM_RESOURCE) {
				TextView text = new TextView(context);
				text.setGravity(Gravity.CENTER);
				text.setTextColor(textColor);
				text.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
				text.setLines(1);
				int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
						context.getResources().getDisplayMetrics());
				text.setPadding(0, pad, 0, pad);
				view = text;
			} else {
				view = inflater.inflate(itemResourceId, parent, false);
			}
		}
		TextView textView = itemTextResourceId == 0 ? (TextView) view : (TextView) view.findViewById(itemTextResourceId);
		if (itemResourceId == TEXT_VIEW_ITEM_RESOURCE) {
			textView.setTextColor(textColor);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		}
		textView.setText(getItemText(index));
		return view;
	}
}
