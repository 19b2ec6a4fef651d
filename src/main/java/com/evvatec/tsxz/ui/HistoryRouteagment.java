/*
 * Two tabs over a two-page ViewPager. Taps and swipes stay in step because both go through the
 * pager. A tap sets the pager's page. The page-change callback then recolours the tabs. Pages are
 * held by the child fragment manager, so they belong to this fragment and not to the activity.
 */
package com.evvatec.tsxz.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvatec.tsxz.R;
import com.evvatec.tsxz.adapter.SosViewPagerAdapter;

import java.util.ArrayList;

/**
 * 历史轨迹: two tabs over a ViewPager, the route rides (LineRidingFragment) and the daily
 * exercises (DailyExerciseFragment), held by this fragment's child fragment manager.
 */
public class HistoryRouteagment extends Fragment implements View.OnClickListener {

	private ViewPager viewPager;
	/**
	 * The array index equals the pager position: 0 is the route tab and 1 is the daily tab.
	 */
	private TextView[] tabs;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.history_route_fragment, container, false);
		TextView lineTab = (TextView) view.findViewById(R.id.history_route_line_tab);
		TextView dailyTab = (TextView) view.findViewById(R.id.history_route_daily_tab);
		tabs = new TextView[] { lineTab, dailyTab };
		lineTab.setOnClickListener(this);
		dailyTab.setOnClickListener(this);

		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(new LineRidingFragment());
		fragments.add(new DailyExerciseFragment());
		viewPager = (ViewPager) view.findViewById(R.id.history_route_viewpager);
		// The child manager ties the pages' lifecycle to this fragment, which matters because it
		// is itself inside another fragment manager.
		viewPager.setAdapter(new SosViewPagerAdapter(getChildFragmentManager(), fragments));
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Swipes also recolour the tabs, not only taps.
				setColor(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// The initial colouring, since onPageSelected does not fire for the starting page.
		setColor(viewPager.getCurrentItem());
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.history_route_line_tab:
			// Setting the page triggers onPageSelected, which does the recolouring.
			viewPager.setCurrentItem(0);
			break;
		case R.id.history_route_daily_tab:
			viewPager.setCurrentItem(1);
			break;
		}
	}

	/** The chosen tab in yellow with black text, the other in the title colour with white text. */
	private void setColor(int position) {
		// For position 1, tab 0 gets the title background with white text and tab 1 gets yellow
		// with black text.
		for (int i = 0; i < tabs.length; i++) {
			if (i == position) {
				tabs[i].setBackgroundColor(getResources().getColor(R.color.yellow));
				tabs[i].setTextColor(getResources().getColor(R.color.black));
			} else {
				tabs[i].setBackgroundColor(getResources().getColor(R.color.title_bg));
				tabs[i].setTextColor(getResources().getColor(R.color.white));
			}
		}
	}
}
