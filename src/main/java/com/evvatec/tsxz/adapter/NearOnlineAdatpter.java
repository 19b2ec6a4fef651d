/*
 * Feeds a ListView with posts held as GetLiveListBean.Msg entries. Each row shows an avatar,
 * nickname, text, one picture, praise and comment counts, a posting time, and a delete control
 * that appears only on the logged-in user's own posts. The logged-in user is read once in the
 * constructor and shared by getView and the click handlers that addListener attaches to every row.
 * Delete and praise send Volley POST requests; on a code of 200 they change the shared list in
 * place and call notifyDataSetChanged. Tapping the picture opens a pager popup over a dimmed
 * window, and PopListener restores the brightness when the popup closes.
 */
package com.evvatec.tsxz.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evvatec.tsxz.R;
import com.evvatec.tsxz.bean.GetLiveListBean;
import com.evvatec.tsxz.constant.HttpConfig;
import com.evvatec.tsxz.constant.MyUtil;
import com.evvatec.tsxz.customview.MyViewPager;
import com.evvatec.tsxz.customview.RoomFriendsGridView;
import com.evvatec.tsxz.customview.RoundImageView;
import com.evvatec.tsxz.dao.UserInfo;
import com.evvatec.tsxz.tools.TimeUtil;
import com.evvatec.tsxz.tools.thirdtools.PicUtil;
import com.evvatec.tsxz.util.LoginUserUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NearOnlineAdatpter extends BaseAdapter {
    private Context context;
    /**
     * Backing rows, shared by reference with the caller; the click handlers remove items and
     * rewrite praise counts directly in it.
     */
    private ArrayList<GetLiveListBean.Msg> list;
    /**
     * Logged-in user captured at construction. When it is null, every delete control is hidden and
     * praise taps do nothing; setUserInfo replaces it, and the change takes effect on the next
     * getView.
     */
    private UserInfo userInfo;

    public NearOnlineAdatpter(Context context, ArrayList<GetLiveListBean.Msg> list) {
        this.context = context;
        this.list = list;
        userInfo = LoginUserUtil.getUserInfo();
    }

    /**
     * Sets only the context, so list and userInfo stay null until assigned elsewhere.
     */
    public NearOnlineAdatpter(Context context) {
        this.context = context;

    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift down by one for every row after a removed
        // item.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHodler holder;
        // Rows are recycled. A new view is inflated and its children are looked up once and cached
        // in a ViewHodler stored as the view's tag, while a reused view gets that holder back
        // instead of calling findViewById again.
        if (convertView == null) {
            holder = new ViewHodler();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_near_online, null);
            holder.icon = (RoundImageView) convertView.findViewById(R.id.item_online_icon);
            holder.nickName = (TextView) convertView.findViewById(R.id.item_online_nickname);
            holder.time = (TextView) convertView.findViewById(R.id.item_online_time);
            holder.articleBody = (TextView) convertView.findViewById(R.id.item_online_article);
            holder.gridView = (RoomFriendsGridView) convertView.findViewById(R.id.item_online_pic_gv);
            holder.delete = (RelativeLayout) convertView.findViewById(R.id.item_online_rl_delete);
            holder.talk = (RelativeLayout) convertView.findViewById(R.id.item_online_rl_talk);
            holder.perfect = (RelativeLayout) convertView.findViewById(R.id.item_online_rl_prefect);
            holder.oneCrossPic = (ImageView) convertView.findViewById(R.id.item_online_pic_cross);
            holder.oneVerticalPic = (ImageView) convertView.findViewById(R.id.item_online_pic_vertical);
            holder.perfectNum = (TextView) convertView.findViewById(R.id.item_online_rl_pre_num);
            holder.talkNum = (TextView) convertView.findViewById(R.id.item_onlinerl_talk_num);
            convertView.setTag(holder);
        } else {
            holder = (ViewHodler) convertView.getTag();
        }

        //加载头像
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        DisplayImageOptions displayImageOptions = builder.showImageForEmptyUri(R.drawable.head_default).showImageOnFail(R.drawable.head_default)
                .showImageOnLoading(R.drawable.head_default).cacheInMemory(true).cacheOnDisk(true).build();
        PicUtil.displayImage(list.get(position).getUserimg(), holder.icon, displayImageOptions);

        holder.oneCrossPic.setVisibility(View.VISIBLE);

        // Reuses the same builder, so these calls overwrite the avatar placeholders. The first
        // build() has already taken head_default, and this one takes default_pic_f.
        DisplayImageOptions displayImageOptions1 = builder.showImageForEmptyUri(R.drawable.default_pic_f).showImageOnFail(R.drawable.default_pic_f)
                .showImageOnLoading(R.drawable.default_pic_f).cacheInMemory(true).cacheOnDisk(true).build();
        PicUtil.displayImage(list.get(position).getLiveimg(), holder.oneCrossPic, displayImageOptions1);

        holder.articleBody.setText(list.get(position).getLivecontent());
        holder.nickName.setText(list.get(position).getNickname());
        // Counts arrive as strings and are shown as they are; the praise handler parses
        // praisecount back into an int.
        holder.perfectNum.setText(list.get(position).getPraisecount());
        holder.talkNum.setText(list.get(position).getCommentcount());

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // addtime is in seconds, so it is turned into text, parsed as a long and multiplied by
        // 1000 to get milliseconds: 90 becomes 90000 ms. A non-numeric addtime throws
        // NumberFormatException.
        String date = sdf.format(new java.util.Date(Long.parseLong(String.valueOf(list.get(position).getAddtime())) * 1000));
        holder.time.setText(date);

        // The item's userid string is compared with the logged-in id turned into a string, so an
        // id of 42 matches "42". Every branch sets the visibility because a recycled row may still
        // show the previous row's delete control.
        if (userInfo != null) {
            if (list.get(position).getUserid().equals(userInfo.getUserid() + "")) {
                holder.delete.setVisibility(View.VISIBLE);
            } else {
                holder.delete.setVisibility(View.GONE);
            }
        } else {
            holder.delete.setVisibility(View.GONE);
        }
        // Listeners are attached again on every call so that the position and holder they capture
        // belong to the row now shown.
        addListener(holder, position);
        return convertView;
    }

    /**
     * Caches the child views of one row; the instance is kept as the row view's tag.
     */
    class ViewHodler {
        public RelativeLayout delete; //删除
        public TextView talkNum; //评论条数
        public TextView perfectNum; //点赞人数
        public RoundImageView icon; //头像
        public TextView nickName; //昵称
        public TextView time; //发表时间
        public TextView articleBody; //内容
        public RoomFriendsGridView gridView;
        public RelativeLayout perfect;  //点赞
        public RelativeLayout talk; //评论
        public ImageView oneCrossPic; //单张横图
        public ImageView oneVerticalPic; //单张竖图
    }


    /***
     * 点击事件和回调事件监听
     *
     * @param holder
     * @param position
     */
    public void addListener(final ViewHodler holder, final int position) {
        // Delete posts liveid, the item's own userid and a token from TimeUtil.getBase64 to
        // Live/delLive. On code 200 it removes the item at the captured position and refreshes;
        // any other code only shows the server's msg, and parse errors are printed and otherwise
        // ignored.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = HttpConfig.mergUrl("Live/delLive", null);
                StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject data = new JSONObject(response);
                            if (data.optInt("code") == 200) {
                                Toast.makeText(context, data.optString("msg"), Toast.LENGTH_SHORT).show();
                                list.remove(position);
                                notifyDataSetChanged();
                            } else {
                                Toast.makeText(context, data.optString("msg"), Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network failure only a fixed message is shown, and the list is left
                        // unchanged.
                        Toast.makeText(context, "连接服务器失败，请检查网络", Toast.LENGTH_SHORT).show();
                    }
                }) {
                    // Volley calls getParams when it builds the request body, so the list is read
                    // at send time, not at click time.
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> keyvalues = new HashMap<String, String>();
                        keyvalues.put("liveid", list.get(position).getLiveid());
                        keyvalues.put("userid", list.get(position).getUserid());
                        keyvalues.put("token", TimeUtil.getBase64("TOKEN_SECRET_PLACEHOLDER"));
                        return keyvalues;
                    }
                };
                MyUtil.getRequestQueen(context).add(request);

            }
        });

        holder.talk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        holder.perfect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Praise is sent only when a user is logged in; otherwise the tap is ignored.
                if (userInfo != null) {
                    String url = HttpConfig.mergUrl("Live/livePraise", null);
                    StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject data = new JSONObject(response);
                                if (data.optInt("code") == 200) {
                                    // The count is bumped locally rather than reloaded: "7"
                                    // becomes 8, written both to the visible TextView and to the
                                    // item, so later getView calls also show 8. A non-numeric
                                    // count throws and is caught below.
                                    int n = Integer.parseInt(list.get(position).getPraisecount());
                                    n++;
                                    holder.perfectNum.setText(n + "");
                                    list.get(position).setPraisecount(n + "");
                                    NearOnlineAdatpter.this.notifyDataSetChanged();
                                    Toast.makeText(context, data.optString("msg"), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(context, data.optString("msg"), Toast.LENGTH_SHORT).show();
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
                            // Sends the logged-in user's id, unlike delete, which sends the post
                            // owner's id from the item.
                            String mUserId = userInfo.getUserid() + "";
                            Map<String, String> keyvalues = new HashMap<String, String>();
                            keyvalues.put("userid", mUserId);
                            keyvalues.put("liveid", list.get(position).getLiveid());
                            keyvalues.put("token", TimeUtil.getBase64("TOKEN_SECRET_PLACEHOLDER"));
                            return keyvalues;
                        }
                    };
                    MyUtil.getRequestQueen(context).add(request);
                }
            }

        });
        holder.oneCrossPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Builds a popup whose pager is given a one-element list holding this post's
                // liveimg.
                PopupWindow popupWindow = new PopupWindow(context);
                View view = LayoutInflater.from(context).inflate(R.layout.popuwindows_pic_viewpager, null);
                MyViewPager viewPager = (MyViewPager) view.findViewById(R.id.pop_viewpager);
                popupWindow.setContentView(view);
                ArrayList<String> picList = new ArrayList<String>();
                picList.add(list.get(position).getLiveimg());

                PopuwindowPicAdapter adapter = new PopuwindowPicAdapter(context, picList);
                viewPager.setAdapter(adapter);
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                // Dims the whole activity window to half opacity; PopListener sets it back to 1 on
                // dismiss.
                setWindowBG(0.5f);
                popupWindow.setFocusable(true);
                // Here and in setWindowBG, context must be an Activity, or the cast throws
                // ClassCastException.
                WindowManager wm = (WindowManager) ((Activity) context).getSystemService(Context.WINDOW_SERVICE);
                int width = wm.getDefaultDisplay().getWidth();
                int height = wm.getDefaultDisplay().getHeight();

                // The popup is the display size minus fixed margins, so a 1080×1920 display gives
                // 980×1720.
                popupWindow.setWidth(width - 100);
                popupWindow.setHeight(height - 200);

                popupWindow.setOnDismissListener(new PopListener());
                View p = LayoutInflater.from(context).inflate(R.layout.item_near_online, null);
                // CENTER gravity with a y offset of 30 places the popup at the screen centre,
                // moved down 30 px.
                popupWindow.showAtLocation(p, Gravity.CENTER, 0, 30);
            }
        });
    }

    /***
     * 设置窗口透明度
     *
     * @param bg
     */
    public void setWindowBG(float bg) {
        // Changes the alpha of the whole activity window: 0.5 dims everything behind the popup and
        // 1 restores full opacity.
        WindowManager.LayoutParams layoutParams = ((Activity) context).getWindow().getAttributes();
        layoutParams.alpha = bg;
        ((Activity) context).getWindow().setAttributes(layoutParams);
    }

    class PopListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            setWindowBG(1f);
        }
    }


    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

}
