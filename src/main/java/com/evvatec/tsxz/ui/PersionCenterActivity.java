/*
 * Shows the signed-in user's nickname and avatar and a three-entry menu, sending each tap either
 * to a detail screen or to Login. The login state lives in the userInfo field. initView reads it
 * once to set up the name label, and onResume reads it again from LoginUserUtil each time the
 * screen comes back, so the menu and the profile button act on the current state. Avatar loading
 * uses options from initOption, with one placeholder drawable for loading, empty and failed
 * images. A result that comes back with head data is passed on to this screen's caller, and then
 * the screen closes.
 */
package com.evvatec.tsxz.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvatec.tsxz.R;
import com.evvatec.tsxz.adapter.InfoSetAdapter;
import com.evvatec.tsxz.bean.InfoSetObj;
import com.evvatec.tsxz.dao.UserInfo;
import com.evvatec.tsxz.util.LoginUserUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心页面
 */
public class PersionCenterActivity extends Activity implements OnClickListener {
	/** 基本个人信息 **/
	private String head;

	/**
	 * Kept from onCreate so onActivityResult can attach the new head value to it and hand it back
	 * through setResult.
	 */
	private Intent intents;

	private DisplayImageOptions options;

	private ImageView img;

	private TextView tv_username;

	private UserInfo userInfo;

	/**
	 * Request code checked in onActivityResult; a result with this code and result code 201
	 * carries a new head value.
	 */
	private int gotakskmanger = 200;

	/**
	 * Result code this screen returns to its caller, both with forwarded head data and on the back
	 * key in onkeydownlisetenr.
	 */
	private int mainactivitycode = 300;

	private ImageButton make_sure;

	private ListView listview;
	/**
	 * Menu rows for the list, filled once in initView, so it holds the three entries in the order
	 * that onItemClick's positions expect.
	 */
	private List<InfoSetObj> mDatas;

	public PersionCenterActivity() {
		mDatas = new ArrayList<>();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.personcenter_activity);
		intents = getIntent();
		initView();
		initOption();
	}

	private void initOption() {
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.people_background2x)
				.showImageForEmptyUri(R.drawable.people_background2x)
				.showImageOnFail(R.drawable.people_background2x)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();
	}

	public void back(View v) {
		this.finish();
	}

	@Override
	protected void onResume() {
		// Reloaded here, not only in onCreate, so a login or profile save made in another screen
		// shows up when this screen comes back, and the click handlers see it too.
		userInfo = LoginUserUtil.getUserInfo();
		if (userInfo != null) {
			tv_username.setText(userInfo.getNickname());
			// Image loading errors are swallowed; the label still shows the nickname.
			try {
				ImageLoader.getInstance().displayImage(userInfo.getUserimg(),
						img, options);
			} catch (Exception e) {
			}
		}
		super.onResume();
	}

	private void initView() {
		img = (ImageView) findViewById(R.id.img);
		make_sure = (ImageButton) findViewById(R.id.make_sure);
		make_sure.setOnClickListener(this);
		userInfo = LoginUserUtil.getUserInfo();
		tv_username = (TextView) findViewById(R.id.tv_username);
		// With no signed-in user, the name label shows a login prompt and opens Login when tapped.
		if (userInfo != null) {
			tv_username.setText(userInfo.getNickname());
		}else{
			tv_username.setText("请登录");
			tv_username.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(PersionCenterActivity.this,Login.class);
					startActivity(intent);
				}
			});
		}
		listview = (ListView) findViewById(R.id.listview);
		mDatas.add(new InfoSetObj("已报名路线", R.drawable.selected_route));
		mDatas.add(new InfoSetObj("任务管理", R.drawable.task));
		mDatas.add(new InfoSetObj("荣誉勋章", R.drawable.honor));
		listview.setAdapter(new InfoSetAdapter(mDatas, R.layout.info_item, this));
		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Positions follow the order of mDatas: 0 signed-up routes, 1 task management, 2
				// honour medals; each one sends a signed-out user to Login instead.
				switch (position) {
					case 0:
						if (userInfo == null) {
							Intent intent = new Intent(PersionCenterActivity.this,Login.class);
							startActivity(intent);
						}else{
							Intent intentone = new Intent(PersionCenterActivity.this,
									RouteListActivity.class);
							startActivity(intentone);
						}
						break;
					case 1:
						if (userInfo == null) {
							Intent intent = new Intent(PersionCenterActivity.this,Login.class);
							startActivity(intent);
						}else{
							Intent intent1 = new Intent(PersionCenterActivity.this,
									TaskMangerActivity.class);
							startActivity(intent1);
						}
						break;
					case 2:
						if (userInfo == null) {
							Intent intent = new Intent(PersionCenterActivity.this,Login.class);
							startActivity(intent);
						}else{
							Intent intentthree = new Intent(PersionCenterActivity.this,
									MedalHonorActivity.class);
							startActivity(intentthree);
						}
						break;

					default:
						break;
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.make_sure:
				// PersonInfoActivity reads the user with no null check, so it is opened only once
				// userInfo is set.
				if (userInfo == null) {
					Intent intent = new Intent(PersionCenterActivity.this,Login.class);
					startActivity(intent);
				}else{
					Intent intent = new Intent(PersionCenterActivity.this,
							PersonInfoActivity.class);
					startActivity(intent);//个人信息界面
				}
				break;

			default:
				break;
		}
	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		/** 传回最新的头像数据 **/
		if (requestCode == gotakskmanger && resultCode == 201) {
			// The head string is copied into the intent this screen was started with and returned
			// under mainactivitycode, then the screen closes so the caller gets it straight away.
			head = data.getStringExtra("head");
			intents.putExtra("head", head);
			setResult(mainactivitycode, intents);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Key listener that sets mainactivitycode as the result on the back key and returns false, so
	 * the key event is not consumed and normal handling goes on.
	 */
	class onkeydownlisetenr implements android.view.View.OnKeyListener {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			switch (event.getKeyCode()) {
				case KeyEvent.KEYCODE_BACK:
					setResult(mainactivitycode);
					break;
				default:
					break;
			}
			return false;
		}
	}
}
