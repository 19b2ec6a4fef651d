/*
 * Binds each path to the row's img view through the shared ImageLoader, with one set of options
 * for all rows.
 */
package com.evvatec.tsxz.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.evvatec.tsxz.R;
import com.evvatec.utils.adapter.CommonAdapter;
import com.evvatec.utils.adapter.ViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * Thumbnail grid over the caller's list of local picture paths; getItem is the path.
 */
public class PhotoAdapter extends CommonAdapter<String> {
	/**
	 * The default picture shows while loading and on failure. Images are kept in memory, EXIF
	 * rotation is honoured, and files are decoded at a power-of-two reduced size.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_pic_f)
			.showImageOnFail(R.drawable.default_pic_f)
			.cacheInMemory(true)
			.considerExifParams(true)
			.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
			.build();

	public PhotoAdapter(List<String> mDatas, int layoutId, Context context) {
		super(mDatas, layoutId, context);
	}

	@Override
	public void setContent(ViewHolder holder, String path) {
		ImageView img = holder.getView(R.id.img);
		ImageLoader.getInstance().displayImage("file://" + path, img, options);
	}
}
