package com.evvatec.tsxz.customview.xListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evvatec.tsxz.R;

/**
 * A ListView with pull to refresh and load more.
 * Row 0 is the refresh header, so the adapter's rows start at position 1. Pulling the top of the
 * list down past the header's height and letting go calls onRefresh; the header stays open
 * until stopRefresh. When load more is on, the footer "加载更多" calls onLoadMore when it is
 * tapped or when the list is scrolled or dragged up to it; stopLoadMore ends the load.
 * Neither the header nor the footer gives item clicks.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/** A pull moves the header by this fraction of the finger's move. */
	private static final float PULL_RATIO = 1.8f;

	private IXListViewListener mListener;

	private View mHeaderView;
	/** Its height is how far the header is open. */
	private View mHeaderContainer;
	private View mHeaderContent;
	private TextView mHeaderHint;
	private int mHeaderHeight;
	private int mHeaderVisible;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing;

	private View mFooterView;
	private View mFooterContent;
	private TextView mFooterHint;
	private boolean mFooterAdded;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;

	private float mLastY = -1;
	private float mDownY;
	private int mTouchSlop;
	private int mScrollState = SCROLL_STATE_IDLE;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		super.setOnScrollListener(this);
		LayoutInflater inflater = LayoutInflater.from(context);

		mHeaderView = inflater.inflate(R.layout.view_xlistview_header, this, false);
		mHeaderContainer = mHeaderView.findViewById(R.id.xlistview_header_container);
		mHeaderContent = mHeaderView.findViewById(R.id.xlistview_header_content);
		mHeaderHint = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint);
		mHeaderHeight = getResources().getDimensionPixelSize(R.dimen.xlistview_header_height);
		setHeaderVisible(0);
		addHeaderView(mHeaderView, null, false);

		mFooterView = inflater.inflate(R.layout.view_xlistview_footer, this, false);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint);
		mFooterContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		setPullLoadEnable(false);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (!mFooterAdded) {
			mFooterAdded = true;
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			mPullLoading = false;
			mFooterHint.setText(R.string.xlistview_footer_hint_normal);
			mFooterContent.setVisibility(View.VISIBLE);
		} else {
			mFooterContent.setVisibility(View.GONE);
		}
	}

	public boolean ismPullRefreshing() {
		return mPullRefreshing;
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderVisible(0);
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterHint.setText(R.string.xlistview_footer_hint_normal);
		}
	}

	private boolean canPull() {
		return mEnablePullRefresh && !mPullRefreshing && mListener != null;
	}

	private void setHeaderVisible(int height) {
		mHeaderVisible = Math.max(height, 0);
		if (!mPullRefreshing) {
			mHeaderHint.setText(mHeaderVisible > mHeaderHeight ? R.string.xlistview_header_hint_ready
					: R.string.xlistview_header_hint_normal);
		}
		ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
		lp.height = mHeaderVisible;
		mHeaderContainer.setLayoutParams(lp);
	}

	private void startRefresh() {
		mPullRefreshing = true;
		mHeaderHint.setText(R.string.xlistview_header_hint_loading);
		setHeaderVisible(mHeaderHeight);
		mListener.onRefresh();
	}

	private void startLoadMore() {
		if (mEnablePullLoad && !mPullLoading && mListener != null) {
			mPullLoading = true;
			mFooterHint.setText(R.string.xlistview_header_hint_loading);
			mListener.onLoadMore();
		}
	}

	private boolean footerShown() {
		return mFooterAdded && getLastVisiblePosition() == getCount() - 1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mDownY = mLastY;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mLastY == -1) {
				mLastY = ev.getRawY();
				mDownY = mLastY;
			}
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (canPull() && getFirstVisiblePosition() == 0 && (mHeaderVisible > 0 || deltaY > 0)) {
				setHeaderVisible((int) (mHeaderVisible + deltaY / PULL_RATIO));
				setSelection(0);
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			boolean up = ev.getActionMasked() == MotionEvent.ACTION_UP;
			float dragged = mLastY == -1 ? 0 : ev.getRawY() - mDownY;
			mLastY = -1;
			if (canPull() && mHeaderVisible > 0) {
				if (up && mHeaderVisible > mHeaderHeight) {
					startRefresh();
				} else {
					setHeaderVisible(0);
				}
			}
			if (up && dragged < -mTouchSlop && footerShown()) {
				startLoadMore();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		mScrollState = scrollState;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mScrollState != SCROLL_STATE_IDLE && totalItemCount > 0
				&& firstVisibleItem + visibleItemCount >= totalItemCount && mFooterAdded) {
			startLoadMore();
		}
	}
}
