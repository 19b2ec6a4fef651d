/*
 * Turns each picture address into an ImageView and hands those views to BrowPagerAdapter as its
 * pages.
 */
package com.evvatec.tsxz.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * One page for each picture address, the picture loaded into it.
 */
public class PopuwindowPicAdapter extends BrowPagerAdapter {

	public PopuwindowPicAdapter(Context context, ArrayList<String> pics) {
		super(images(context, pics));
	}

	/**
	 * Static because it runs inside the super call, before the instance exists; loading starts
	 * here, with the loader's default options.
	 */
	private static List<View> images(Context context, List<String> pics) {
		List<View> views = new ArrayList<View>();
		for (String pic : pics) {
			ImageView image = new ImageView(context);
			ImageLoader.getInstance().displayImage(pic, image);
			views.add(image);
		}
		return views;
	}
}
