/*
 * Runs a two-page journey screen: a ViewPager shows a road-book fragment on page 0 and a
 * trajectory fragment on page 1, switched by header tabs or by swiping. The header's right button
 * depends on the page. On page 0 it passes the tap to the registered RightClickListener. On page 1
 * it opens a bottom dialog offering the camera, an album picker, a publish screen or cancel.
 * Camera and album results (request codes 1 and 2) open BrowActivity with the image path. Back
 * presses go to a registered onBtnClickListener when one is set.
 */
package com.evvatec.tsxz.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evvatec.tsxz.R;
import com.evvatec.tsxz.adapter.SosViewPagerAdapter;
import com.evvatec.tsxz.bean.GetIndexWayBean;
import com.evvatec.tsxz.dao.Img;
import com.evvatec.tsxz.dao.UserInfo;
import com.evvatec.tsxz.impl.Right1ClickListener;
import com.evvatec.tsxz.impl.RightClickListener;
import com.evvatec.tsxz.tools.ToastUtil;
import com.evvatec.tsxz.ui.BrowActivity;
import com.evvatec.tsxz.ui.PhotoClumb;
import com.evvatec.tsxz.ui.PublishLive;
import com.evvatec.tsxz.ui.fragment.RoadBookFragment;
import com.evvatec.tsxz.ui.fragment.TrajectoryFragment;
import com.evvatec.tsxz.util.DatabaseUtil;
import com.evvatec.tsxz.util.LoginUserUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

public class JourneyActivity extends FragmentActivity implements View.OnClickListener,com.evvatec.tsxz.ui.fragment.onBackListener {
	/**
	 * Parallel arrays indexed by page (0 road book, 1 trajectory); setColor relies on both having
	 * the same length as the pager's page list.
	 */
	private TextView[] textView;
	private View[] view;

	private RoadBookFragment roadBookFragment = null;
	private TrajectoryFragment trajectoryFragment = null;

	private RelativeLayout back;
	private ViewPager viewPager;
	private FragmentManager fm;
	private FragmentTransaction ft;
	private ArrayList<Fragment> fragments;
	private RelativeLayout phoneBtn;
	/**
	 * True while page 0 is shown; it starts true to match the initial page and decides what the
	 * header's right button does.
	 */
	private boolean isBook = true;
	private TextView phoneBtn_text;
	private Dialog dialog;
	/**
	 * Holds the camera's target file, or the album's returned path, for onActivityResult to open.
	 */
	private String path;
	private RelativeLayout rela1;
	private TextView title1;
	private View line1;
	private RelativeLayout rela2;
	private TextView title2;
	private View line2;
	/**
	 * Registered through setClickTag and called without a null check when the right button is
	 * tapped on page 0, so it must be set before that tap.
	 */
	private RightClickListener listener;
	private Right1ClickListener listener1;
	private String wayid;
	/**
	 * When set, it takes over back handling completely, including the header's left button.
	 */
	private onBtnClickListener clickListener;
	private GetIndexWayBean getIndexWayBean;
	private UserInfo userInfo;
	private Context context;
	/**
	 * Static, so it holds the page last selected by any instance; it is written when the page
	 * changes and reset to 0 when the journey closes.
	 */
	public static int currentPosition;
	public interface NotificationListener {
		public void onNotify();
	}

	private NotificationListener notificationListener;

	public void setNotificationListener(
			NotificationListener notificationListener) {
		this.notificationListener = notificationListener;
	}
	public interface onBtnClickListener {
		void click();
	}
	public void setClickListener(onBtnClickListener clickListener){
		this.clickListener=clickListener;
	}

	private String orderflow;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.journey_activity);
		context=this;
		// The camera's file, kept over a restart by the system while the camera app is open.
		if (savedInstanceState != null) {
			path = savedInstanceState.getString("path");
		}
		// Registers this activity with LoginUserUtil; onDestroy later calls clearActivites on the
		// same utility.
		LoginUserUtil.addActivity(this);		
		userInfo=LoginUserUtil.getUserInfo();		
		initView();
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("path", path);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		currentPosition = 0;
		LoginUserUtil.clearActivites();	
	}
	private void initView() {
		dialog = new Dialog(JourneyActivity.this, R.style.myDialogStyle);
		if (getIntent()!=null) {	
			wayid = getIntent().getStringExtra("wayid");
			// A missing extra becomes an empty id, so both fragments always receive a non-null way
			// id.
			if (wayid==null) {
				wayid="";
			}
			// May be null when the extra is absent; it is still passed on as the trajectory
			// fragment's argument.
			getIndexWayBean = (GetIndexWayBean) getIntent().getSerializableExtra("getIndexWayBean");
		}
		fm = getSupportFragmentManager();
		back = (RelativeLayout) findViewById(R.id.head_left);
		viewPager = (ViewPager) findViewById(R.id.journey_activity_viewpager);
		phoneBtn = (RelativeLayout) findViewById(R.id.head_right);
		phoneBtn.setVisibility(View.VISIBLE);
		phoneBtn_text = (TextView) findViewById(R.id.head_right_text_btn);
		phoneBtn_text.setBackgroundResource(R.drawable.journey);
		rela1 = (RelativeLayout) findViewById(R.id.cycling_photo_album_btn);
		title1 = (TextView) findViewById(R.id.cycling_photo_album);
		line1 = findViewById(R.id.cycling_photo_album_line);
		rela2 = (RelativeLayout) findViewById(R.id.phone_photo_album_btn);
		title2 = (TextView) findViewById(R.id.phone_photo_album);
		line2 = findViewById(R.id.phone_photo_album_line);
		title1.setText(Html.fromHtml("&nbsp&nbsp 路书 &nbsp&nbsp"));
		title2.setText(Html.fromHtml("&nbsp&nbsp 轨迹 &nbsp&nbsp"));
		back.setOnClickListener(this);
		phoneBtn.setOnClickListener(this);
		rela1.setOnClickListener(this);
		rela2.setOnClickListener(this);
		textView = new TextView[] { title1, title2 };
		view = new View[] { line1, line2};
		roadBookFragment = new RoadBookFragment(this,wayid);
		trajectoryFragment = new TrajectoryFragment(this,wayid);
		// The trajectory fragment calls back into onback, which finishes this activity.
		trajectoryFragment.setBackListener(this);
		Bundle bundle = new Bundle();
		bundle.putSerializable("getIndexWayBean", getIndexWayBean);
		trajectoryFragment.setArguments(bundle);
		setViewpager();
	}
	@Override
	public void onClick(View v) {
		// The dialog buttons inflated in takephoto also use this listener, so a single switch
		// handles both header views and dialog buttons.
		switch (v.getId()) {
		case R.id.cycling_photo_album_btn:
			setColor(0);
			viewPager.setCurrentItem(0);
			isBook = true;
			phoneBtn_text.setBackgroundResource(R.drawable.journey);
			break;
		case R.id.phone_photo_album_btn:
			setColor(1);
			viewPager.setCurrentItem(1);
			isBook = false;
			phoneBtn_text.setBackgroundResource(R.drawable.camera);
			break;
		case R.id.head_left:
			onBackPressed();
			break;
		case R.id.head_right:
			// For example, after a swipe to page 1, isBook is false and the tap opens the photo
			// dialog instead of notifying the road-book listener.
			if (isBook) {
				listener.getClick();
			} else {
				takephoto();
			}
			break;
		case R.id.takephotobtn:
			dialog.dismiss();
			
			 // 判断内存卡是否可用
			if (Environment.MEDIA_UNMOUNTED
					.equals(Environment.getExternalStorageState())) {
				ToastUtil.showToast(this, "当前没有可用的SD卡，无法进行拍照存储！", Toast.LENGTH_SHORT);
				return;
			}
			Intent it2 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// 指定调用相机拍照后照片的存储路径
			path=Environment.getExternalStorageDirectory().toString() + "/西藏骑行";
			File file=new File(path);
			if (!file.exists()) {
				file.mkdirs();
			}
			// A random UUID name means each shot gets a new file, and path is replaced by the full
			// file path.
			file=new File(file, UUID.randomUUID()+".jpg");
			path=file.toString();
			it2.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
			// Request code 1 tells onActivityResult that the image came from the camera.
			startActivityForResult(it2, 1);
			break;
		case R.id.clumbbtn:
			dialog.dismiss();
			Intent intent = new Intent(this, PhotoClumb.class);
			// Request code 2 marks an album pick, whose path arrives in the result's extras.
			startActivityForResult(intent, 2);
			break;
		case R.id.guijibtn:
			dialog.dismiss();
			Intent it1 = new Intent(this, PublishLive.class);
			// Started without a result, so nothing returns to onActivityResult from this screen.
			startActivity(it1);
			break;
		case R.id.canclebtn:
			dialog.dismiss();
			break;
		default:
			break;
		}
	}

	private void setViewpager() {
		// Array order sets the page index: road book at 0 and trajectory at 1, matching the tab
		// order in textView and view.
		Fragment fragmentArray[] = { roadBookFragment, trajectoryFragment };
		fragments = new ArrayList<Fragment>();
		for (int i = 0; i < fragmentArray.length; i++) {
			fragments.add(fragmentArray[i]);
		}
		// With only two pages, a limit of 1 keeps both fragments alive whichever page is shown.
		viewPager.setOffscreenPageLimit(1);
		viewPager.setAdapter(new SosViewPagerAdapter(fm, fragments));
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {
						setColor(position);
						currentPosition=position;
						// A swipe changes the header's right button with the page, as a tab click does.
						isBook = position == 0;
						phoneBtn_text.setBackgroundResource(isBook ? R.drawable.journey : R.drawable.camera);
						// Any page change closes an open RoadLineActivity through its static
						// instance reference.
						if (RoadLineActivity.mInstace != null) {
							RoadLineActivity.mInstace.finish();
						}
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}

					@Override
					public void onPageScrollStateChanged(int arg0) {
					}
				});
	}

	private void setColor(int position) {
		// Every tab is reset to the inactive colours before the selected one is highlighted;
		// position must be 0 or 1.
		for (int i = 0; i < view.length; i++) {
			textView[i].setTextColor(getResources().getColor(R.color.gray_e));
			view[i].setBackgroundColor(getResources().getColor(R.color.title_bg));
		}
		textView[position].setTextColor(getResources().getColor(R.color.white));
		view[position].setBackgroundColor(getResources().getColor(R.color.yellow));
	}

	public void setClickTag(RightClickListener listener) {
		this.listener = listener;
	}
	public void setClickTag1(Right1ClickListener listener1) {
		this.listener1 = listener1;
	}

	public void takephoto() {
		// A new layout is inflated on each call and placed in the single dialog created in
		// initView.
		View layout = getLayoutInflater().inflate(R.layout.takephotodialog,
				null);
		Button takephotobtn = (Button) layout.findViewById(R.id.takephotobtn);
		Button clumbbtn = (Button) layout.findViewById(R.id.clumbbtn);
		Button guijibtn = (Button) layout.findViewById(R.id.guijibtn);
		Button canclebtn = (Button) layout.findViewById(R.id.canclebtn);
		takephotobtn.setOnClickListener(this);
		clumbbtn.setOnClickListener(this);
		guijibtn.setOnClickListener(this);
		canclebtn.setOnClickListener(this);
		dialog.setContentView(layout);
		dialog.show();
		// The attributes are changed after show(), making the dialog span the full screen width
		// and sit at the bottom.
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		lp.width = dm.widthPixels;
		lp.gravity = Gravity.BOTTOM;
		dialog.getWindow().setAttributes(lp);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results and other request codes are ignored; a cancelled camera shot leaves
		// path set but adds no database record.
		if (resultCode == RESULT_OK && (requestCode == 1 || requestCode == 2)) {
			// For the camera, the image is already at path, so only a database record is added.
			// The album (code 2) gives the image in the "imguri" extra.
			if (requestCode==1) {
				Img img = new Img();
				img.setImguri(path.toString());
				DatabaseUtil.getInstance(JourneyActivity.this)
						.addImg(img);
			}else {
				// The album result replaces path, so BrowActivity receives the picked image rather
				// than an earlier camera file.
				path=data.getStringExtra("imguri");
			}
			Intent intent = new Intent(JourneyActivity.this, BrowActivity.class);
			intent.putExtra("imguri", path.toString());
			startActivity(intent);
		}
	}
	@Override
	public void onBackPressed() {
		// The registered listener fully replaces the default behaviour, so the activity does not
		// finish here unless the listener does it.
		if (clickListener != null) {
			clickListener.click();
		} else {
			super.onBackPressed();
		}
	}
	@Override
	public void onback() {
		finish();
	}
}
