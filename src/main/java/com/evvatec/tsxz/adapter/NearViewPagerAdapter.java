/*
 * Behaves exactly as BrowPagerAdapter; only the class name differs.
 */
package com.evvatec.tsxz.adapter;

import android.view.View;

import java.util.List;

/**
 * The map and live-post pages of the nearby screen.
 */
public class NearViewPagerAdapter extends BrowPagerAdapter {

	public NearViewPagerAdapter(List<View> views) {
		super(views);
	}
}
