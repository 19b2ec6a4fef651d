/*
 * Screen for composing a private message to one chat user. onCreate reads the current login and
 * binds the views. It then takes the nickname, avatar, user id and chat account name from the
 * launching intent and fires a comment-list POST. Tapping send validates and trims the text, adds
 * it to the local chat conversation for that account and hands it to the chat SDK. The activity
 * closes when the send either succeeds or fails. The list request is tagged so that onDestroy can
 * cancel it if the screen goes away first.
 */
package com.evvatec.tsxz.ui;

import android.app.Activity;
import android.content.Context;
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
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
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
 * 私信详情
 */
public class Activity_PrivateArticle extends Activity implements View.OnClickListener {
	private ImageButton black;
	private EditText inputContent;
	private Button send;
	/**
	 * Kept so the anonymous listener classes can show toasts and reach the request queue.
	 */
	private Context context;
	private TextView title;
	private XListView listView;
	private ChatAdapter chatAdapter;
	/**
	 * Null when nobody is logged in; sendTextData then ignores the tap.
	 */
	private UserInfo userInfo;
	private String nickname = "";
	private String userimg = "";
	private String userid = "";
	/**
	 * Chat SDK account name of the recipient; it names both the conversation and the message
	 * receipt.
	 */
	private String hxname = "";
	/**
	 * Text that is actually sent, after at most one leading and one trailing space are removed.
	 */
	private String commentText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_private_article);
		context = this;
		userInfo = LoginUserUtil.getUserInfo();
		// Views must be bound before initData, which writes the title and attaches the adapter to
		// the list.
		setupView();
		initData();
		addListener();
		getData();
	}

	private void setupView() {
		title = (TextView) this.findViewById(R.id.title);
		black = (ImageButton) this.findViewById(R.id.btn);
		inputContent = (EditText) this.findViewById(R.id.private_content);
		send = (Button) this.findViewById(R.id.private_send);
		listView = (XListView) this.findViewById(R.id.private_article_body);

		black.setImageResource(R.drawable.back);
	}

	private void initData() {
		if (this.getIntent() != null) {
			// Each extra replaces its "" default, so a missing key leaves the field null rather
			// than empty.
			nickname = this.getIntent().getStringExtra("nickname");
			userimg = this.getIntent().getStringExtra("userimg");
			userid = this.getIntent().getStringExtra("userid");
			hxname = this.getIntent().getStringExtra("hxname");
		}
		title.setText(nickname);
		chatAdapter = new ChatAdapter(context);
		listView.setAdapter(chatAdapter);

	}

	private void addListener() {
		black.setOnClickListener(this);
		send.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.private_send:
			sendTextData();
			break;
		case R.id.btn:
			finish();
			break;
		default:
			break;
		}
	}

	private void sendTextData() {
		if (userInfo != null) {
			String content = inputContent.getText().toString();
			// Both checks run on the untrimmed text. A single space passes the empty test and is
			// then sent as an empty message after trimming.
			if ("".equals(content)) {
				Toast.makeText(context, "发送内容不能为空", Toast.LENGTH_SHORT).show();
			} else if (content.length() > 250) {
				Toast.makeText(context, "字数不能超过250个字", Toast.LENGTH_SHORT).show();
			} else {
				// A trailing space is only stripped when a leading one was. For example, " hi "
				// becomes "hi", while "hi " is sent unchanged.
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
				// The conversation is looked up by the recipient's chat account, and the message
				// is added to it locally before sendMessage is called.
				EMConversation conversation = EMChatManager.getInstance().getConversation(hxname);
				EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
				TextMessageBody txtBody = new TextMessageBody(commentText);
				// 设置消息body
				message.addBody(txtBody);
				// 设置接收人
				message.setReceipt(hxname);
				// 把消息加入到此会话对象中
				conversation.addMessage(message);
				// Both onSuccess and onError close the screen; progress reports are ignored.
				EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
					@Override
					public void onSuccess() {
						finish();
					}

					@Override
					public void onProgress(int arg0, String arg1) {

					}

					@Override
					public void onError(int arg0, String arg1) {
						finish();
					}
				});
			}
		}
	}

	/**
	 * Posts to Live/getLiveComment for page 1 with 10 items per page. Only a reply code other than
	 * 200 is acted on, by toasting the server's msg; a reply that is not JSON is caught and
	 * logged.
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
						Toast.makeText(context, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(context, "连接服务器失败，请检查网络", Toast.LENGTH_SHORT).show();
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> keyvalues = new HashMap<String, String>();
				// Appending "" turns a missing liveid extra into the literal text "null".
				keyvalues.put("liveid", getIntent().getStringExtra("liveid") + "");
				keyvalues.put("page", "1");
				keyvalues.put("num", "10");
				keyvalues.put("token", TimeUtil.getBase64("YOUR_API_TOKEN"));
				return keyvalues;
			}
		};

		// The tag matches the cancelAll call in onDestroy.
		httpRequest.setTag("getData");
		MyUtil.getRequestQueen(context).add(httpRequest);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Uses the same queue and tag as getData, so a list request that is still pending is
		// cancelled and does not deliver callbacks to a destroyed activity.
		MyUtil.getRequestQueen(context).cancelAll("getData");
	}
}
