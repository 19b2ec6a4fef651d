/*
 * Runs the sign-in screen. It pre-fills the account and password from the latest stored user, from
 * the "config" preferences, or from the calling intent. login() checks both fields, shows a
 * progress dialog and POSTs to User/login. A code-200 reply leads to a second POST to
 * User/getUserInfo. That request's success path binds a JPush alias once, signs into the Easemob
 * chat server, broadcasts the user, and then leaves the screen in a way chosen by the flag and
 * from extras. Each response path dismisses the dialog, and the alias retry handler relies on
 * loginBean having been stored by the first reply.
 */
package com.evvatec.tsxz.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.evvatec.tsxz.R;
import com.evvatec.tsxz.bean.LoginBean;
import com.evvatec.tsxz.constant.HttpConfig;
import com.evvatec.tsxz.constant.MyUtil;
import com.evvatec.tsxz.dao.UserInfo;
import com.evvatec.tsxz.tools.TimeUtil;
import com.evvatec.tsxz.util.DialogUtil;
import com.evvatec.tsxz.util.UserInfoUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class Login extends Activity {
	private String tag = "Login";

	private EditText phoneedittext;
	private EditText passwordeditext;
	private SharedPreferences preferences;
	private CheckBox checkbox;
	public static boolean isForeground = false;
	private Button forget;
	private SharedPreferences sp;
	/**
	 * Account and password read from the "config" preferences in onCreate; a non-empty count
	 * replaces whatever initView pre-filled.
	 */
	private String count;
	private String pass;
	private DialogUtil dialogUtil;
	// 为1时登录成功后跳转主页
	private int flag = 0;
	// 跳转来源
	private String from = "";
	/**
	 * Filled from the "uid" extra only when the "from" extra is non-empty; it becomes the account
	 * text when from is "退出".
	 */
	private String eUID = "";
	
	private UserInfo latelyinfo;
	/**
	 * Becomes true when a JPush alias call reports code 0, and is persisted as "station" in config
	 * so later logins skip setAlias.
	 */
	private boolean station = false;
	/**
	 * Kept as a field so the chat-login success runnable, which runs later, can read it for the
	 * nickname update.
	 */
	String hxName = "";
	/**
	 * Set only from a code-200 User/login reply; the alias retry handler reads the user id from
	 * it.
	 */
	private LoginBean loginBean;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		// flag and from must be read before initView, because initView uses both to decide what to
		// pre-fill.
		flag = getIntent().getIntExtra("flag", 0);
		if (getIntent().getStringExtra("from") != null && !"".equals(getIntent().getStringExtra("from"))) {
			from = getIntent().getStringExtra("from");
			eUID = getIntent().getStringExtra("uid");
		}
		
		
		// initView assigns sp and the views, so it has to run before setListener and before the sp
		// reads below.
		initView();
		setListener();

		// The pre-fill sources apply in sequence and the last one wins: latest user in initView,
		// then config count/pass, then clearing for "新添加" or the uid for "退出".
		count = sp.getString("count", null);
		pass = sp.getString("pass", null);
		if (count != null && !"".equals(count)) {
			phoneedittext.setText(count);
			passwordeditext.setText(pass);
		}
		
		// 添加账户跳转过来清除原来输入
		if ("新添加".equals(from)) {
			// Clearing the account also fires the account TextWatcher, which empties the password
			// even before the next line does.
			phoneedittext.setText("");
			passwordeditext.setText("");
		}
		if ("退出".equals(from)) {
			phoneedittext.setText(eUID);
			passwordeditext.setText("");
		}
	}

	private void initView() {
		latelyinfo = UserInfoUtil.getInstance(Login.this).getLateUser();
		checkbox = (CheckBox) findViewById(R.id.checkbox);
		dialogUtil = DialogUtil.create(this).setLayoutRes(R.layout.login_dialog, false);
		preferences = getSharedPreferences("user", MODE_PRIVATE);
		sp = getSharedPreferences("config", MODE_PRIVATE);
		phoneedittext = (EditText) findViewById(R.id.phoneedittext);
		passwordeditext = (EditText) findViewById(R.id.passwordeditext);
		// With flag 1 the latest user's credentials are not shown. The account is set before the
		// password, because setting an empty account afterwards would let the watcher wipe the
		// password.
		if (flag != 1 && latelyinfo != null) {
			phoneedittext.setText(latelyinfo.getAcccount());
			passwordeditext.setText(latelyinfo.getPassword());
		}

		forget = (Button) findViewById(R.id.login_forget_pwd);

		if ("退出".equals(from)) {
			phoneedittext.setText(eUID);
			passwordeditext.setText("");
			
		}
	}

	private void setListener() {

		forget.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Login.this, ForgetPassword.class);
				startActivity(intent);
			}
		});
		phoneedittext.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Whenever the account becomes empty the password is cleared, so a stored password
				// is never left behind without its account.
				String textString = s.toString();
				if (textString == null || textString.length() == 0) {
					passwordeditext.setText("");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * 登录
	 * 
	 * @param view
	 */
	public void login(View view) {
		// On empty input only a toast is shown. Otherwise the dialog is shown first and is
		// dismissed later by the request callbacks.
		String phonetext = phoneedittext.getText().toString();
		String passtext = passwordeditext.getText().toString();
		if (phonetext.length() == 0) {
			Toast.makeText(this, "帐号不能为空", Toast.LENGTH_SHORT).show();
		} else if (passtext.length() == 0) {
			Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
		} else {
			dialogUtil.show();
			getLoginResult();
		}

	}

	/**
	 * 返回
	 * 
	 * @param view
	 */
	public void back(View view) {
		this.finish();
	}

	/**
	 * 注册
	 * 
	 * @param view
	 */
	public void registe(View view) {
		Intent intent = new Intent(Login.this, Registe.class);
		startActivity(intent);
	}

	/*
	 * 登陆接口请求
	 */

	private void getLoginResult() {
		// Rechecks the fields; the request is queued only when both are non-empty.
		if (phoneedittext.getText().toString().length() == 0) {
			Toast.makeText(Login.this, "账号不能为空", Toast.LENGTH_SHORT).show();
		} else if (passwordeditext.getText().toString().length() == 0) {
			Toast.makeText(Login.this, "密码不能为空", Toast.LENGTH_SHORT).show();
		} else {
			// mergUrl gets no parameters; the form fields are sent in the POST body through
			// getParams.
			String url = HttpConfig.mergUrl("User/login", null);
			StringRequest request = new StringRequest(Request.Method.POST, url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							// 获取用户信息
							try {
								// Any code other than 200 shows the server's msg. The finally
								// block dismisses the dialog even while the follow-up request is
								// still pending.
								JSONObject jsonObject = new JSONObject(response);
								if (jsonObject.getInt("code") == 200) {
									loginBean = JSON.parseObject(response, LoginBean.class);
									// The credentials are read from the fields again at response
									// time and handed on for storage in UserInfo.
									getUserDetailedInfo(Integer.parseInt(loginBean.getMsg().getUserid()), 
											phoneedittext.getText().toString(), passwordeditext.getText().toString());
								} else {
									Toast.makeText(Login.this,  jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							} finally {
								dialogUtil.dismiss();
							}

						}

					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Toast.makeText(Login.this, "连接服务器失败，请检查网络！", Toast.LENGTH_SHORT).show();
							dialogUtil.dismiss();
						}
					}) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {

					Map<String, String> keyvalues = new HashMap<String, String>();
					 
				     // Volley calls getParams when it sends the request, so the fields' current
				     // text is sent.
				     keyvalues.put("user", phoneedittext.getText().toString());
				     keyvalues.put("pwd", passwordeditext.getText().toString());
				     // A fresh random UUID is generated for every request.
				     keyvalues.put("udid", UUID.randomUUID().toString());
				     // The token is whatever TimeUtil.getBase64 returns for the fixed string
				     // constant.
				     keyvalues.put("token", TimeUtil.getBase64("API_TOKEN_SECRET_PLACEHOLDER"));
				     return keyvalues;
				}
			};

			// This request has no tag, so onDestroy does not cancel it.
			MyUtil.getRequestQueen(this).add(request);

		}
	}

	// 获取用户详细信息
	private void getUserDetailedInfo(final int userid, final String acccount, final String password) {
		String url = HttpConfig.mergUrl("User/getUserInfo", null);
		StringRequest request = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@SuppressWarnings("deprecation")
					@Override
					public void onResponse(String response) {
						// 获取用户信息
						UserInfo userInfo;
						try {
							JSONObject jsonObject = new JSONObject(response);
							// On success, msg holds the user object's JSON. The local account,
							// password and current time in milliseconds are added to it
							// afterwards.
							if (jsonObject.getInt("code") == 200) {
								String msg = jsonObject.getString("msg");
								userInfo = JSON.parseObject(msg, UserInfo.class);
								userInfo.setAcccount(acccount);
								userInfo.setPassword(password);
								userInfo.setLatetime(new Date().getTime());
								// The alias is bound only while config's "station" is false;
								// tagAliascallback sets it to true on success.
								if (!sp.getBoolean("station", false)) {
									JPushInterface.setAlias(getApplicationContext(), userInfo.getUserid()+"", tagAliascallback);
		                        }
								hxName = userInfo.getHxname().trim();
								
								/**
								 * 登录环信聊天
								 */
						        final String hxAcccount = acccount.replace("@", "");
						        final String hxPassword = password;
						        EMChatManager.getInstance().login(hxAcccount, hxPassword, new EMCallBack() {
						            
						            @Override
						            public void onSuccess() {
						                // EMCallBack methods are not assumed to run on the main
						                // thread, so the conversation load and nickname update are
						                // posted with runOnUiThread.
						                runOnUiThread(new Runnable() {
						                    public void run() {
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
						            
						            @Override
						            public void onError(int code, String message) {
						                // A chat login failure is only logged; the broadcast and
						                // navigation below proceed anyway.
						                Log.d("main", "登陆聊天服务器失败！");
						                runOnUiThread(new Runnable() {
									        public void run() {
									        }
						                });
						            }
						        });
								
								
								// Sent right after the chat login starts, without waiting for its
								// result. setPackage limits delivery to this app's own receivers.
								Intent intent = new Intent("com.evvatec.broadcast.onlogin");
								intent.setPackage(getPackageName());
								intent.putExtra("userinfo", userInfo);
								sendBroadcast(intent);
								
								// flag 1 opens MainActivity and leaves this screen in place. "新添加"
								// returns RESULT_OK with from set to "返回". Any other case simply
								// finishes.
								if (flag == 1) {
									Intent intent1 = new Intent(Login.this, MainActivity.class);
									startActivity(intent1);
								} else if ("新添加".equals(from)) {
									Intent in = new Intent();
									in.putExtra("from", "返回");
									Login.this.setResult(RESULT_OK, in);
									Login.this.finish();
								} else {
									finish();
								}
                                
							} else {
								Toast.makeText(Login.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} finally {
							dialogUtil.dismiss();
						}

					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(Login.this, "连接服务器失败，请检查网络！", Toast.LENGTH_SHORT).show();
						dialogUtil.dismiss();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {

				Map<String, String> keyvalues = new HashMap<String, String>();

			     // The int user id is sent as its decimal string.
			     keyvalues.put("userid", userid + "");
			     keyvalues.put("token", TimeUtil.getBase64("API_TOKEN_SECRET_PLACEHOLDER"));

			     return keyvalues;
			}
		};
		// The tag lets onDestroy cancel this request if it is still pending.
		request.setTag("getUserDetailedInfo");
		MyUtil.getRequestQueen(this).add(request);
					
	}
	
    private final TagAliasCallback tagAliascallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			// Code 0 persists station as true. Code 6002 posts AGAIN to the handler for another
			// try. Other codes are ignored.
			switch (code) {
            case 0:
            	SharedPreferences.Editor ed = sp.edit();
                station = true;
                ed.putBoolean("station", station);
                ed.commit();
                break;
            case 6002:
                // 设置别名失败时重试
                Message msg = Message.obtain();
                msg.what = AGAIN;
                handler.sendMessage(msg);
                break;
        }
		}
    };
    
    protected static final int AGAIN = 0;
    /**
     * Each AGAIN message calls setAlias again using loginBean's user id string. Repeated 6002
     * results keep retrying, with no delay or limit.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case AGAIN:
                    JPushInterface.setAlias(getApplicationContext(), loginBean.getMsg().getUserid(), tagAliascallback);
                    break;
            }
        }
    };

	/**
	 * Java-serializes the UserInfo, Base64-encodes the bytes and commits them under "userinfo" in
	 * the "user" preferences. Any exception is only printed.
	 */
	private void writeObjToPreferences(UserInfo userInfo) {
		try {
			// 保存对象
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			// 然后将得到的字符数据装载到ObjectOutputStream
			oos.writeObject(userInfo);

			preferences = getSharedPreferences("user",
					MODE_PRIVATE);
			// 然后将ByteArrayOutputStream的数据以字符串的形式保存到序列化对象中
			byte[] b = android.util.Base64.encode(baos.toByteArray(),
					android.util.Base64.DEFAULT);
			String productBase64 = new String(b);

			// 保存该字符串到SharedPreferences中
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("userinfo", productBase64);
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 读取一个对象
	private UserInfo getObjectFromPreferences() {
		try {
			preferences = getSharedPreferences("user",
					MODE_PRIVATE);
			// 首先判断该对象在preferences中是否存在
			if (preferences.contains("userinfo")) {
				// 然后获取保存对象的字符数据
				byte[] b = android.util.Base64.decode(
						preferences.getString("userinfo", ""),
						android.util.Base64.DEFAULT);
				// 然后将字符数据装载到ByteArrayInputStream
				ByteArrayInputStream bais = new ByteArrayInputStream(b);
				ObjectInputStream ois = new ObjectInputStream(bais);
				// 最后读取对象
				return (UserInfo) ois.readObject();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only requests tagged "getUserDetailedInfo" are cancelled; the User/login request and the
		// chat login continue.
		MyUtil.getRequestQueen(this).cancelAll("getUserDetailedInfo");
	}	

}
