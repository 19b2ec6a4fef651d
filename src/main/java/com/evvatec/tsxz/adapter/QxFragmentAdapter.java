/*
 * Feeds a FragmentPagerAdapter from a QxItem list, where each item supplies its page fragment and
 * a tab title taken from getTitle().getNewstypename().
 */
package com.evvatec.tsxz.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.evvatec.tsxz.bean.QxItem;

import java.util.List;

public class QxFragmentAdapter extends FragmentPagerAdapter {

	private List<QxItem> items;

	/**
	 * Leaves items null; only the two-argument constructor gives getItem, getPageTitle and
	 * getCount a list.
	 */
	public QxFragmentAdapter(FragmentManager fm) {
		super(fm);
	}

	public QxFragmentAdapter(FragmentManager fm, List<QxItem> items) {
		super(fm);
		this.items = items;
	}

	@Override
	public Fragment getItem(int position) {
		return items.get(position).getFragment();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return items.get(position).getTitle().getNewstypename();
	}

	@Override
	public int getCount() {
		return items.size();
	}

}
