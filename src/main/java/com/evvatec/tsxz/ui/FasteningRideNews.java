/*
 * Shows the description of one route in a WebView, fetched from the server. onCreate reads a
 * GetUserWayBean from the "getUserWayBean" intent extra. It then queues a Volley POST to
 * "Way/getWayJs" that sends the chosen way's id and a token. When the response has code 200, it is
 * parsed with fastjson and its wayinfo HTML is loaded into the page. Any other code shows the
 * server's msg, and a network failure shows a fixed toast. The back key first walks the WebView's
 * history and only then closes the activity.
 */
package com.evvatec.tsxz.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evvatec.tsxz.R;
import com.evvatec.tsxz.bean.GetUserWayBean;
import com.evvatec.tsxz.bean.GetWayJsBean;
import com.evvatec.tsxz.bean.GetlistmsgBean;
import com.evvatec.tsxz.constant.HttpConfig;
import com.evvatec.tsxz.constant.MyUtil;
import com.evvatec.tsxz.tools.TimeUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FasteningRideNews extends Activity implements View.OnClickListener {

	private ImageButton backimg;
	WebView web_content;
	List<GetlistmsgBean.Msg.Content> list;
	String json;
	private String path = "json/news.json";
	private GetWayJsBean getwayjsbean;
	private GetUserWayBean getuserwaybean;
	private TextView tv_goaway;
	private String msg;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.fastningridenews_layout_activity);
		getwayjsbean = new GetWayJsBean();
		backimg = (ImageButton) findViewById(R.id.backimg);
		tv_goaway = (TextView) findViewById(R.id.tv_goaway);
		// The departure time is read from the static RouteListActivity.gobegintime, so it must be
		// set before this activity starts.
		tv_goaway.setText("出行时间：" + RouteListActivity.gobegintime);
		backimg.setOnClickListener(this);
		// Must be assigned before getServerHtml queues the request, because getParams reads it
		// when Volley sends the request.
		getuserwaybean = (GetUserWayBean) getIntent().getSerializableExtra(
				"getUserWayBean");
		web_content = (WebView) this.findViewById(R.id.web_content);
		WebSettings webSettings = web_content.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// Serves cached resources whenever they exist, even if expired, and only goes to the
		// network when nothing is cached.
		web_content.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		getServerHtml();
		initView();
	}

	private void initView() {
		// Volley delivers the response later on the main thread, so this client is already in
		// place when the HTML is loaded even though it is set after the request is queued.
		web_content.setWebViewClient(new WebViewClient() {
			// Opens clicked links inside this WebView instead of an external browser. Each page
			// enters the history that onKeyDown walks back through.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
	}

	private void getServerHtml() {
		
		String url = HttpConfig.mergUrl("Way/getWayJs", null);
		StringRequest request = new StringRequest(StringRequest.Method.POST,
				url, new Response.Listener<String>() {

					@Override
					public void onResponse(final String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							// getInt and getString throw JSONException if "code" or "msg" is
							// missing; the catch below only prints it, so the user sees nothing.
							int code = jsonObject.getInt("code");
							msg = jsonObject.getString("msg");

							switch (code) {
							case 200:
								getwayjsbean = JSON.parseObject(response,
										GetWayJsBean.class);
								// With a null base URL, relative links in wayinfo have no site to
								// resolve against. The content is wrapped in a font tag only to
								// set a 1.5em line height.
								web_content
										.loadDataWithBaseURL(
												null,
												"<html><font style=\"line-height:1.5em;\" >"
														+ getwayjsbean.getMsg()
																.getWayinfo()
														+ "</font></html>",
												"text/html", "utf-8", null);
								break;
							default:
								Toast.makeText(getApplicationContext(),
										jsonObject.getString("msg"),
										Toast.LENGTH_SHORT).show();
								break;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						Toast.makeText(getApplicationContext(), "连接服务器失败，请检查网络！",
								Toast.LENGTH_SHORT).show();
					}
				}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Volley sends this map as the form-encoded POST body.
				Map<String, String> keyvalues = new HashMap<String, String>();
				// RouteListActivity.wayPosition is an index into getMsg(), not an id. It must be within
				// that list's range.
				keyvalues.put("wayid", getuserwaybean.getMsg()
						.get(RouteListActivity.wayPosition).getWayid());
				// The token text goes through TimeUtil.getBase64 before it is sent.
				keyvalues.put("token",
						TimeUtil.getBase64("YOUR_API_TOKEN"));

				return keyvalues;
			}
		};

		RequestQueue quene = MyUtil.getRequestQueen(getApplicationContext());
		quene.add(request);

	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning true consumes the key, so the activity stays open while there is page
			// history to go back through.
			if (web_content.canGoBack()) {
				web_content.goBack();
				return true;
			} else {
				finish();
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backimg:
			finish();
			break;

		default:
			break;
		}

	}

}
