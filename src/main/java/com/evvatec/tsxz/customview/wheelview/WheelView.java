package com.evvatec.tsxz.customview.wheelview;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * A picker wheel: the current item sits in the marked middle row, the items before and after it
 * above and below. Dragging up or down moves one item per row height; a tap on a row above or
 * below the middle picks that item. Every change of the current item is reported to the
 * changing listeners, and so is a new adapter, whose first item becomes current. With
 * wrap_content the wheel is as tall as its visible items; with a given height it shows as many
 * rows as fit.
 */
public class WheelView extends View {

	private static final int DEFAULT_VISIBLE_ITEMS = 5;
	private static final int BAND_COLOR = 0x2200A9BD;
	private static final int LINE_COLOR = 0xFF00A9BD;

	private AbstractWheelTextAdapter adapter;
	private int currentItem;
	private int visibleItems = DEFAULT_VISIBLE_ITEMS;
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	/** One item view for each row drawn, by the row's distance from the middle. */
	private SparseArray<View> rowViews = new SparseArray<View>();
	private int itemHeight;
	/** How far the items are moved down by the drag under way. */
	private float scrollOffset;
	private float lastY;
	private float downY;
	private int touchSlop;
	private Paint bandPaint = new Paint();
	private Paint linePaint = new Paint();

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		bandPaint.setColor(BAND_COLOR);
		linePaint.setColor(LINE_COLOR);
		linePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
				getResources().getDisplayMetrics()));
	}

	public void setViewAdapter(AbstractWheelTextAdapter adapter) {
		this.adapter = adapter;
		rowViews.clear();
		itemHeight = 0;
		requestLayout();
		invalidate();
		int old = currentItem;
		currentItem = 0;
		notifyChanging(old);
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** Moves to item index and tells the changing listeners; an index outside the items is ignored. */
	public void setCurrentItem(int index) {
		if (adapter == null || index < 0 || index >= adapter.getItemsCount() || index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		invalidate();
		notifyChanging(old);
	}

	private void notifyChanging(int old) {
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
			listener.onChanged(this, old, currentItem);
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private View rowView(int row, int index, int width) {
		View view = adapter.getItem(index, rowViews.get(row), null);
		if (view != null) {
			if (view.getLayoutParams() == null) {
				// a view that is drawn but never added to a parent still needs layout params
				view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			rowViews.put(row, view);
			view.measure(MeasureSpec.makeMeasureSpec(width, width > 0 ? MeasureSpec.EXACTLY : MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		}
		return view;
	}

	private int itemHeight(int width) {
		if (itemHeight == 0 && adapter != null && adapter.getItemsCount() > 0) {
			itemHeight = rowView(0, Math.min(currentItem, adapter.getItemsCount() - 1), width).getMeasuredHeight();
		}
		return itemHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? 0
				: MeasureSpec.getSize(widthMeasureSpec);
		int desiredWidth = getSuggestedMinimumWidth();
		if (adapter != null && adapter.getItemsCount() > 0) {
			desiredWidth = Math.max(desiredWidth, rowView(0, Math.min(currentItem, adapter.getItemsCount() - 1), 0)
					.getMeasuredWidth());
			itemHeight = 0;
		}
		int desiredHeight = Math.max(getSuggestedMinimumHeight(), itemHeight(width) * visibleItems);
		setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec), resolveSize(desiredHeight, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int ih = itemHeight(width);
		if (ih == 0) {
			return;
		}
		float middleTop = (getHeight() - ih) / 2f;
		canvas.drawRect(0, middleTop, width, middleTop + ih, bandPaint);
		canvas.drawLine(0, middleTop, width, middleTop, linePaint);
		canvas.drawLine(0, middleTop + ih, width, middleTop + ih, linePaint);
		float top = middleTop + scrollOffset;
		int above = (int) (top / ih) + 1;
		int below = (int) ((getHeight() - top - ih) / ih) + 1;
		for (int row = -above; row <= below; row++) {
			View view = rowView(row, currentItem + row, width);
			if (view != null) {
				int save = canvas.save();
				canvas.translate(0, top + row * ih);
				view.draw(canvas);
				canvas.restoreToCount(save);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null || !isEnabled()) {
			return false;
		}
		int ih = itemHeight(getWidth());
		float y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			lastY = y;
			downY = y;
			scrollOffset = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			scrollOffset += y - lastY;
			lastY = y;
			if (ih > 0) {
				int last = adapter.getItemsCount() - 1;
				while (scrollOffset > ih / 2f && currentItem > 0) {
					scrollOffset -= ih;
					setCurrentItem(currentItem - 1);
				}
				while (scrollOffset < -ih / 2f && currentItem < last) {
					scrollOffset += ih;
					setCurrentItem(currentItem + 1);
				}
				scrollOffset = Math.max(-ih / 2f, Math.min(ih / 2f, scrollOffset));
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			if (Math.abs(y - downY) < touchSlop && ih > 0) {
				float middle = getHeight() / 2f;
				setCurrentItem(currentItem + Math.round((y - middle) / ih));
			}
			scrollOffset = 0;
			invalidate();
			break;
		case MotionEvent.ACTION_CANCEL:
			scrollOffset = 0;
			invalidate();
			break;
		}
		return true;
	}
}
