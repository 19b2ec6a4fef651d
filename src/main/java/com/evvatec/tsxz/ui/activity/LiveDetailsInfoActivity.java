/*
 * Shows one live post passed in through the intent, pages its comments from the server in batches
 * of 50, and lets the user praise the post or add a comment. onCreate fills the header from the
 * intent's post, then asks for page 1. Pull-to-refresh repeats that, replacing the list and
 * adapter, while load-more asks for the next page and appends to the same list. The shared page
 * counter is reset to 1 by refresh and by a successful comment, raised by load-more and lowered
 * again when a load-more request fails. Every request carries a tag so onDestroy can cancel any
 * still queued.
 */
package com.evvatec.tsxz.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evvatec.tsxz.R;
import com.evvatec.tsxz.bean.GetLiveCommentBean;
import com.evvatec.tsxz.bean.GetLiveListBean;
import com.evvatec.tsxz.constant.HttpConfig;
import com.evvatec.tsxz.constant.MyUtil;
import com.evvatec.tsxz.customview.RoundImageView;
import com.evvatec.tsxz.customview.xListView.XListView;
import com.evvatec.tsxz.dao.UserInfo;
import com.evvatec.tsxz.tools.TimeUtil;
import com.evvatec.tsxz.tools.ToastUtil;
import com.evvatec.tsxz.ui.BaseActivity;
import com.evvatec.tsxz.util.LoginUserUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveDetailsInfoActivity extends BaseActivity implements View.OnClickListener {
    private ImageView header_back_img;
    private RoundImageView menu_activity_user_img;
    private TextView live_list_item_userName;
    private TextView live_list_item_time;
    private TextView live_list_item_content;
    private ImageView live_list_item_imge;
    private TextView live_list_item_loveNum;
    private TextView live_list_item_comNum;
    private ImageView praise;
    private XListView add_comment_online;
    private Context context;
    private FinalBitmap fb;
    /**
     * Comments in server order. The first-page load replaces this list and load-more grows it; the
     * adapter reads it on every call and shows it last element first.
     */
    private List<GetLiveCommentBean.Msg> listForLiveComments;
    private GetLiveCommentBean getLiveCommentBean;
    /**
     * Post being shown, taken from the intent; its liveid goes into every request this screen
     * sends.
     */
    private GetLiveListBean.Msg nearMsg;
    private AddCommentAdapter addCommentAdapter;
    private EditText add_comment_content;
    private TextView add_comment_send;
    private List<GetLiveListBean.Msg> nearFriendList;
    private UserInfo userInfo;
    /**
     * Next comment page to request, 1-based, shared by refresh, load-more and the reload after
     * posting a comment.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_detailsinfo);
        // Views must be looked up first: initData fills the header views and reads
        // add_comment_content's context, and setListener attaches handlers to them.
        initView();
        initData();
        setListener();
        getLiveCommentData(page);
    }

    private void initView() {
        header_back_img = (ImageView) findViewById(R.id.header_back_img);
        menu_activity_user_img = (RoundImageView) findViewById(R.id.menu_activity_user_img);
        live_list_item_userName = (TextView) findViewById(R.id.live_list_item_userName);
        live_list_item_time = (TextView) findViewById(R.id.live_list_item_time);
        live_list_item_content = (TextView) findViewById(R.id.live_list_item_content);
        live_list_item_imge = (ImageView) findViewById(R.id.live_list_item_imge);
        live_list_item_loveNum = (TextView) findViewById(R.id.live_list_item_loveNum);
        live_list_item_comNum = (TextView) findViewById(R.id.live_list_item_comNum);
        praise= (ImageView) findViewById(R.id.praise);
        add_comment_online = (XListView) findViewById(R.id.add_comment_online);
        add_comment_content = (EditText) findViewById(R.id.add_comment_content);
        add_comment_send = (TextView) findViewById(R.id.add_comment_send);
    }

    private void initData() {
        context = this;
        // Transparent images show while an image loads and when it fails, so empty image slots
        // stay blank.
        fb = FinalBitmap.create(context);
        fb.configLoadingImage(R.drawable.icon_transparent);
        fb.configLoadfailImage(R.drawable.icon_transparent);
        userInfo = LoginUserUtil.getUserInfo();
        addCommentAdapter = new AddCommentAdapter();
        // Placeholder only; it is replaced below by the intent extra when an intent is present.
        nearMsg = new GetLiveListBean().new Msg();
        if (getIntent()!=null){
            nearMsg= (GetLiveListBean.Msg) getIntent().getSerializableExtra("nearMsg");
            upDateLiveDetailsInfo(nearMsg);
        }
        // Kept so the comment reply handler can hide the keyboard.
        inputManager = (InputMethodManager) add_comment_content.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }
    private void setListener(){
        header_back_img.setOnClickListener(this);
        add_comment_send.setOnClickListener(this);
        praise.setOnClickListener(this);
        add_comment_online.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts from page 1; getLiveCommentData then replaces the whole list
                // rather than appending.
                page = 1;
                getLiveCommentData(page);
            }

            @Override
            public void onLoadMore() {
                // page is bumped before the request and passed by value, so the request asks for
                // the next page. A failed request rolls it back.
                page += 1;
                LoadMoreCommentData(page);
            }
        });
    }

    /**
     * 设置详情页信息
     * @param nearMsg
     */
    private void upDateLiveDetailsInfo(GetLiveListBean.Msg nearMsg) {
        fb.display(menu_activity_user_img,nearMsg.getUserimg());
        live_list_item_userName.setText(nearMsg.getNickname());
        // addtime is in seconds, so it is scaled to milliseconds, e.g. 1000000000 becomes
        // 1000000000000 ms. The result is formatted in the device's default time zone.
        Date date = new Date(Long.parseLong(String.valueOf(nearMsg.getAddtime())) * 1000L);
        String ss = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
        live_list_item_time.setText(ss);
        live_list_item_content.setText(nearMsg.getLivecontent());
        fb.display(live_list_item_imge, nearMsg.getLiveimg());
        live_list_item_comNum.setText(nearMsg.getCommentcount());
        live_list_item_loveNum.setText(nearMsg.getPraisecount());
    }

    /**
     * 获取评论数据
     * @param page
     */
    private void getLiveCommentData(final int page) {
        // Loads one page and replaces the shown list with it. It is used for the first load, for
        // pull-to-refresh and after a comment is posted.
        String url = HttpConfig.mergUrl("Live/getLiveComment", null);
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    String msgString = jsonObject.getString("msg");
                    if (code == 200) {
                        // A 200 reply whose msg is empty or "[]" leaves the current list and
                        // adapter untouched.
                        if (msgString != null && !msgString.equals("") && !msgString.equals("[]")) {
                            getLiveCommentBean = JSON.parseObject(response, GetLiveCommentBean.class);
                            // A page shorter than the limit of 50 means nothing further is
                            // waiting, so load-more is turned off. For example, 37 comments
                            // disable it, while exactly 50 keep it on because another page may
                            // follow.
                            if (getLiveCommentBean.getMsg().size() < 50) {
                                add_comment_online.setPullRefreshEnable(true);
                                add_comment_online.setPullLoadEnable(false);
                            } else {
                                add_comment_online.setPullLoadEnable(true);
                                add_comment_online.setPullRefreshEnable(true);
                            }
                            listForLiveComments = getLiveCommentBean.getMsg();
                            // A new adapter is installed over the newly assigned list.
                            addCommentAdapter = new AddCommentAdapter();
                            add_comment_online.setAdapter(addCommentAdapter);
                        }
                    } else {
                        // On any code but 200 the server's own msg text is shown to the user.
                        ToastUtil.showToast(context, jsonObject.getString("msg"), Toast.LENGTH_SHORT);
                    }
                    // Reached on success and on a non-200 code. The header spinner is stopped only
                    // when the list reports a pull refresh in progress, so the initial and
                    // post-comment loads skip this.
                    if (add_comment_online.ismPullRefreshing()) {
                        add_comment_online.stopRefresh();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showToast(context, "连接服务器失败，请检查网络！", Toast.LENGTH_SHORT);
                // Unlike the success path, this stops the refresh without checking whether one is
                // running.
                add_comment_online.stopRefresh();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> keyvalues = new HashMap<String, String>();
                keyvalues.put("liveid", nearMsg.getLiveid());
                // page is the final parameter captured when the request was built, not the field,
                // so later changes to the field do not alter this request.
                keyvalues.put("page", page + "");
                keyvalues.put("limit", "50");
                keyvalues.put("token", TimeUtil.getBase64("TOKEN_SECRET_PLACEHOLDER"));
                return keyvalues;
            }
        };
        // The tag lets onDestroy cancel this request.
        request.setTag("getLiveCommentData");
        MyUtil.getRequestQueen(context).add(request);
    }

    private void LoadMoreCommentData(final int page) {
        // Fetches the page chosen by onLoadMore and appends it. It relies on listForLiveComments
        // having been set by an earlier getLiveCommentData.
        String url = HttpConfig.mergUrl("Live/getLiveComment", null);
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    String msgString = jsonObject.getString("msg");
                    if (code == 200) {
                        if (msgString != null && !msgString.equals("") && !msgString.equals("[]")) {
                            getLiveCommentBean = JSON.parseObject(response, GetLiveCommentBean.class);
                            if (getLiveCommentBean.getMsg().size() < 50) {
                                add_comment_online.setPullRefreshEnable(true);
                                add_comment_online.setPullLoadEnable(false);
                            } else {
                                add_comment_online.setPullLoadEnable(true);
                                add_comment_online.setPullRefreshEnable(true);
                            }
                            // Appending keeps the same list and adapter, so notifying the adapter
                            // is enough to redraw the rows.
                            listForLiveComments.addAll(getLiveCommentBean.getMsg());
                            addCommentAdapter.notifyDataSetChanged();
                        }
                    } else {
                        ToastUtil.showToast(context, jsonObject.getString("msg"), Toast.LENGTH_SHORT);
                    }
                     // Runs for both the success and the non-200 branch, but not when parsing
                     // throws. The error listener stops it when the request fails.
                     add_comment_online.stopLoadMore();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showToast(context, "连接服务器失败，请检查网络！", Toast.LENGTH_SHORT);
                // Restores the counter to its value before onLoadMore raised it. For example, a
                // failed request for page 3 puts it back to 2, so the next load-more asks for page
                // 3 again.
                LiveDetailsInfoActivity.this.page = page - 1;
                add_comment_online.stopLoadMore();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> keyvalues = new HashMap<String, String>();
                keyvalues.put("liveid", nearMsg.getLiveid());
                keyvalues.put("page", page + "");
                keyvalues.put("limit", "50");
                keyvalues.put("token", TimeUtil.getBase64("TOKEN_SECRET_PLACEHOLDER"));
                return keyvalues;
            }
        };
        request.setTag("LoadMoreCommentData");
        MyUtil.getRequestQueen(context).add(request);

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.header_back_img:
                finish();
                break;
            case R.id.praise:
                //点赞
                gotoPraise();
                break;
            case R.id.add_comment_send:
                //回复
                sendComment();
                break;
        }
    }

    /**
     * 点赞
     */
    private void gotoPraise(){
        // Sends one praise for this post by the logged-in user. On success only the count on
        // screen is raised; nothing is fetched again.
        String url = HttpConfig.mergUrl("Live/livePraise", null);
        StringRequest req = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String data) {
                        try {
                            JSONObject object = new JSONObject(data);
                            int num;
                            if (object.optInt("code") == 200) {
                                // The new count comes from the text currently shown, so "12"
                                // becomes "13". A non-numeric text throws, the catch below
                                // swallows it, and the count stays as it was.
                                num= Integer.parseInt(live_list_item_loveNum.getText().toString());
                                ++num;
                                live_list_item_loveNum.setText(num+"");
                                Toast.makeText(context, object.optString("msg"), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(context, object.optString("msg"), Toast.LENGTH_SHORT).show();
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
            protected Map<String, String> getParams() {
                // Read when the queue builds the request body, from the user loaded in initData.
                String myUserId = userInfo.getUserid() + "";
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("userid", myUserId);
                map.put("liveid", nearMsg.getLiveid());
                map.put("token", TimeUtil.getBase64("TOKEN_SECRET_PLACEHOLDER"));
                return map;
            }
        };
        req.setTag("gotoPraise");
        MyUtil.getRequestQueen(context).add(req);
    }
    /**
     * 评论发送
     */
    private void sendComment() {
        // When no user is logged in, nothing happens at all, not even a toast.
        if(userInfo!=null) {
            String content=add_comment_content.getText().toString();
            // Only the exact empty string is rejected; text made only of spaces passes this check.
            if("".equals(content)){
                Toast.makeText(context, "发表内容不能为空", Toast.LENGTH_SHORT).show();
            }else{
                // The limit counts Java chars, so 250 passes and 251 is refused.
                if(content.length()>250){
                    Toast.makeText(context,"字数不能超过250个字",Toast.LENGTH_SHORT).show();
                }else{
                    // At most one space is stripped from each end, and the trailing one only when
                    // a leading one was also removed. So " hi " gives "hi", "hi " is sent
                    // unchanged, and "  hi" gives " hi".
                    if(content.startsWith(" ")){
                        String newContent = content.substring(1, content.length());
                        // The text is stored in a field because getParams reads it later, when the
                        // queue builds the request.
                        commentContent = newContent;
                        if(newContent.endsWith(" ")){
                            commentContent = newContent.substring(0, newContent.length()-1);
                        }
                    }else{
                        commentContent = content;
                    }
                    String url = HttpConfig.mergUrl("Live/liveComment", null);
                    StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String data) {
                            try {
                                JSONObject object = new JSONObject(data);
                                if (object.optInt("code") == 200) {
                                    // A successful post reloads from page 1 so the new comment
                                    // appears. It also raises the shown comment count locally,
                                    // parsing the on-screen text the same way gotoPraise does.
                                    page = 1;
                                    getLiveCommentData(page);
                                    int num= Integer.parseInt(live_list_item_comNum.getText().toString());
                                    num++;
                                    live_list_item_comNum.setText(num+"");
                                } else {
                                    Toast.makeText(context, object.optString("msg"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }finally {
                                // The finally block clears the input and hides the keyboard for
                                // any server reply, even a refusal or an unreadable body. A
                                // network error goes to the error listener instead, which keeps
                                // the typed text.
                                inputManager.hideSoftInputFromWindow(add_comment_content.getWindowToken(), 0);
                                add_comment_content.setText("");
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Toast.makeText(context, "连接服务器失败，请检查网络" + error.toString(), Toast.LENGTH_SHORT).show();

                        }
                    }) {
                        @Override
                        protected Map<String, String> getParams() {
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("userid", userInfo.getUserid() + "");
                            map.put("liveid",nearMsg.getLiveid());
                            map.put("content",commentContent);
                            map.put("token",TimeUtil.getBase64("TOKEN_SECRET_PLACEHOLDER"));
                            return map;
                        }
                    };
                    request.setTag("sendComment");
                    MyUtil.getRequestQueen(context).add(request);
                }
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels by the tag set on each request, so Volley delivers no callback to the views of
        // this destroyed activity.
        MyUtil.getRequestQueen(context).cancelAll("getLiveCommentData");
        MyUtil.getRequestQueen(context).cancelAll("LoadMoreCommentData");
        MyUtil.getRequestQueen(context).cancelAll("sendComment");
        MyUtil.getRequestQueen(context).cancelAll("gotoPraise");
    }

    /**
     * Serves listForLiveComments to the comment list in reverse order.
     */
    public class AddCommentAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return listForLiveComments.size();
        }

        @Override
        public Object getItem(int position) {
            return listForLiveComments.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Each row is inflated once, and its child views are cached in a ViewHolder on the
            // row's tag so recycled rows skip findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.add_comment_item, null);
                holder.add_comment_item_user_img = (RoundImageView) convertView.findViewById(R.id.add_comment_item_user_img);
                holder.add_comment_item_userName = (TextView) convertView.findViewById(R.id.add_comment_item_userName);
                holder.add_comment_item_time = (TextView) convertView.findViewById(R.id.add_comment_item_time);
                holder.add_comment_item_content = (TextView) convertView.findViewById(R.id.add_comment_item_content);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Positions are mirrored so the last list element is shown first. With 3 comments,
            // position 0 shows index 2 and position 2 shows index 0; pages appended by load-more
            // therefore appear at the top.
            GetLiveCommentBean.Msg msg = listForLiveComments.get(listForLiveComments.size()-1 - position);
            fb.display(holder.add_comment_item_user_img, msg.getUserimg());
            holder.add_comment_item_userName.setText(msg.getNickname());
            // Same seconds-to-milliseconds scaling as the header time.
            Date date = new Date(Long.parseLong(String.valueOf(msg.getAddtime())) * 1000L);
            String ss = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
            holder.add_comment_item_time.setText(ss);
            holder.add_comment_item_content.setText(msg.getContent());
            return convertView;
        }
    }

    class ViewHolder {
        private RoundImageView add_comment_item_user_img;
        private TextView add_comment_item_userName;
        private TextView add_comment_item_time;
        private TextView add_comment_item_content;
    }
    /**
     * 发表信息内容
     */
    String commentContent;
    /**
     * Looked up in initData and used to hide the keyboard once a comment reply arrives.
     */
    InputMethodManager inputManager;
}
