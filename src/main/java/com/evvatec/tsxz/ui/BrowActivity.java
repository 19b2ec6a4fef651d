/*
 * Shows the photo whose file path arrives in the "imguri" extra next to a ViewPager of generated
 * bitmaps, and saves what the cache_layout frame shows as a new file. initView reads the extras
 * and loads the photo. It fills the pager with four pages: one drawn from the current time, city,
 * weather and total mileage from the database, two more drawn bitmaps, and an empty page.
 * onPageSelected keeps selectedPage and the indicator checkboxes in step. The "complite" button
 * hides the bottom bar, renders cache_layout, saves it, and passes the new path and page index
 * either back to the caller or on to PublishLive.
 */
package com.evvatec.tsxz.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evvatec.tsxz.R;
import com.evvatec.tsxz.adapter.BrowPagerAdapter;
import com.evvatec.tsxz.tools.ImageUtil;
import com.evvatec.tsxz.tools.TimeUtil;
import com.evvatec.tsxz.util.DatabaseUtil;
import com.evvatec.tsxz.util.LoginUserUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 查看图片
 */
public class BrowActivity extends FragmentActivity implements ViewPager.OnPageChangeListener {
	private RelativeLayout bottomlayout;
	private FrameLayout cache_layout;
	private ImageView imageview;
	private Button complite;
	private Button head_left_text_btn;
	private ViewPager vp;
	private LinearLayout linelayout;
	/**
	 * One indicator per child of linelayout, in layout order; setCheck indexes it by pager
	 * position, so it needs at least as many entries as pager pages (four).
	 */
	private List<CheckBox> checkboxs = new ArrayList<CheckBox>();
	private List<View> views = new ArrayList<View>();
	private BrowPagerAdapter adapter;
	private List<Bitmap> waters = new ArrayList<Bitmap>();
	private boolean ispulishlive;
	private DisplayImageOptions options;
	/**
	 * Last page reported by onPageSelected; it starts at 0, the page the pager shows first, and is
	 * sent as the "index" extra on completion.
	 */
	private int selectedPage;
	/**
	 * Starts as the photo path from the intent, becomes the saved file's path on completion, and
	 * is the value savetolocal returns when saving fails.
	 */
	private String imguri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.browactivity);
		initView();
		initOption();
	}

	/**
	 * Re-encodes as JPEG and lowers quality by 10 per pass until the encoding is at most 100 KB,
	 * then decodes it again. The first loop pass repeats quality 100, then tries 90, 80 and so on,
	 * down to 0 at most. Integer division lets up to 103,423 bytes pass, because 103,423 / 1024 =
	 * 100, which is not over 100.
	 */
	public static Bitmap compressImage(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		int options = 100;
		while (baos.toByteArray().length / 1024 > 100 && options >= 0) {
			baos.reset();
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);
			options -= 10;
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		return BitmapFactory.decodeStream(isBm, null, null);
	}

	private void initOption() {
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.appicon)
				.showImageForEmptyUri(R.drawable.appicon).showImageOnFail(R.drawable.appicon).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.build();
	}

	/**
	 * Writes PNG data into a file named .jpg, using a random name so nothing is overwritten. The
	 * path is returned if the write succeeded; otherwise the shown photo's own path (imguri).
	 */
	private String savetolocal(Bitmap bitmap) {
		// The mkdirs result is not checked; if the folder is missing, new FileOutputStream throws,
		// the inner catch handles it, saved stays false and imguri is returned.
		String path = Environment.getExternalStorageDirectory().toString() + "/西藏骑行aa";
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
		File file2 = new File(file, UUID.randomUUID() + ".jpg");
		boolean saved = false;
		try {
			FileOutputStream fileOutputStream = null;
			try {
				fileOutputStream = new FileOutputStream(file2);
				// 把位图输出到指定的文件中
				saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (fileOutputStream != null) {
					fileOutputStream.close();
				}
			}
		} catch (Throwable e) {
			// any other failure while saving (closing too) leaves no saved file
			saved = false;
		}
		return saved ? file2.toString() : imguri;
	}

	public static Bitmap convertViewToBitmap(View view) {
		// Lays the view out at its already measured size so the cache is built at that size; an
		// unmeasured view gives 0 by 0. getDrawingCache returns the bitmap the view itself holds.
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.buildDrawingCache();
		return view.getDrawingCache();
	}

	private void initView() {
		bottomlayout = (RelativeLayout) findViewById(R.id.bottomlayout);
		cache_layout = (FrameLayout) findViewById(R.id.cache_layout);
		imageview = (ImageView) findViewById(R.id.imageview);
		ispulishlive = getIntent().getBooleanExtra("ispulishlive", false);
		imguri = getIntent().getStringExtra("imguri");
		String uri = "file://" + imguri;
		Bitmap bitmap = ImageLoader.getInstance().loadImageSync(uri, options);
		imageview.setImageBitmap(bitmap);
		complite = (Button) findViewById(R.id.complite);
		complite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hidden before the capture; it is not shown again because the activity finishes
				// below.
				bottomlayout.setVisibility(View.GONE);
				Bitmap bitmap = convertViewToBitmap(cache_layout);
				imguri = savetolocal(bitmap);
				// When opened from the publish screen, the launching intent is returned with the
				// new extras; otherwise PublishLive is started. Both paths then finish this
				// screen.
				if (ispulishlive) {
					Intent intent = getIntent();
					intent.putExtra("imguri", imguri);
					intent.putExtra("index", selectedPage);
					setResult(RESULT_OK, intent);
				} else {
					Intent intent = new Intent(BrowActivity.this, PublishLive.class);
					intent.putExtra("imguri", imguri);
					intent.putExtra("index", selectedPage);
					startActivity(intent);
				}
				finish();
			}
		});

		head_left_text_btn = (Button) findViewById(R.id.head_left_text_btn);
		head_left_text_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		vp = (ViewPager) findViewById(R.id.vp);
		ImageView imageView01 = new ImageView(this);
		imageView01.setScaleType(ImageView.ScaleType.FIT_XY);
		DatabaseUtil dbutil = DatabaseUtil.getInstance(this);
		double totalemileage = dbutil.getTotalMileage();
		// Two decimals in the default locale, so 123.456 becomes "123.46", or "123,46" where a
		// comma is the decimal sign.
		String miealge = String.format("%.2f", totalemileage);
		Bitmap bitmap01 = ImageUtil.draw01(this, null, TimeUtil.getCurrTime(), LoginUserUtil.getCity(), miealge,
				LoginUserUtil.getWeather());
		imageView01.setImageBitmap(bitmap01);
		views.add(imageView01);
		ImageView imageView02 = new ImageView(this);
		imageView02.setScaleType(ImageView.ScaleType.FIT_XY);
		Bitmap water = ImageUtil.draw02(this, null);
		imageView02.setImageBitmap(water);
		views.add(imageView02);
		ImageView imageView03 = new ImageView(this);
		imageView03.setScaleType(ImageView.ScaleType.FIT_XY);
		Bitmap water03 = ImageUtil.draw03(this, null);
		imageView03.setImageBitmap(water03);
		views.add(imageView03);
		ImageView imageView04 = new ImageView(this);
		// The fourth page gets no bitmap, so it shows nothing.
		views.add(imageView04);
		adapter = new BrowPagerAdapter(views);
		vp.setAdapter(adapter);
		vp.setOnPageChangeListener(this);
		waters.add(bitmap);
		waters.add(water);
		waters.add(water03);
		linelayout = (LinearLayout) findViewById(R.id.linelayout);
		// Each child is cast to CheckBox, so any other kind of child throws ClassCastException.
		for (int i = 0; i < linelayout.getChildCount(); i++) {
			CheckBox checkBox = (CheckBox) linelayout.getChildAt(i);
			checkboxs.add(checkBox);
		}
		// Checks the first indicator to match page 0, which the pager shows first.
		setCheck(0);
	}

	/**
	 * Clears every box and then checks one, so exactly one stays checked; a position at or past
	 * the list size throws IndexOutOfBoundsException.
	 */
	private void setCheck(int position) {
		for (CheckBox checkBox : checkboxs) {
			checkBox.setChecked(false);
		}
		checkboxs.get(position).setChecked(true);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	/**
	 * Only page selection is handled; the scroll callbacks above are left empty.
	 */
	@Override
	public void onPageSelected(int position) {
		setCheck(position);
		selectedPage = position;
	}
}
