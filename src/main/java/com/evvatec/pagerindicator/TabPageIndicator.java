/*
 * Keeps a row of TextView tabs in step with a ViewPager. setViewPager registers the indicator as
 * the pager's page-change listener and builds the tabs. Tab taps and setCurrentItem move the
 * pager, and the pager's onPageSelected calls back into setCurrentItem to restyle every tab and
 * scroll the chosen one to the middle. The other page events only pass through to the listener
 * given to setOnPageChangeListener. setViewPager must be called first, because
 * notifyDataSetChanged and setCurrentItem both read viewPager.
 */
package com.evvatec.pagerindicator;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A scrolling row of tabs, one per page of the ViewPager, labelled with the adapter's page titles
 * (and icons for an IconPagerAdapter). A tap on a tab shows its page; the tab of the page shown is
 * marked and scrolled into view. notifyDataSetChanged rebuilds the tabs after the pages change.
 */
public class TabPageIndicator extends HorizontalScrollView implements PageIndicator {

	/**
	 * Colours as ARGB ints: text and background of the selected tab, and text of the others;
	 * unselected tabs get a transparent background.
	 */
	private static final int TEXT_SELECTED = 0xFF00A9BD;
	private static final int TEXT_NORMAL = 0xFF666666;
	private static final int BG_SELECTED = 0xFFDDF3F6;

	/**
	 * The scroll view's only child; it holds one TextView per page in page order, so a child's
	 * index equals its page position.
	 */
	private LinearLayout tabLayout;
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener listener;
	/**
	 * Last position given to setCurrentItem, kept across rebuilds so notifyDataSetChanged can
	 * select it again.
	 */
	private int selectedTabIndex;

	public TabPageIndicator(Context context) {
		this(context, null);
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		tabLayout = new LinearLayout(context);
		// Wrap-content width lets the row grow wider than the view, which is what makes it scroll.
		addView(tabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setViewPager(ViewPager view) {
		// Same pager again: nothing is registered again or rebuilt.
		if (viewPager == view) {
			return;
		}
		if (viewPager != null) {
			viewPager.removeOnPageChangeListener(this);
		}
		// Checked before viewPager is replaced, because notifyDataSetChanged reads the adapter
		// straight away.
		if (view.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		viewPager = view;
		view.addOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		// Runs even when setViewPager returned early for the same pager.
		setCurrentItem(initialPosition);
	}

	@Override
	public void notifyDataSetChanged() {
		// Every tab is built again, so click listeners and styles never outlive a change in the
		// pages.
		tabLayout.removeAllViews();
		PagerAdapter adapter = viewPager.getAdapter();
		IconPagerAdapter iconAdapter = adapter instanceof IconPagerAdapter ? (IconPagerAdapter) adapter : null;
		int count = adapter.getCount();
		// On a display of density 2.0 this gives 32 px side padding and 20 px top and bottom
		// padding.
		int padH = dp(16);
		int padV = dp(10);
		for (int i = 0; i < count; i++) {
			CharSequence title = adapter.getPageTitle(i);
			TextView tab = new TextView(getContext());
			// An untitled page still gets an empty tab, so the tab count always matches getCount.
			tab.setText(title == null ? "" : title);
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			tab.setPadding(padH, padV, padH, padV);
			if (iconAdapter != null && iconAdapter.getIconResId(i) != 0) {
				tab.setCompoundDrawablesWithIntrinsicBounds(iconAdapter.getIconResId(i), 0, 0, 0);
			}
			final int index = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(index);
				}
			});
			tabLayout.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		// Keeps the old choice in range after pages are removed: index 4 with 3 pages becomes 2,
		// and with no pages it becomes -1.
		if (selectedTabIndex >= count) {
			selectedTabIndex = count - 1;
		}
		if (count > 0) {
			// After an empty rebuild has left -1, the max brings the next non-empty rebuild back
			// to page 0.
			setCurrentItem(Math.max(selectedTabIndex, 0));
		}
		requestLayout();
	}

	@Override
	public void setCurrentItem(int item) {
		selectedTabIndex = item;
		// Moving the pager fires onPageSelected, which calls this method again; that call finds
		// the pager already on item and does not move it again.
		if (viewPager.getCurrentItem() != item) {
			viewPager.setCurrentItem(item);
		}
		for (int i = 0; i < tabLayout.getChildCount(); i++) {
			TextView tab = (TextView) tabLayout.getChildAt(i);
			boolean selected = i == item;
			tab.setSelected(selected);
			tab.setTextColor(selected ? TEXT_SELECTED : TEXT_NORMAL);
			tab.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
			tab.setBackgroundColor(selected ? BG_SELECTED : Color.TRANSPARENT);
			if (selected) {
				final View selectedTab = tab;
				// Posted rather than run now, since tabs just added by notifyDataSetChanged have
				// no position until they are laid out.
				post(new Runnable() {
					@Override
					public void run() {
						// Centres the tab: a tab at left 500 and 100 wide, in a 400-wide
						// indicator, gives 500 - 150 = 350, leaving 150 px on each side.
						smoothScrollTo(selectedTab.getLeft() - (getWidth() - selectedTab.getWidth()) / 2, 0);
					}
				});
			}
		}
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (listener != null) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Tabs change before the outside listener hears of the page.
		setCurrentItem(position);
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}

	/**
	 * Multiplies by the display density and truncates: at density 1.33, 10 becomes 13.
	 */
	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}
}
