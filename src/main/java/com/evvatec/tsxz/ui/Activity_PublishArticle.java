/*
 * Screen for posting a comment on a live item identified by the intent's liveid extra. onCreate
 * loads the current login, binds the views and titles the screen with the nickName extra. It then
 * wires the back and send buttons and requests the first page of comments. The send handler
 * validates and trims the text, then posts it to Live/liveComment with the user id, liveid and a
 * token. It closes the screen when the server answers code 200; any other code shows the server's
 * msg.
 */
package com.evvatec.tsxz.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evvatec.tsxz.R;
import com.evvatec.tsxz.adapter.ChatAdapter;
import com.evvatec.tsxz.constant.HttpConfig;
import com.evvatec.tsxz.constant.MyUtil;
import com.evvatec.tsxz.customview.xListView.XListView;
import com.evvatec.tsxz.dao.UserInfo;
import com.evvatec.tsxz.tools.TimeUtil;
import com.evvatec.tsxz.util.LoginUserUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 发布评论
 */
public class Activity_PublishArticle extends Activity {
	private EditText inputContent;
	private Button send;
	private TextView title;
	private XListView listView;
	private ChatAdapter adapter;
	private ImageButton black;
	/**
	 * Null when no one is logged in; the send button then does nothing.
	 */
	private UserInfo userInfo;
	/**
	 * Written by the click handler just before the request is queued, and read later by getParams
	 * when Volley builds the request body.
	 */
	private String commentText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_article);
		userInfo = LoginUserUtil.getUserInfo();
		setupView();
		addListener();
		getData();
	}

	private void setupView() {
		title = (TextView) this.findViewById(R.id.title);
		black = (ImageButton) this.findViewById(R.id.btn);
		inputContent = (EditText) this.findViewById(R.id.publish_content);
		send = (Button) this.findViewById(R.id.publish_send);
		listView = (XListView) this.findViewById(R.id.publish_article_body);
		// The title comes from the "nickName" extra, not from the logged-in user.
		title.setText(getIntent().getStringExtra("nickName"));
		black.setImageResource(R.drawable.back);
	}

	private void addListener() {
		black.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (userInfo != null) {
					String content = inputContent.getText().toString();
					// Length is checked before trimming. For example, 251 characters including one
					// leading space are rejected, even though 250 would be sent.
					if ("".equals(content)) {
						Toast.makeText(Activity_PublishArticle.this, "发表评论不能为空", Toast.LENGTH_SHORT).show();
					} else if (content.length() > 250) {
						Toast.makeText(Activity_PublishArticle.this, "字数不能超过250个字", Toast.LENGTH_SHORT).show();
					} else {
						// Only one leading space is removed, and a trailing one only when a
						// leading one was. So " ok " becomes "ok", while "ok " stays as is.
						if (content.startsWith(" ")) {
							String newContent = content.substring(1, content.length());
							commentText = newContent;
							if (newContent.endsWith(" ")) {
								String endContent = newContent.substring(0, newContent.length() - 1);
								commentText = endContent;
							}
						} else {
							commentText = content;
						}
						String url = HttpConfig.mergUrl("Live/liveComment", null);
						StringRequest httpRequest = new StringRequest(Method.POST, url, new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								try {
									JSONObject jsonObject = new JSONObject(response);
									int code = jsonObject.optInt("code");
									// Only code 200 closes the screen. A reply that is not JSON is
									// caught and logged, which leaves the screen open with no
									// message.
									if (code == 200) {
										finish();
									} else {
										Toast.makeText(Activity_PublishArticle.this, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								// The Volley error's text is appended to the toast, unlike the
								// list request's error message.
								Toast.makeText(Activity_PublishArticle.this, "连接服务器失败，请检查网络" + error.toString(), Toast.LENGTH_SHORT).show();
							}
						}) {
							@Override
							protected Map<String, String> getParams() {
								Map<String, String> map = new HashMap<String, String>();
								// Appending "" converts the user id to a string.
								map.put("userid", userInfo.getUserid() + "");
								// liveid is passed without conversion, so a missing extra puts a
								// null value into the map.
								map.put("liveid", getIntent().getStringExtra("liveid"));
								map.put("content", commentText);
								map.put("token", TimeUtil.getBase64("YOUR_API_TOKEN"));
								return map;
							}
						};
						MyUtil.getRequestQueen(Activity_PublishArticle.this).add(httpRequest);
					}
				}
			}
		});
	}

	/**
	 * Posts to Live/getLiveComment for page 1 with 10 items per page. Only a reply code other than
	 * 200 is acted on, by toasting the server's msg.
	 */
	private void getData() {
		String url = HttpConfig.mergUrl("Live/getLiveComment", null);
		StringRequest httpRequest = new StringRequest(Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					int code = jsonObject.optInt("code");
					if (code != 200) {
						Toast.makeText(Activity_PublishArticle.this, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(Activity_PublishArticle.this, "连接服务器失败，请检查网络", Toast.LENGTH_SHORT).show();
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> keyvalues = new HashMap<String, String>();
				keyvalues.put("liveid", getIntent().getStringExtra("liveid"));
				keyvalues.put("page", "1");
				keyvalues.put("num", "10");
				keyvalues.put("token", TimeUtil.getBase64("YOUR_API_TOKEN"));
				return keyvalues;
			}
		};
		MyUtil.getRequestQueen(this).add(httpRequest);
	}
}
