package com.evvatec.tsxz.customview.zListView.widget;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.evvatec.tsxz.customview.zListView.enums.DragEdge;
import com.evvatec.tsxz.customview.zListView.enums.ShowMode;

/**
 * A list row that slides open to show a hidden view (a delete button).
 * Its first child is the hidden view, its last child the row's surface. ZListView moves the
 * surface with a horizontal drag; let go past half the hidden view's width the row stays open,
 * otherwise it closes. The hidden view can only be tapped while the row is open.
 */
public class ZSwipeItem extends FrameLayout {

	public interface SwipeListener {
		void onOpen(ZSwipeItem item);

		void onClose(ZSwipeItem item);
	}

	private ShowMode mShowMode = ShowMode.PullOut;
	private DragEdge mDragEdge = DragEdge.Right;
	private List<SwipeListener> mListeners = new ArrayList<SwipeListener>();
	/** The surface's shift from its place: negative when opened from the right edge. */
	private int mOffset;
	private int mDragStartOffset;
	/** Where the frame puts the surface when the row is closed. */
	private int mSurfaceLeft;

	public ZSwipeItem(Context context) {
		super(context);
	}

	public ZSwipeItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ZSwipeItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setShowMode(ShowMode mode) {
		mShowMode = mode;
		layoutOpenState();
	}

	public void setDragEdge(DragEdge edge) {
		if (edge != mDragEdge) {
			mDragEdge = edge;
			close();
		}
	}

	/** Adds a listener told when the row opens or closes; null adds nothing. */
	public void addSwipeListener(SwipeListener listener) {
		if (listener != null && !mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public void open() {
		setOffset(mDragEdge == DragEdge.Right ? -openWidth() : openWidth());
	}

	public void close() {
		setOffset(0);
	}

	boolean isOpened() {
		return mOffset != 0;
	}

	/** True when (x, y), in this view's coordinates, is on the uncovered hidden view. */
	boolean isOnHiddenView(float x, float y) {
		View hidden = getHiddenView();
		return isOpened() && hidden != null && x >= hidden.getLeft() && x < hidden.getRight()
				&& y >= hidden.getTop() && y < hidden.getBottom();
	}

	void beginDrag() {
		mDragStartOffset = mOffset;
	}

	void dragBy(int dx) {
		int offset = mDragStartOffset + dx;
		int max = openWidth();
		if (mDragEdge == DragEdge.Right) {
			offset = Math.max(-max, Math.min(0, offset));
		} else {
			offset = Math.max(0, Math.min(max, offset));
		}
		setOffset(offset);
	}

	void endDrag() {
		if (Math.abs(mOffset) * 2 > openWidth()) {
			open();
		} else {
			close();
		}
	}

	private View getHiddenView() {
		return getChildCount() > 1 ? getChildAt(0) : null;
	}

	private View getSurfaceView() {
		return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
	}

	private int openWidth() {
		View hidden = getHiddenView();
		return hidden == null ? 0 : hidden.getMeasuredWidth();
	}

	private void setOffset(int offset) {
		boolean wasOpen = isOpened();
		mOffset = offset;
		layoutOpenState();
		boolean open = Math.abs(mOffset) >= openWidth() && mOffset != 0;
		if (!wasOpen && open || wasOpen && mOffset == 0) {
			for (SwipeListener l : new ArrayList<SwipeListener>(mListeners)) {
				if (open) {
					l.onOpen(this);
				} else {
					l.onClose(this);
				}
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		View surface = getSurfaceView();
		if (surface != null) {
			mSurfaceLeft = surface.getLeft();
		}
		layoutOpenState();
	}

	/** Puts the surface at mOffset and the hidden view where the show mode and edge want it. */
	private void layoutOpenState() {
		View surface = getSurfaceView();
		View hidden = getHiddenView();
		if (surface == null) {
			return;
		}
		int width = getWidth();
		int sl = mSurfaceLeft + mOffset;
		surface.layout(sl, surface.getTop(), sl + surface.getWidth(), surface.getBottom());
		if (hidden != null) {
			int hw = hidden.getWidth();
			int l;
			if (mShowMode == ShowMode.PullOut) {
				l = mDragEdge == DragEdge.Right ? sl + surface.getWidth() : sl - hw;
			} else {
				l = mDragEdge == DragEdge.Right ? width - hw : 0;
			}
			hidden.layout(l, hidden.getTop(), l + hw, hidden.getBottom());
			int visibility = mOffset == 0 ? View.INVISIBLE : View.VISIBLE;
			if (hidden.getVisibility() != visibility) {
				hidden.setVisibility(visibility);
			}
		}
		invalidate();
	}
}
