/*
 * Adds nothing to BrowPagerAdapter; the given page views go straight to it.
 */
package com.evvatec.tsxz.tools;

import android.view.View;

import com.evvatec.tsxz.adapter.BrowPagerAdapter;

import java.util.List;

/**
 * The album pages of the photo picker.
 */
public class PhotoPagerAdapter extends BrowPagerAdapter {

	public PhotoPagerAdapter(List<View> views) {
		super(views);
	}
}
