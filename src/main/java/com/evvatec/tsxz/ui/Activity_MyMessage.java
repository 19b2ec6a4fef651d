/*
 * A screen with three tabs over my messages. Chat messages come from the local chat store and are
 * rebuilt on every resume. Likes and comments are fetched from the server a page at a time through
 * the shared getList. getList fills two parallel lists for each tab: parsed beans for the adapter
 * and raw JSON rows for replying. Tapping a like or comment opens a dialog that starts a private
 * or comment reply. All server requests carry the "myMessage" tag, so onDestroy can cancel them.
 */
package com.evvatec.tsxz.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.evvatec.tsxz.R;
import com.evvatec.tsxz.adapter.MsgEmailAdapter;
import com.evvatec.tsxz.adapter.MsgPerfectAdapter;
import com.evvatec.tsxz.adapter.MsgRetalkAdapter;
import com.evvatec.tsxz.bean.GetMyCommentListBean;
import com.evvatec.tsxz.bean.GetPraiseListBean;
import com.evvatec.tsxz.constant.HttpConfig;
import com.evvatec.tsxz.constant.MyUtil;
import com.evvatec.tsxz.customview.xListView.XListView;
import com.evvatec.tsxz.dao.UserInfo;
import com.evvatec.tsxz.tools.TimeUtil;
import com.evvatec.tsxz.ui.activity.ChatActivity;
import com.evvatec.tsxz.util.LoginUserUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的消息: the private messages (last message of each conversation), the likes and the comments
 * others made on my live posts. A like or a comment can be answered by a private message
 * (Activity_PrivateArticle) or by a comment on the post (Activity_PublishArticle).
 */
public class Activity_MyMessage extends Activity implements View.OnClickListener {
	/**
	 * Page size sent to the server. A page that comes back this full is taken to mean more may
	 * follow.
	 */
	private static final int NUM = 10;
	private static final int TAB_EMAIL = 0;
	private static final int TAB_PRAISE = 1;
	private static final int TAB_COMMENT = 2;

	private Context context;
	private UserInfo userInfo;
	private Button back;
	private Button tabEmail;
	private Button tabPraise;
	private Button tabComment;
	private ListView emailListView;
	private XListView praiseListView;
	private XListView commentListView;
	private TextView empty;
	/**
	 * The visible tab, which decides whose adapter updateEmpty checks.
	 */
	private int tab = TAB_EMAIL;

	private List<EMMessage> emails = new ArrayList<EMMessage>();
	private List<GetPraiseListBean.Msg> praises = new ArrayList<GetPraiseListBean.Msg>();
	private List<GetMyCommentListBean.Msg> comments = new ArrayList<GetMyCommentListBean.Msg>();
	// 服务器返回的原始行：回复需要的 liveid、userid 不在 bean 中
	private List<JSONObject> praiseRows = new ArrayList<JSONObject>();
	/**
	 * Kept index-aligned with comments (and praiseRows with praises), because both are filled from
	 * the same response array in the same order and cleared together. The click handlers depend on
	 * row i matching item i.
	 */
	private List<JSONObject> commentRows = new ArrayList<JSONObject>();
	private MsgEmailAdapter emailAdapter;
	private MsgPerfectAdapter praiseAdapter;
	private MsgRetalkAdapter commentAdapter;
	/**
	 * Server pages count from 1. Refresh resets a counter to 1 and load-more raises it before
	 * requesting.
	 */
	private int praisePage = 1;
	private int commentPage = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_message);
		context = this;
		// Read once here. listParams uses it for every list request.
		userInfo = LoginUserUtil.getUserInfo();
		initView();
		addListener();
		// The email tab is shown before any data arrives, so the empty notice may appear until the
		// lists fill. Both server lists are requested now, whichever tab is open.
		showTab(TAB_EMAIL);
		getPraiseList(praisePage);
		getCommentList(commentPage);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilt on every resume, so coming back from ChatActivity shows each conversation's
		// newest message.
		loadEmails();
	}

	private void initView() {
		back = (Button) findViewById(R.id.my_message_back);
		tabEmail = (Button) findViewById(R.id.my_message_email);
		tabPraise = (Button) findViewById(R.id.my_message_praise);
		tabComment = (Button) findViewById(R.id.my_message_comment);
		emailListView = (ListView) findViewById(R.id.my_message_email_list);
		praiseListView = (XListView) findViewById(R.id.my_message_praise_list);
		commentListView = (XListView) findViewById(R.id.my_message_comment_list);
		empty = (TextView) findViewById(R.id.my_message_empty);
		emailAdapter = new MsgEmailAdapter(context, emails);
		praiseAdapter = new MsgPerfectAdapter(context, praises);
		commentAdapter = new MsgRetalkAdapter(context, comments);
		emailListView.setAdapter(emailAdapter);
		praiseListView.setAdapter(praiseAdapter);
		commentListView.setAdapter(commentAdapter);
		// Load-more stays off until a page arrives full; getList turns it on then.
		praiseListView.setPullLoadEnable(false);
		commentListView.setPullLoadEnable(false);
	}

	private void addListener() {
		back.setOnClickListener(this);
		tabEmail.setOnClickListener(this);
		tabPraise.setOnClickListener(this);
		tabComment.setOnClickListener(this);
		emailListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, ChatActivity.class);
				// The tapped message's user name is passed to ChatActivity as "userId".
				intent.putExtra("userId", emails.get(position).getUserName());
				startActivity(intent);
			}
		});
		// XListView 的第 0 行是刷新头
		praiseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showReplyDialog(praiseRows.get(position - 1));
			}
		});
		commentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showReplyDialog(commentRows.get(position - 1));
			}
		});
		praiseListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Going back to page 1 makes getList replace both lists instead of appending.
				praisePage = 1;
				getPraiseList(praisePage);
			}

			@Override
			public void onLoadMore() {
				praisePage++;
				getPraiseList(praisePage);
			}
		});
		commentListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				commentPage = 1;
				getCommentList(commentPage);
			}

			@Override
			public void onLoadMore() {
				commentPage++;
				getCommentList(commentPage);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_message_back:
			finish();
			break;
		case R.id.my_message_email:
			showTab(TAB_EMAIL);
			break;
		case R.id.my_message_praise:
			showTab(TAB_PRAISE);
			break;
		case R.id.my_message_comment:
			showTab(TAB_COMMENT);
			break;
		default:
			break;
		}
	}

	private void showTab(int which) {
		tab = which;
		// Exactly one of the three lists is visible at a time.
		emailListView.setVisibility(which == TAB_EMAIL ? View.VISIBLE : View.GONE);
		praiseListView.setVisibility(which == TAB_PRAISE ? View.VISIBLE : View.GONE);
		commentListView.setVisibility(which == TAB_COMMENT ? View.VISIBLE : View.GONE);
		int selected = getResources().getColor(R.color.title_bg);
		int normal = getResources().getColor(R.color.black);
		tabEmail.setTextColor(which == TAB_EMAIL ? selected : normal);
		tabPraise.setTextColor(which == TAB_PRAISE ? selected : normal);
		tabComment.setTextColor(which == TAB_COMMENT ? selected : normal);
		updateEmpty();
	}

	private void updateEmpty() {
		// Any value other than the email or praise tab falls through to the comment adapter.
		ListAdapter shown = tab == TAB_EMAIL ? emailAdapter : tab == TAB_PRAISE ? praiseAdapter : commentAdapter;
		empty.setVisibility(shown.getCount() == 0 ? View.VISIBLE : View.GONE);
	}

	/**
	 * 私信：每个会话的最后一条消息，新的在前
	 */
	private void loadEmails() {
		emails.clear();
		// One entry per conversation; conversations with no last message are skipped.
		for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
			EMMessage last = conversation.getLastMessage();
			if (last != null) {
				emails.add(last);
			}
		}
		Collections.sort(emails, new Comparator<EMMessage>() {
			@Override
			public int compare(EMMessage a, EMMessage b) {
				// Newest first: a later time sorts earlier. Explicit comparisons avoid casting a
				// long difference to int. For a at 100 and b at 200 the result is 1, so b comes
				// first.
				return a.getMsgTime() < b.getMsgTime() ? 1 : a.getMsgTime() > b.getMsgTime() ? -1 : 0;
			}
		});
		emailAdapter.notifyDataSetChanged();
		updateEmpty();
	}

	/**
	 * 别人对我的动态的点赞
	 */
	private void getPraiseList(int page) {
		// Likes and comments differ only in the action, the bean type and the lists and views they
		// fill.
		getList("Live/getPraiseList", GetPraiseListBean.Msg.class, page, praises, praiseRows, praiseListView, praiseAdapter);
	}

	/**
	 * 别人对我的动态的评论
	 */
	private void getCommentList(int page) {
		getList("Live/getMyCommentList", GetMyCommentListBean.Msg.class, page, comments, commentRows, commentListView, commentAdapter);
	}

	/**
	 * One page of a list about my posts: the parsed rows for the adapter, the raw rows for the replies.
	 */
	private <T> void getList(String action, final Class<T> type, final int page, final List<T> items,
			final List<JSONObject> rows, final XListView listView, final BaseAdapter adapter) {
		String url = HttpConfig.mergUrl(action, null);
		StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String data) {
				try {
					JSONObject object = JSON.parseObject(data);
					// Only code 200 counts as success. Any other code shows the server's "msg" as
					// a toast and leaves the lists as they were.
					if (object.getIntValue("code") == 200) {
						JSONArray msg = object.getJSONArray("msg");
						// The same array is read twice, into typed beans and into raw rows, so the
						// two lists stay aligned.
						List<T> list = msg.toJavaList(type);
						// Page 1 replaces the contents and later pages append.
						if (page == 1) {
							items.clear();
							rows.clear();
						}
						items.addAll(list);
						for (int i = 0; i < msg.size(); i++) {
							rows.add(msg.getJSONObject(i));
						}
						// With NUM = 10, a page of 10 rows enables load-more, and 7 rows disables
						// it as the last page.
						listView.setPullLoadEnable(list.size() >= NUM);
						adapter.notifyDataSetChanged();
						updateEmpty();
					} else {
						Toast.makeText(context, object.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					// A malformed answer is only logged, and the list keeps its earlier contents.
					e.printStackTrace();
				}
				// Reached after success, error code or parse failure alike, so the pull header and
				// footer always stop spinning.
				listView.stopRefresh();
				listView.stopLoadMore();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(context, "连接服务器失败，请检查网络", Toast.LENGTH_SHORT).show();
				listView.stopRefresh();
				listView.stopLoadMore();
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Volley calls this while building the POST body. page is the final value captured
				// when the request was made.
				return listParams(page);
			}
		};
		// The same tag that onDestroy cancels.
		request.setTag("myMessage");
		MyUtil.getRequestQueen(context).add(request);
	}

	private Map<String, String> listParams(int page) {
		Map<String, String> keyvalues = new HashMap<String, String>();
		keyvalues.put("userid", userInfo.getUserid() + "");
		keyvalues.put("page", page + "");
		keyvalues.put("num", NUM + "");
		keyvalues.put("token", TimeUtil.getBase64("YOUR_TOKEN_SECRET"));
		return keyvalues;
	}

	/**
	 * 回复点赞或评论的人：私信回复，或在该动态下评论回复
	 */
	private void showReplyDialog(final JSONObject row) {
		new AlertDialog.Builder(context)
		.setTitle(row.getString("nickname"))
		.setItems(new String[] { "私信回复", "评论回复" }, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					privateReply(row);
				} else {
					Intent intent = new Intent(context, Activity_PublishArticle.class);
					intent.putExtra("nickName", row.getString("nickname"));
					// liveid comes from the raw row, since the bean does not carry it.
					intent.putExtra("liveid", row.getString("liveid"));
					startActivity(intent);
				}
			}
		}).show();
	}

	/**
	 * 私信要发给对方的环信帐号（hxname），行中没有，先取对方的资料
	 */
	private void privateReply(final JSONObject row) {
		// The row carries the other user's userid but not their chat account, so their profile is
		// fetched first and the chat screen opens only once it arrives.
		String url = HttpConfig.mergUrl("User/getUserInfo", null);
		StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String data) {
				try {
					JSONObject object = JSON.parseObject(data);
					if (object.getIntValue("code") == 200) {
						Intent intent = new Intent(context, Activity_PrivateArticle.class);
						intent.putExtra("nickname", row.getString("nickname"));
						intent.putExtra("userimg", row.getString("userimg"));
						intent.putExtra("userid", row.getString("userid"));
						// hxname comes from the profile answer; everything else comes from the
						// tapped row.
						intent.putExtra("hxname", object.getJSONObject("msg").getString("hxname"));
						intent.putExtra("liveid", row.getString("liveid"));
						startActivity(intent);
					} else {
						Toast.makeText(context, object.getString("msg"), Toast.LENGTH_SHORT).show();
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
				// Asks for the profile of the user who made the like or comment.
				keyvalues.put("userid", row.getString("userid"));
				keyvalues.put("token", TimeUtil.getBase64("YOUR_TOKEN_SECRET"));
				return keyvalues;
			}
		};
		request.setTag("myMessage");
		MyUtil.getRequestQueen(context).add(request);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelled requests deliver no callback, so no toast or list update runs after the screen
		// is gone.
		MyUtil.getRequestQueen(context).cancelAll("myMessage");
	}
}
