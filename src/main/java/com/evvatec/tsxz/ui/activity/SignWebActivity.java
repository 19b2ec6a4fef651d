/*
 * Lets a logged-in user sign up for one route on a travel day. The route is picked by position out
 * of the GetWayInfoBean extra; its introduction HTML is fetched from Way/getWayJs into the
 * WebView, and the sign-up is a POST of user, route and current date. Both buttons send a user who
 * is not logged in to Login first, and userInfo is reread on every resume so a login done there
 * takes effect. A result from ChangeInfoActivity can replace the date before submitting, and both
 * requests carry tags so onDestroy can cancel them.
 */
package com.evvatec.tsxz.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evvatec.tsxz.R;
import com.evvatec.tsxz.bean.GetWayInfoBean;
import com.evvatec.tsxz.bean.GetWayJsBean;
import com.evvatec.tsxz.constant.HttpConfig;
import com.evvatec.tsxz.constant.MyUtil;
import com.evvatec.tsxz.dao.UserInfo;
import com.evvatec.tsxz.tools.DialogShowUtil;
import com.evvatec.tsxz.tools.TimeUtil;
import com.evvatec.tsxz.ui.Login;
import com.evvatec.tsxz.ui.RouteListSelect;
import com.evvatec.tsxz.util.LoginUserUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 线路报名: the route picked in the route list (name, travel date, introduction). 填写报名信息 opens
 * ChangeInfoActivity, which saves the personal data and hands back the travel day chosen there;
 * 确认报名 signs the user up for the route on that day (OrderFlow/signUp).
 * Extras: "getWayInfoBean" (GetWayInfoBean), "position" (its route), "date" (yyyy-MM-dd).
 */
public class SignWebActivity extends Activity implements View.OnClickListener {

	/**
	 * Matched in onActivityResult to recognise the ChangeInfoActivity result.
	 */
	private static final int REQUEST_SIGN_INFO = 100;

	private Context context;
	private ImageButton back;
	private TextView title;
	private TextView nameTv;
	private TextView dateTv;
	private WebView webView;
	private Button infoBtn;
	private Button submitBtn;
	private GetWayInfoBean getWayInfoBean;
	private GetWayInfoBean.Msg msg;
	private int position;
	private String date;
	private UserInfo userInfo;
	private DialogShowUtil dialogShowUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sign_web_activity);
		context = this;
		getWayInfoBean = (GetWayInfoBean) getIntent().getSerializableExtra("getWayInfoBean");
		position = getIntent().getIntExtra("position", 0);
		date = getIntent().getStringExtra("date");
		// Position 0 is used when the extra is missing; a missing bean or a position outside the
		// route list throws here.
		msg = getWayInfoBean.getMsg().get(position);
		initView();
		getWebData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Read again when coming back from the login screen.
		userInfo = LoginUserUtil.getUserInfo();
	}

	private void initView() {
		back = (ImageButton) findViewById(R.id.backimg);
		title = (TextView) findViewById(R.id.second_title_tv);
		nameTv = (TextView) findViewById(R.id.sign_web_name);
		dateTv = (TextView) findViewById(R.id.sign_web_date);
		webView = (WebView) findViewById(R.id.sign_web_webView);
		infoBtn = (Button) findViewById(R.id.sign_web_info);
		submitBtn = (Button) findViewById(R.id.sign_web_submit);
		title.setText("线路报名");
		nameTv.setText(msg.getWayname());
		dateTv.setText("出行时间：" + date);
		back.setOnClickListener(this);
		infoBtn.setOnClickListener(this);
		submitBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backimg:
			finish();
			break;
		case R.id.sign_web_info:
			// userInfo is set in onResume, which runs before any click, and stays null while
			// nobody is logged in.
			if (userInfo == null) {
				gotoLogin();
			} else {
				// ChangeInfoActivity reads the same three extras this screen was given.
				Intent intent = new Intent(this, ChangeInfoActivity.class);
				intent.putExtra("getWayInfoBean", getWayInfoBean);
				intent.putExtra("position", position);
				intent.putExtra("date", date);
				// Started for a result so the travel day chosen there can come back.
				startActivityForResult(intent, REQUEST_SIGN_INFO);
			}
			break;
		case R.id.sign_web_submit:
			if (userInfo == null) {
				gotoLogin();
			} else {
				signUp();
			}
			break;
		}
	}

	private void gotoLogin() {
		Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
		startActivity(new Intent(this, Login.class));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// ChangeInfoActivity returns the travel day shown on its calendar as "time".
		if (requestCode == REQUEST_SIGN_INFO && resultCode == RESULT_OK && data != null) {
			// Only an OK result of this request with a non-null "time" replaces date; both the
			// label and the next signUp use the new value.
			String time = data.getStringExtra("time");
			if (time != null) {
				date = time;
				dateTv.setText("出行时间：" + date);
			}
		}
	}

	/**
	 * 报名: on success the route list is shown again (MainActivity switches to it on this
	 * broadcast and it reloads on resume); this screen and the route picker of the home screen,
	 * if it led here, close.
	 */
	private void signUp() {
		// The dialog is dismissed in the finally of the response listener and in the error
		// listener, so it closes on every outcome, including a body that is not JSON.
		dialogShowUtil = new DialogShowUtil(context, "正在提交，请稍后");
		dialogShowUtil.dialogShow();
		String url = HttpConfig.mergUrl("OrderFlow/signUp", null);
		StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					// Any code other than 200 keeps the screen open and shows the server's msg
					// text.
					if (jsonObject.getInt("code") == 200) {
						Toast.makeText(SignWebActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
						sendBroadcast(new Intent("com.evvatec.tsxz.ui.MainActivityToRouteListFragment"));
						if (RouteListSelect.mInstance != null) {
							RouteListSelect.mInstance.finish();
						}
						finish();
					} else {
						Toast.makeText(SignWebActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					// A body that is not valid JSON is only logged: the user sees no message, but
					// the dialog still closes in finally.
					e.printStackTrace();
				} finally {
					dialogShowUtil.dialogDismiss();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(SignWebActivity.this, "连接服务器失败，请检查网络！", Toast.LENGTH_SHORT).show();
				dialogShowUtil.dialogDismiss();
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> keyvalues = new HashMap<String, String>();
				// Volley calls getParams when it sends the request, so userInfo and date are read
				// at that moment; the empty string turns the numeric id into text.
				keyvalues.put("userid", userInfo.getUserid() + "");
				keyvalues.put("wayid", msg.getWayid());
				keyvalues.put("bmtime", date);
				keyvalues.put("token", TimeUtil.getBase64("YOUR_API_TOKEN"));
				return keyvalues;
			}
		};
		stringRequest.setTag("signUp");
		MyUtil.getRequestQueen(this).add(stringRequest);
	}

	/**
	 * 路线介绍
	 */
	private void getWebData() {
		String url = HttpConfig.mergUrl("Way/getWayJs", null);
		StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.getInt("code") == 200) {
						GetWayJsBean getWayJsBean = JSON.parseObject(response, GetWayJsBean.class);
						// Loaded with no base URL, so links and images in the HTML need absolute
						// addresses; the style scales every image to 95% of the page width to fit
						// the screen.
						webView.loadDataWithBaseURL(null,
								"<html><head><meta http-equiv='content-type' content='text/html;charset=utf-8'><style type=\"text/css\">img{ width:95%}</style></head><body>"
										+ getWayJsBean.getMsg().getWayinfo() + "</body></html>",
								"text/html", "utf-8", null);
					} else {
						// Any code other than 200 leaves the WebView empty.
						Toast.makeText(SignWebActivity.this, "暂无介绍", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(SignWebActivity.this, "连接服务器失败，请检查网络！", Toast.LENGTH_SHORT).show();
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> keyvalues = new HashMap<String, String>();
				keyvalues.put("wayid", msg.getWayid());
				keyvalues.put("token", TimeUtil.getBase64("YOUR_API_TOKEN"));
				return keyvalues;
			}
		};
		stringRequest.setTag("getWebData");
		MyUtil.getRequestQueen(this).add(stringRequest);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling by tag keeps pending requests from delivering to listeners that would touch
		// views or finish this destroyed activity.
		MyUtil.getRequestQueen(this).cancelAll("signUp");
		MyUtil.getRequestQueen(this).cancelAll("getWebData");
	}
}
