// Stand-in for afinal's FinalBitmap: hands image loading on to Universal Image Loader.
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class FinalBitmap {
	private Context context;
	private int loadingImage;
	private int loadfailImage;

	private FinalBitmap(Context context) {
		this.context = context.getApplicationContext();
	}

	public static FinalBitmap create(Context context) {
		return new FinalBitmap(context);
	}

	public void configLoadingImage(int resId) {
		loadingImage = resId;
	}

	public void configLoadfailImage(int resId) {
		loadfailImage = resId;
	}

	public void display(final View view, String url) {
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(context));
		}
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(loadingImage).showImageForEmptyUri(loadfailImage)
				.showImageOnFail(loadfailImage).cacheInMemory(true).cacheOnDisk(true).build();
		if (view instanceof ImageView) {
			loader.displayImage(url, (ImageView) view, options);
			return;
		}
		view.setBackgroundResource(loadingImage);
		loader.loadImage(url, options, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View v, Bitmap bitmap) {
				view.setBackgroundDrawable(new BitmapDrawable(view.getResources(), bitmap));
			}

			@Override
			public void onLoadingFailed(String imageUri, View v, FailReason failReason) {
				view.setBackgroundResource(loadfailImage);
			}
		});
	}
}
