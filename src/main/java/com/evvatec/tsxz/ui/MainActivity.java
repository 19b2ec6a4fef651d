/*
 * Hosts the app's main screen: a left drawer menu whose six entries swap fragments into the
 * framlayout container, and a header showing the current user's nickname and avatar. On creation
 * it registers broadcast receivers, builds the login prompt and image options, then tries to log
 * the most recently stored user back in through two chained POST requests, User/login and then
 * User/getUserInfo. The second request stores the user in LoginUserUtil, logs into the chat server
 * and broadcasts the onlogin action. That broadcast reaches this activity through LoginBroadCast's
 * listener list and refreshes the header via setUserMsg. Menu entries 1 and 2 and the avatar show
 * the login prompt while no user is held.
 */
package com.evvatec.tsxz.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.evvatec.tsxz.R;
import com.evvatec.tsxz.adapter.MeunAdapter;
import com.evvatec.tsxz.bean.LoginBean;
import com.evvatec.tsxz.bean.MenuItem;
import com.evvatec.tsxz.broadcast.LoginBroadCast;
import com.evvatec.tsxz.broadcast.LoginListenner;
import com.evvatec.tsxz.constant.HttpConfig;
import com.evvatec.tsxz.constant.MyUtil;
import com.evvatec.tsxz.dao.UserInfo;
import com.evvatec.tsxz.tools.TimeUtil;
import com.evvatec.tsxz.tools.ToastUtil;
import com.evvatec.tsxz.util.DialogUtil;
import com.evvatec.tsxz.util.ExitUtil;
import com.evvatec.tsxz.util.LoginUserUtil;
import com.evvatec.tsxz.util.UserInfoUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Function：切换fragment,主程序入口
 */
public class MainActivity extends FragmentActivity implements android.view.View.OnClickListener, LoginListenner {

	private DrawerLayout mDrawerLayout;
	private ListView meunlist;
	/**
	 * Passed when opening PersionCenterActivity, but onActivityResult reloads the head for any
	 * request code.
	 */
	public int mainrequestCode = 0x12d;
	private TextView username;
	private Button btn_set;
	private RoundImageView iv_tupian_top;
	/**
	 * Login prompt shown when a login-only feature is chosen with no user; its confirm and cancle
	 * buttons are handled by onClick.
	 */
	private Dialog dialog;
	/**
	 * Copy of LoginUserUtil's current user, refreshed by setUserMsg; null means logged out and
	 * blocks menu entries 1 and 2.
	 */
	private UserInfo userInfo;
	private SharedPreferences sp;
	/**
	 * Written to preferences as "havehead" by notitaveGetHead.
	 */
	private boolean flag = false;
	private String headString;
	/**
	 * Result of the last getServerHead call.
	 */
	private boolean flags = false;
	private Context context;
	/**
	 * Time of the previous back press; starting at 0 makes the first press always show the exit
	 * hint.
	 */
	private long exitTime = 0;// 双击退出
	private File file;
	private File photopath;
	private String picturename;
	private DisplayImageOptions options;// 初始化图片
	public static boolean hasNewInfo = false;// 是否有新的推送信息

	private LoginBroadCast receiver;

	/**
	 * Loading dialog shown while autologin runs and dismissed on each success or failure path of
	 * the two requests.
	 */
	private DialogUtil dialogUtil;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// The LoginBroadCast singleton is registered as a receiver here, and addListener makes it
		// call onLogin and onLogout on this activity.
		registeBroadcast();
		LoginBroadCast.getIntance().addListener(this);
		dialogUtil = DialogUtil.create(this).setLayoutRes(R.layout.login_dialog, false).setCanceledOnTouchOutside(false);
		sp = getSharedPreferences("config", Context.MODE_PRIVATE);
		context = this;
		// Static handle to the newest instance; set here and never cleared in this class.
		mInstance = this;
		ExitUtil.getInstance().addActivity(this);// 统一管理退出

		// initView runs first so the views exist; autologin runs last because its callbacks use
		// dialogUtil, options and the header views.
		initView();
		initDialog();
		initOption();
		autologin();
		UmengUpdateAgent.update(this);

	}

	/**
	 * Without the super call no fragment or view state is saved, so a recreated activity rebuilds
	 * everything in onCreate and starts again at fragment 0.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// 不保存状态
	}

	/**
	 * JumpBroadcast switches to nearby riders on "GOTO"; the login receiver is kept in a field so
	 * onDestroy can unregister it.
	 */
	private void registeBroadcast() {
		JumpBroadcast jumpBroadcast = new JumpBroadcast();
		IntentFilter filter1 = new IntentFilter();
		filter1.addAction("GOTO");
		registerReceiver(jumpBroadcast, filter1);
		receiver = LoginBroadCast.getIntance();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.evvatec.broadcast.onlogin");
		filter.addAction("com.evvatec.broadcast.onlogout");
		registerReceiver(receiver, filter);

	}

	/**
	 * With a user, shows the nickname and loads the avatar URL with options, which fall back to
	 * user_bg while loading, on an empty URL or on failure; without a user, shows the
	 * not-logged-in text and the default drawable.
	 */
	private void setUserMsg() {
		userInfo = LoginUserUtil.getUserInfo();
		if (userInfo != null) {
			username.setText(userInfo.getNickname());
			ImageLoader.getInstance().displayImage(userInfo.getUserimg(), iv_tupian_top, options);
		} else {
			username.setText("尚未登录");
			iv_tupian_top.setImageDrawable(getResources().getDrawable(R.drawable.user_bg));
		}
	}

	@Override
	public void onLogin() {
		setUserMsg();
	}

	@Override
	public void onLogout() {
		setUserMsg();
	}

	/**
	 * Both dialog buttons route to this activity's onClick.
	 */
	private void initDialog() {
		dialog = new Dialog(this, R.style.myDialogStyle);
		View content = getLayoutInflater().inflate(R.layout.unlogin_dialog, null);
		Button confirm = (Button) content.findViewById(R.id.confirm);
		Button cancle = (Button) content.findViewById(R.id.cancle);
		cancle.setOnClickListener(this);
		confirm.setOnClickListener(this);
		dialog.setContentView(content);
	}

	private void initView() {
		// The first fragment is committed before the views are bound, so mDrawerLayout is still
		// null during that call.
		addFragment();

		username = (TextView) findViewById(R.id.username);
		btn_set = (Button) findViewById(R.id.set);
		iv_tupian_top = (RoundImageView) findViewById(R.id.userimg);
		// 登录
		iv_tupian_top.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (userInfo == null) {
					dialog.show();
				} else {
					Intent intent = new Intent(MainActivity.this, PersionCenterActivity.class);
					startActivityForResult(intent, mainrequestCode);
				}

			}
		});
		btn_set.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 用户设置
				Intent intent = new Intent(MainActivity.this, InfosetNetsActivity.class);
				startActivity(intent);
			}
		});
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		meunlist = (ListView) findViewById(R.id.meunlist);

		// Menu item order must match toggleFragment's case numbers, since the clicked position is
		// passed straight through.
		MeunAdapter meunAdapter = new MeunAdapter(this, initMeunData(), R.layout.meun_list_item);
		meunlist.setAdapter(meunAdapter);
		meunlist.setItemChecked(0, true);// 设置第一页默认选择
		meunlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				toggleFragment(position);
			}
		});
	}

	/**
	 * All six fragments are created once and reused; each switch replaces the container with the
	 * same instance.
	 */
	private void addFragment() {
		startravleFragment = new StartravleFragment();
		collectFragment = new DataCollectFragment();
		historyRouteagment = new HistoryRouteagment();
		qxNewsFragment = new QxNewsFragment();
		routeListFragment = new RouteListFragment();
		nearQYFragment = new NearQYFragment();
		toggleFragment(0);
	}

	/**
	 * Replaces the container's fragment for the given position and closes the drawer. For
	 * positions 1 and 2 with no user, it shows the login prompt and returns, leaving the current
	 * fragment and drawer unchanged. Any position outside 0 to 5 does nothing.
	 */
	private void toggleFragment(int position) {
		switch (position) {
		case 0:// 开始骑行
			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			// commitAllowingStateLoss lets a switch commit even after state saving, such as when a
			// broadcast arrives while the activity is in the background.
			fragmentTransaction.replace(R.id.framlayout, startravleFragment).commitAllowingStateLoss();
			// Only case 0 runs from initView before the drawer is found, so only it needs this
			// check.
			if (mDrawerLayout != null) {
				mDrawerLayout.closeDrawer(Gravity.LEFT);
			}
			break;

		case 1:// 数据统计,需判断用户是否登陆
			if (userInfo == null) {
				dialog.show();
				return;
			}
			FragmentTransaction fragmentTransaction1 = getSupportFragmentManager().beginTransaction();
			fragmentTransaction1.replace(R.id.framlayout, collectFragment).commitAllowingStateLoss();
			mDrawerLayout.closeDrawer(Gravity.LEFT);
			break;

		case 2:// 历史轨迹，需判断用户是否登陆
			if (userInfo == null) {
				dialog.show();
				return;
			}

			FragmentTransaction fragmentTransaction2 = getSupportFragmentManager().beginTransaction();
			fragmentTransaction2.replace(R.id.framlayout, historyRouteagment).commitAllowingStateLoss();
			mDrawerLayout.closeDrawer(Gravity.LEFT);
			break;
		case 3:// 线路列表
			FragmentTransaction fragmentTransaction3 = getSupportFragmentManager().beginTransaction();
			fragmentTransaction3.replace(R.id.framlayout, routeListFragment).commitAllowingStateLoss();
			mDrawerLayout.closeDrawer(Gravity.LEFT);
			break;
		case 4:// 骑行资讯
			FragmentTransaction fragmentTransaction4 = getSupportFragmentManager().beginTransaction();
			fragmentTransaction4.replace(R.id.framlayout, qxNewsFragment).commitAllowingStateLoss();
			mDrawerLayout.closeDrawer(Gravity.LEFT);
			break;
		case 5:// 附近骑友
			FragmentTransaction fragmentTransaction5 = getSupportFragmentManager().beginTransaction();
			fragmentTransaction5.replace(R.id.framlayout, nearQYFragment).commitAllowingStateLoss();
			mDrawerLayout.closeDrawer(Gravity.LEFT);
			break;

		default:
			break;
		}

	}

	/**
	 * @Function：侧边栏内容
	 */
	private List<MenuItem> initMeunData() {
		List<MenuItem> items = new ArrayList<MenuItem>();
		// 开始骑行
		items.add(new MenuItem(R.drawable.flag, R.drawable.flag_selected, "开始骑行"));
		// 数据统计
		items.add(new MenuItem(R.drawable.data, R.drawable.data_selected, "数据统计"));
		// 历史轨迹
		items.add(new MenuItem(R.drawable.history, R.drawable.history_selected, "历史轨迹"));
		// 线路列表
		items.add(new MenuItem(R.drawable.route, R.drawable.route_selected, "线路列表"));
		// 骑行资讯
		items.add(new MenuItem(R.drawable.news, R.drawable.news_selected, " 骑行资讯"));
		// 附近骑友
		items.add(new MenuItem(R.drawable.friend, R.drawable.friend_selected, "附近骑友"));

		return items;
	}

	/**
	 * Opens the drawer from the left edge.
	 */
	public void toggleMenu(View v) {
		mDrawerLayout.openDrawer(Gravity.LEFT);
	}

	public void gotoRouteList(View view) {
		Intent intent = new Intent(this, RouteListSelect.class);
		startActivity(intent);
	}

	/**
	 * Removing the listener stops the LoginBroadCast singleton from calling into this destroyed
	 * activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(dataReceiverToRouteListFragment);// 路线列表
		unregisterReceiver(receiver);
		LoginBroadCast.getIntance().removeListener(this);
	}

	/**
	 * Avatars are cached in memory and on disk, honour EXIF orientation and are subsampled by
	 * powers of two.
	 */
	private void initOption() {
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.user_bg).showImageForEmptyUri(R.drawable.user_bg)
				.showImageOnFail(R.drawable.user_bg).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshing on every resume picks up a login or logout done in another screen, such as
		// after returning from Login.
		setUserMsg();
		// Analytics session tracking; paired with the MobclickAgent.onPause call.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Runs for every result, whatever the request or result code.
		notitaveGetHead();
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Decodes a Base64 string and writes the bytes to a new .jpg in the external storage root,
	 * named after the current epoch milliseconds, then keeps its path in photopath. Returns true
	 * on success and false on any exception, such as invalid Base64 or a failed write.
	 */
	public boolean getServerHead(String s) {
		try {
			byte[] photoimg = Base64.decode(s, Base64.DEFAULT);
			for (int i = 0; i < photoimg.length; ++i) {
				if (photoimg[i] < 0) {
					photoimg[i] += 256;
				}
			}

			picturename = String.valueOf(System.currentTimeMillis());

			file = new File(Environment.getExternalStorageDirectory(), picturename + ".jpg");
			if (!file.exists()) {
				file.createNewFile();
			}
			OutputStream out = new FileOutputStream(file);
			out.write(photoimg);
			out.flush();
			out.close();
			photopath = new File(file.getAbsolutePath());
			flags = true;
			}catch (Exception e) {
				e.printStackTrace();
				flags = false;
			}
		return flags;
	}

	/**
	 * Reads the static TakePhotoActivity.picture file. When it is set, shows it in the header and
	 * persists havehead=true and its path in the "config" preferences.
	 */
	public void notitaveGetHead() {
		if (!"".equals(TakePhotoActivity.picture) && TakePhotoActivity.picture != null) {
			iv_tupian_top.setImageURI(Uri.fromFile(TakePhotoActivity.picture));
			flag = true;
			SharedPreferences.Editor ed = sp.edit();
			ed.putBoolean("havehead", flag);
			ed.putString("headpath", TakePhotoActivity.picture.toString());
			ed.commit();
		}
	}

	/**
	 * Confirm opens Login and closes the prompt; the login result then reaches the header through
	 * the onlogin broadcast or onResume.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm:
			// 登陆
			Intent intent = new Intent(this, Login.class);
			startActivity(intent);
			dialog.dismiss();
			break;
		case R.id.cancle:
			dialog.dismiss();
			break;
		}
	}

	/**
	 * @Function:通知切换到线路列表
	 */
	class DataReceiverToRouteListFragment extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			toggleFragment(3);
		}
	}

	DataReceiverToRouteListFragment dataReceiverToRouteListFragment;

	@Override
	public void onStart() {
		// 切换路线
		if (dataReceiverToRouteListFragment == null) {
			dataReceiverToRouteListFragment = new DataReceiverToRouteListFragment();
		}
		IntentFilter filterForAd = new IntentFilter();
		filterForAd.addAction("com.evvatec.tsxz.ui.MainActivityToRouteListFragment");
		// 注册自定义动态广播消息
		registerReceiver(dataReceiverToRouteListFragment, filterForAd);
		super.onStart();
	}

	private StartravleFragment startravleFragment;

	private DataCollectFragment collectFragment;

	private HistoryRouteagment historyRouteagment;

	private QxNewsFragment qxNewsFragment;

	private RouteListFragment routeListFragment;

	private NearQYFragment nearQYFragment;

	public static MainActivity mInstance;

	/**
	 * Switches to nearby riders, position 5, which needs no login.
	 */
	class JumpBroadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("GOTO".equals(action)) {
				toggleFragment(5);
			}

		}

	}

	/**
	 * Looks up the latest stored user and returns silently if there is none, leaving the app
	 * logged out. Otherwise it shows the loading dialog and posts the stored account and password.
	 * Only a code of 200 continues: the userid from LoginBean is passed to getUserDetailedInfo,
	 * which dismisses the dialog when it finishes. Any other code shows the server's msg and
	 * dismisses the dialog.
	 */
	private void autologin() {
		final UserInfo latelyinfo = UserInfoUtil.getInstance(this).getLateUser();
		if (latelyinfo == null) {
			return;
		}
		dialogUtil.show();
		String url = HttpConfig.mergUrl("User/login", null);
		StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String arg0) {
				try {
					JSONObject jsonObject = new JSONObject(arg0);
					if (jsonObject.getInt("code") == 200) {
						LoginBean loginBean = JSON.parseObject(arg0, LoginBean.class);
						getUserDetailedInfo(Integer.parseInt(loginBean.getMsg().getUserid()), latelyinfo.getAcccount(), latelyinfo.getPassword());
					} else {
						Toast.makeText(MainActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
						dialogUtil.dismiss();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				Toast.makeText(MainActivity.this, "连接服务器失败，请检查网络！", Toast.LENGTH_SHORT).show();
				dialogUtil.dismiss();
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> keyvalues = new HashMap<String, String>();
				keyvalues.put("user", latelyinfo.getAcccount());
				keyvalues.put("pwd", latelyinfo.getPassword());
				// getParams builds a fresh random udid each time it runs.
				keyvalues.put("udid", UUID.randomUUID().toString());
				keyvalues.put("token", TimeUtil.getBase64("YOUR_TOKEN_KEY"));
				return keyvalues;
			}
		};
		MyUtil.getRequestQueen(this).add(request);
	}

	/**
	 * Posts the userid. On code 200 it parses "msg" as a UserInfo and adds the account, the
	 * password and the current time as latetime. It then saves the user, sets it as the current
	 * user, starts the chat login and broadcasts onlogin. The finally block always dismisses the
	 * dialog and refreshes the header, even after a non-200 code or a JSON error.
	 */
	private void getUserDetailedInfo(final int userid, final String acccount, final String password) {
		String url = HttpConfig.mergUrl("User/getUserInfo", null);
		StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String arg0) {
				try {
					JSONObject jsonObject = new JSONObject(arg0);
					if (jsonObject.getInt("code") == 200) {
						String msg = jsonObject.getString("msg");
						final UserInfo userInfo = JSON.parseObject(msg, UserInfo.class);
						userInfo.setAcccount(acccount);
						userInfo.setPassword(password);
						userInfo.setLatetime(new Date().getTime());
						UserInfoUtil.getInstance(MainActivity.this).insertOrUpdateUser(userInfo);
						LoginUserUtil.setUserInfo(userInfo);
						// 尝试登录环信
						final String hxName = userInfo.getHxname().trim();// 环信昵称
						final String hxAcccount = acccount.replace("@", "");// 去掉"@"作为环信帐号
						final String hxPassword = password;// 用户密码作为环信密码
						// The callback work is posted with runOnUiThread. On success it loads
						// conversations and sets the chat nickname; a failed nickname update is
						// only logged.
						EMChatManager.getInstance().login(hxAcccount, hxPassword, new EMCallBack() {// 回调
							@Override
							public void onSuccess() {
								runOnUiThread(new Runnable() {
									public void run() {
										// 加载所有会话到内存
										EMChatManager.getInstance().loadAllConversations();
										Log.d("main", "登陆聊天服务器成功！");
										boolean updatenick = EMChatManager.getInstance().updateCurrentUserNick(hxName);
										if (!updatenick) {
											Log.e("Login", "update current user nick fail");
										}
									}
								});
							}

							@Override
							public void onProgress(int progress, String status) {
							}

							// Chat login failure is only logged. The onlogin broadcast below is
							// sent right after the chat login starts, without waiting for it, so
							// the app's login never depends on the chat server.
							@Override
							public void onError(int code, String message) {
								Log.d("main", "登陆聊天服务器失败！");
								runOnUiThread(new Runnable() {
									public void run() {
									}
								});
							}
						});
						Intent intent = new Intent("com.evvatec.broadcast.onlogin");
						// The package restriction keeps the broadcast, which carries the user
						// object, inside this app.
						intent.setPackage(getPackageName());
						intent.putExtra("userinfo", userInfo);
						sendBroadcast(intent);
					} else {
						Toast.makeText(MainActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					dialogUtil.dismiss();
					setUserMsg();
				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				Toast.makeText(MainActivity.this, "连接服务器失败，请检查网络！", Toast.LENGTH_SHORT).show();
				dialogUtil.dismiss();
				setUserMsg();
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> keyvalues = new HashMap<String, String>();
				keyvalues.put("userid", String.valueOf(userid));
				keyvalues.put("token", TimeUtil.getBase64("YOUR_TOKEN_KEY"));
				return keyvalues;
			}
		};
		request.setTag("getUserDetailedInfo");
		MyUtil.getRequestQueen(this).add(request);
	}

	/**
	 * A back press more than 2000 ms after the previous one shows the hint and records its time; a
	 * quicker second press clears the current user and finishes. For example, with exitTime 0, a
	 * press at 10000 shows the hint and sets exitTime to 10000; a press at 11500 is 1500 ms later
	 * and exits. Back presses are always consumed, and other keys go to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 两秒内再按一次返回键退出
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				ToastUtil.showToast(context, "再按一次 保证退出", Toast.LENGTH_SHORT);
				exitTime = System.currentTimeMillis();
			} else {
				LoginUserUtil.setUserInfo(null);
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
