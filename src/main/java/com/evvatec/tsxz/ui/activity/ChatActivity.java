/*
 * Shows and sends the text messages of one Easemob conversation, named by the "userId" extra. The
 * list shown is the conversation's own message list, reread by loadMessages and drawn by the inner
 * adapter; refresh rereads it, redraws and scrolls to the newest message. A receiver, registered
 * only while the screen is resumed, calls refresh on each new-message broadcast, and onResume
 * refreshes once to pick up what came in while paused. A sent message is added to the conversation
 * first, and the send callbacks then clear the input or report the error on the UI thread.
 */
package com.evvatec.tsxz.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.evvatec.tsxz.R;
import com.evvatec.tsxz.dao.UserInfo;
import com.evvatec.tsxz.ui.BaseActivity;
import com.evvatec.tsxz.util.LoginUserUtil;

import java.util.List;

/**
 * 与骑友聊天: the conversation with the rider whose chat name is the extra "userId".
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener {
	private Button back;
	private TextView title;
	private ListView listView;
	private EditText content;
	private Button send;
	private Context context;
	private String toChatUsername;
	/**
	 * Replaced on every loadMessages; the adapter reads whichever list this field holds when it
	 * draws.
	 */
	private List<EMMessage> messages;
	private ChatListAdapter adapter;
	private BroadcastReceiver newMessageReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		context = this;
		toChatUsername = getIntent().getStringExtra("userId");
		back = (Button) findViewById(R.id.chat_back);
		title = (TextView) findViewById(R.id.chat_title);
		listView = (ListView) findViewById(R.id.chat_list);
		content = (EditText) findViewById(R.id.chat_content);
		send = (Button) findViewById(R.id.chat_send);
		title.setText(toChatUsername);
		back.setOnClickListener(this);
		send.setOnClickListener(this);
		// The adapter is created and messages loaded before setAdapter, because getCount reads
		// messages as soon as the list view asks.
		adapter = new ChatListAdapter();
		loadMessages();
		listView.setAdapter(adapter);
		// 收到新消息时刷新（MyApplication 为每条新消息发出此广播）
		newMessageReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				refresh();
			}
		};
		UserInfo userInfo = LoginUserUtil.getUserInfo();
		if (userInfo != null && toChatUsername.equals(userInfo.getHxname())) {
			Toast.makeText(context, "不能与自己对话", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with unregisterReceiver in onPause, so updates arrive only while the screen is in
		// front; the refresh right after catches messages that came while it was not.
		registerReceiver(newMessageReceiver, new IntentFilter("com.evvatec.tsxz.ui.NearQYFragment"));
		refresh();
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(newMessageReceiver);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chat_back:
			finish();
			break;
		case R.id.chat_send:
			sendText();
			break;
		default:
			break;
		}
	}

	private void loadMessages() {
		EMConversation conversation = EMChatManager.getInstance().getConversation(toChatUsername);
		messages = conversation.getAllMessages();
	}

	private void refresh() {
		loadMessages();
		adapter.notifyDataSetChanged();
		// Selecting the last row scrolls the newest message into view.
		listView.setSelection(adapter.getCount() - 1);
	}

	private void sendText() {
		String text = content.getText().toString();
		// Whitespace-only input counts as empty; text that passes is sent untrimmed.
		if ("".equals(text.trim())) {
			Toast.makeText(context, "发送内容不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		EMConversation conversation = EMChatManager.getInstance().getConversation(toChatUsername);
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.addBody(new TextMessageBody(text));
		message.setReceipt(toChatUsername);
		// Added to the conversation before sending, so the message appears in the list on the next
		// refresh whether the send succeeds or fails.
		conversation.addMessage(message);
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
				// View changes are posted with runOnUiThread, because the SDK may call back on
				// another thread.
				runOnUiThread(new Runnable() {
					public void run() {
						content.setText("");
						refresh();
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(int code, final String error) {
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(context, "发送失败：" + error, Toast.LENGTH_SHORT).show();
						// The typed text is kept for another try; the refresh still shows the
						// message that was added before sending.
						refresh();
					}
				});
			}
		});
	}

	/**
	 * 会话中的消息：对方的在左，我的在右
	 */
	class ChatListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public Object getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				// Inflated without a parent; getView casts the root to LinearLayout, so chat_item
				// must have a LinearLayout root.
				convertView = LayoutInflater.from(context).inflate(R.layout.chat_item, null);
				holder.chat_item_name = (TextView) convertView.findViewById(R.id.chat_item_name);
				holder.chat_item_content = (TextView) convertView.findViewById(R.id.chat_item_content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			EMMessage message = messages.get(position);
			// A message counts as received only when its sender is the other user; all others are
			// drawn right-aligned as the user's own.
			boolean received = toChatUsername.equals(message.getFrom());
			((LinearLayout) convertView).setGravity(received ? Gravity.LEFT : Gravity.RIGHT);
			holder.chat_item_name.setText(received ? toChatUsername : "我");
			// Every message is read as a text body; this screen only creates TXT messages.
			holder.chat_item_content.setText(((TextMessageBody) message.getBody()).getMessage());
			return convertView;
		}
	}

	class ViewHolder {
		private TextView chat_item_name;
		private TextView chat_item_content;
	}
}
