/*
 * Lists the accounts stored on the device and lets the user switch to one of them or log out of
 * the current one. Tapping a row opens a confirm dialog. Confirming logs in with that row's stored
 * credentials through two chained POST requests: login, then fetch user details. On success it
 * logs in to the chat service, broadcasts the login and opens MainActivity. The footer row opens
 * Login to add an account, and a matching result reloads the list and swaps the adapter in through
 * the handler. The logout dialog either enters a pick-another-account mode tracked by oldID, or
 * broadcasts logout and opens Login.
 */
package com.evvatec.tsxz.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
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
import com.evvatec.tsxz.adapter.AccountAdapter;
import com.evvatec.tsxz.bean.LoginBean;
import com.evvatec.tsxz.constant.HttpConfig;
import com.evvatec.tsxz.constant.MyUtil;
import com.evvatec.tsxz.dao.UserInfo;
import com.evvatec.tsxz.tools.TimeUtil;
import com.evvatec.tsxz.util.DialogUtil;
import com.evvatec.tsxz.util.LoginUserUtil;
import com.evvatec.tsxz.util.UserInfoUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号管理页面
 *
 */
public class CountsetActivity extends Activity implements
		View.OnClickListener {

	private ListView listView;
	/**
	 * Rows shown by the adapter. onActivityResult replaces this reference with a freshly loaded
	 * list rather than refilling it.
	 */
	private List<UserInfo> mDatas = new ArrayList<UserInfo>();
	/**
	 * info is the logged-in user and is null when nobody is logged in. latelyinfo comes from
	 * getLateUser.
	 */
	private UserInfo info, latelyinfo;
	private Button exitbtn;
	private AccountAdapter accountAdapter;
	private AccountAdapter newAdapter;
	/**
	 * Empty in normal mode. While it holds the account name of the user who chose to log out, row
	 * taps either finish that logout or switch to another account.
	 */
	private String oldID = "";
	/**
	 * Credentials of the last tapped row, read by onClick when the switch dialog is confirmed.
	 */
	private String account, password;
	private String count = "", pass = "";
	private Dialog dialog, dialog2;
	private DialogUtil dialogUtil;
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.countset_activity_layout);

		sp = CountsetActivity.this.getSharedPreferences("config",
				MODE_PRIVATE);

		// info must be loaded before initView, which hides the logout button and decides row-click
		// behaviour from it.
		info = LoginUserUtil.getUserInfo();
		latelyinfo = UserInfoUtil.getInstance(this).getLateUser();
		initView();
		initDialog();
		initDialog2();

		// Progress dialog shown while the login requests run; every response and error handler
		// dismisses it.
		dialogUtil = DialogUtil.create(this);
		dialogUtil.setLayoutRes(R.layout.login_dialog, false);

	}

	/**
	 * Switch-account confirmation; both buttons route to this activity's onClick by the ids
	 * confirm and cancle.
	 */
	private void initDialog() {
		dialog = new Dialog(this, R.style.myDialogStyle);
		View view = getLayoutInflater().inflate(R.layout.exchange_account, null);
		Button confirm = (Button) view.findViewById(R.id.confirm);
		Button cancle = (Button) view.findViewById(R.id.cancle);
		cancle.setOnClickListener(this);
		confirm.setOnClickListener(this);
		dialog.setContentView(view);
	}

	/**
	 * Logout confirmation, handled in onClick by the ids confirm1 and cancle1.
	 */
	private void initDialog2() {
		dialog2 = new Dialog(this, R.style.myDialogStyle);
		View view = getLayoutInflater().inflate(R.layout.exit_account, null);
		Button confirm = (Button) view.findViewById(R.id.confirm1);
		Button cancle = (Button) view.findViewById(R.id.cancle1);
		cancle.setOnClickListener(this);
		confirm.setOnClickListener(this);
		dialog2.setContentView(view);
	}

	private void initView() {
		exitbtn = (Button) findViewById(R.id.exitbtn);
		if (info == null) {
			exitbtn.setVisibility(View.GONE);
		}
		listView = (ListView) findViewById(R.id.listview);

		// The footer opens Login with request code 100; the returned result is handled in
		// onActivityResult.
		View footerView = getLayoutInflater().inflate(R.layout.account_listfooter, null);
		footerView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CountsetActivity.this, Login.class);
				intent.putExtra("from", "新添加");
				startActivityForResult(intent, 100);
			}
		});
		// Added as not selectable and with its own click listener, so onItemClick positions index
		// mDatas directly.
		listView.addFooterView(footerView, null, false);

		mDatas = UserInfoUtil.getInstance(this).loadAll();

		accountAdapter = new AccountAdapter(mDatas, R.layout.account_listitem, this);
		listView.setAdapter(accountAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Logged in and in normal mode: tapping your own row does nothing, and any other
				// row asks to switch.
				if (info != null && oldID.equals("")) {
					if (mDatas.get(position).getUserid() != info.getUserid()) {
						dialog.show();
						account = mDatas.get(position).getAcccount();
						password = mDatas.get(position).getPassword();
					}
					return;
				} else if (!oldID.equals("")) {
					if (mDatas.get(position).getAcccount().equals(oldID)) {
						sendBroadcast(new Intent("com.evvatec.broadcast.onlogout").setPackage(getPackageName()).putExtra("userinfo", info));
						Intent intent = new Intent(CountsetActivity.this,
								Login.class);
						intent.putExtra("from", "退出");
						intent.putExtra("uid", oldID);
						oldID = "";
						startActivity(intent);
					} else {
						dialog.show();
						account = mDatas.get(position).getAcccount();
						password = mDatas.get(position).getPassword();
					}
				} else {
					dialog.show();
					account = mDatas.get(position).getAcccount();
					password = mDatas.get(position).getPassword();
				}
			}

		});
	}

	public void back(View v) {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.confirm:
				dialog.dismiss();
				// The progress dialog stays up until getLoginResult's callbacks dismiss it.
				dialogUtil.show();
				getLoginResult(account, password);
				break;
			case R.id.cancle:
				dialog.dismiss();
				break;
			case R.id.cancle1:
				dialog2.dismiss();
				break;
			case R.id.confirm1:
				dialog2.dismiss();
				// With more than one stored account, the first confirm only enters pick mode: it
				// hides the logout button and flags the adapter. Otherwise it logs out at once.
				if (mDatas.size() > 1 && oldID.equals("")) {
					oldID = info.getAcccount();
					exitbtn.setVisibility(View.GONE);
					accountAdapter.setIsDimss(true);
					accountAdapter.notifyDataSetChanged();
				} else {
					sendBroadcast(new Intent("com.evvatec.broadcast.onlogout").setPackage(getPackageName()).putExtra("userinfo", info));
					Intent intent1 = new Intent(this, Login.class);
					intent1.putExtra("from", "退出");
					intent1.putExtra("uid", info.getAcccount());
					startActivity(intent1);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * POSTs user, pwd, udid and token to User/login. On code 200 it parses the userid string from
	 * the LoginBean msg as an int and chains to getUserDetailedInfo. Any other code toasts the
	 * server's msg. The finally block dismisses the progress dialog whatever the outcome.
	 */
	private void getLoginResult(final String account,
			final String password) {
		String url = HttpConfig.mergUrl("User/login", null);
		StringRequest request = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(response);
							if (jsonObject.getInt("code") == 200) {
								LoginBean bean = JSON.parseObject(response,
										LoginBean.class);
								getUserDetailedInfo(
										Integer.parseInt(bean.getMsg()
												.getUserid()), account, password);
							} else {
								Toast.makeText(CountsetActivity.this,
										jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}finally {
							dialogUtil.dismiss();
						}

					}
				}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(CountsetActivity.this, "连接服务器失败，请检查网络！",
						Toast.LENGTH_SHORT).show();
				dialogUtil.dismiss();
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> keyValues = new HashMap<String, String>();
				keyValues.put("user", account);
				keyValues.put("pwd", password);
				// 设备token
				keyValues.put("udid", UUID.randomUUID().toString());
				// 用户token
				keyValues.put("token", TimeUtil.getBase64("TOKEN_SECRET_PLACEHOLDER"));
				return keyValues;
			}
		};
		MyUtil.getRequestQueen(CountsetActivity.this).add(request);

	}

	/**
	 * Fetches the user's details by userid. On code 200 it completes the local UserInfo, starts
	 * the chat login, broadcasts the login and opens MainActivity; otherwise it toasts the
	 * server's msg.
	 */
	private void getUserDetailedInfo(final int userid, final String acccount,final String password) {
		String Url = HttpConfig.mergUrl("User/getUserInfo", null);

		StringRequest request = new StringRequest(Request.Method.POST, Url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String arg0) {
						try {
							JSONObject jsonObject = new JSONObject(arg0);
							if (jsonObject.getInt("code") == 200) {

								String jsonStr = jsonObject.getString("msg");
								UserInfo userInfo = JSON.parseObject(jsonStr,
										UserInfo.class);

								// Attaches the credentials used for this login and the current
								// time in milliseconds before the object is broadcast.
								userInfo.setAcccount(acccount);
								userInfo.setPassword(password);
								userInfo.setLatetime((new Date()).getTime()); // 新建账号保存修改最后一次登陆时间

								// 登陆环信聊天系统
								final String hxName = userInfo.getHxname()
										.trim();
								final String hxAcccount = acccount.replace("@",
										"");
								final String hxPassword = password;

								// Asynchronous. Success work is posted to the UI thread. The
								// broadcast and MainActivity start below do not wait for it and
								// run whether chat login succeeds or fails.
								EMChatManager.getInstance().login(
										hxAcccount, hxPassword, new EMCallBack() {// 回调

									@Override
									public void onSuccess() {
										CountsetActivity.this
												.runOnUiThread(new Runnable() {
													public void run() {
														EMChatManager
																.getInstance()
																.loadAllConversations();
														Log.d("main",
																"登陆聊天服务器成功！");
														boolean updatenick = EMChatManager
																.getInstance()
																.updateCurrentUserNick(
																		hxName);
														if (!updatenick) {
															Log.e("Login",
																	"update current user nick fail");
														}
													}
												});
									}

									@Override
									public void onProgress(int progress,
														   String status) {

									}

									@Override
									public void onError(int code,
														String message) {
										Log.d("main", "登陆聊天服务器失败！");
									}
								});

								Intent intent = new Intent(
										"com.evvatec.broadcast.onlogin");
								// setPackage limits delivery to receivers inside this app.
								intent.setPackage(getPackageName());
								intent.putExtra("userinfo", userInfo);
								sendBroadcast(intent);

								Intent i = new Intent(CountsetActivity.this,
										MainActivity.class);
								startActivity(i);
							} else {
								Toast.makeText(CountsetActivity.this,
										jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}finally {
							dialogUtil.dismiss();
						}

					}
				}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				Toast.makeText(CountsetActivity.this, "连接服务器失败，请检查网络！",
						Toast.LENGTH_SHORT).show();
				dialogUtil.dismiss();
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> keyvalues = new HashMap<String, String>();
				keyvalues.put("userid", userid + "");
				keyvalues.put("token", TimeUtil.getBase64("TOKEN_SECRET_PLACEHOLDER"));
				return keyvalues;
			}
		};

		// The tag lets the queue cancel this request by name.
		request.setTag("getUserDetailedInfo");
		MyUtil.getRequestQueen(this).add(request);
	}

	public void exitclick(View v) {
		dialog2.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reacts only to a result whose "from" extra equals "返回". The list is reloaded from
		// storage and wrapped in a new adapter.
		if (data != null
				&& data.getStringExtra("from").equals("返回")) {
			mDatas.clear();
			mDatas = UserInfoUtil.getInstance(this).loadAll();
			// Both branches end with a fresh adapter over the reloaded list.
			if (newAdapter == null) {
				newAdapter = new AccountAdapter(mDatas,
						R.layout.account_listitem, CountsetActivity.this);
			} else {
				newAdapter = null;
				newAdapter = new AccountAdapter(mDatas,
						R.layout.account_listitem, CountsetActivity.this);
			}

			// The adapter swap is posted to the handler as what = 1.
			Message message = Message.obtain();
			message.what = 1;
			handler.sendMessage(message);
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					// Also reassigns accountAdapter, so later setIsDimss calls reach the adapter
					// actually on screen.
					listView.setAdapter(accountAdapter = newAdapter);
					break;
				default:
					break;
			}
		}
	};
}
