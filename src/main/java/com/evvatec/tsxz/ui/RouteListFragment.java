/*
 * Shows two lists of routes: the ones the logged-in user has signed up for and the rest, which are
 * open for sign-up. Each resume or login first fetches the user's sign-ups, then the full route
 * list, drops any route already signed up, and binds each list to its own adapter. Tapping a
 * signed-up row opens its detail screen. Tapping an open row opens the sign-up web screen with the
 * whole route bean, the row index and a date. A calendar popup shows a route's advised date ranges
 * and writes begin times into fields that the row tap handler also uses.
 */
package com.evvatec.tsxz.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evvatec.tsxz.R;
import com.evvatec.tsxz.adapter.BmRouteListAdapter;
import com.evvatec.tsxz.adapter.NobmRouteListAdapter;
import com.evvatec.tsxz.bean.GetUserWayBean;
import com.evvatec.tsxz.bean.GetWayInfoBean;
import com.evvatec.tsxz.broadcast.LoginBroadCast;
import com.evvatec.tsxz.broadcast.LoginListenner;
import com.evvatec.tsxz.constant.HttpConfig;
import com.evvatec.tsxz.constant.MyUtil;
import com.evvatec.tsxz.customview.KCalendar;
import com.evvatec.tsxz.dao.UserInfo;
import com.evvatec.tsxz.tools.SysPrintUtil;
import com.evvatec.tsxz.tools.TimeUtil;
import com.evvatec.tsxz.ui.activity.SignWebActivity;
import com.evvatec.tsxz.util.ExitUtil;
import com.evvatec.tsxz.util.LoginUserUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 线路列表
 */
public class RouteListFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener, NobmRouteListAdapter.calendarOnClickListener, NobmRouteListAdapter.nobmRouteCheckboxOnClickListener, LoginListenner {
    /**
     * Days of the most recent advised range the popup colored; overwritten for each range it
     * walks.
     */
    List<String> listStr;
    /**
     * Refreshed from LoginUserUtil on every load, login and logout; null means no user is logged
     * in, which skips the sign-up request.
     */
    private UserInfo userInfo;
    private Context context;
    private View rootView;
    private List<String> data = new ArrayList<>();

    //    报名
    private ListView listview_bg;
    //  未报名
    private ListView listview_no;
    private BmRouteListAdapter bmRouteListAdapter;
    private NobmRouteListAdapter NobmRouteListAdapter;
    /**
     * Both beans start empty, so the filter and click handlers have an object before the first
     * reply; each successful reply replaces them with the parsed and filtered result, and list
     * positions index into these.
     */
    private GetUserWayBean getUserWayBean = new GetUserWayBean();
    private GetWayInfoBean getWayInfoBean = new GetWayInfoBean();
    private TextView title;
    /**
     * Per-row flags handed to the adapters; for open routes a checkbox tap leaves only the tapped
     * row set.
     */
    private boolean[] getUserWayBeanStates;
    private boolean[] getWayInfoBeanStates;


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is built once and cached, so the login listener and listeners are set only
        // once; the lists load in onResume, so a new sign-up shows on return.
        if (rootView == null) {
            // Preferences where the tapped open route's wayid is saved before the sign-up screen
            // starts.
            sp = getActivity().getSharedPreferences("isreadconfig", Context.MODE_PRIVATE);
            // Registers for login and logout callbacks; onDestroy removes the listener again.
            LoginBroadCast.getIntance().addListener(this);
            rootView = inflater.inflate(R.layout.routelist, null);
            ExitUtil.getInstance().addActivity(getActivity());
            initView(rootView);
            setListener(rootView);
        }
        return rootView;
    }

    @Override
    public void onLogin() {
        // Logging in reloads both lists, so the new user's sign-ups appear and are filtered out of
        // the open list.
        userInfo = LoginUserUtil.getUserInfo();
        initDate();
    }

    @Override
    public void onLogout() {
        // Only the cached user is refreshed here; the lists on screen stay until the next resume
        // or login reloads them.
        userInfo = LoginUserUtil.getUserInfo();

    }

    @Override
    public void onResume() {
        super.onResume();
        initDate();
    }

    private SharedPreferences sp;
    private int colorId;

    private void initView(View view) {

        title = (TextView) view.findViewById(R.id.title);
        title.setText("线路列表");
        listview_bg = (ListView) view.findViewById(R.id.listview_bg);
        listview_no = (ListView) view.findViewById(R.id.listview_no);
    }

    private void initDate() {
        userInfo = LoginUserUtil.getUserInfo();
        // The context is taken at each load; the popup and the open-row tap use it to build views
        // and intents.
        context = getActivity();
        getSignRouteData();
    }

    private void setListener(View view) {
        // Both lists share this fragment as listener; onItemClick tells them apart by the list's
        // view id.
        listview_bg.setOnItemClickListener(this);
        listview_no.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.listview_bg:
                // position indexes the filtered sign-up list, which is the same list the adapter
                // was built from, so rows and entries line up.
                GetUserWayBean.Msg msg1 = getUserWayBean.getMsg().get(position);
                Bundle bundle = new Bundle();
                bundle.putString("wayid", msg1.getWayid());
                bundle.putString("qxstatus", msg1.getQxstatus());
                bundle.putString("bmtime", msg1.getBmtime());
                Intent intentToRouteList_Detail = new Intent(getActivity(), RouteList_Detail.class);
                intentToRouteList_Detail.putExtras(bundle);
                startActivity(intentToRouteList_Detail);
                break;
            case R.id.listview_no:
                // The popup picks no day here, so the first advised begin time of the tapped route
                // is used.
                date = dateFirst = null;
                if (dateFirst == null) {
                    GetWayInfoBean.Msg msg = getWayInfoBean.getMsg().get(position);
                    List<GetWayInfoBean.Msg.Advisetime> advisetimeList = msg.getAdvisetime();
                    // A route with no advised times leaves dateFirst null, so the intent carries a
                    // null date.
                    if (advisetimeList.size() > 0) {
                        dateFirst = advisetimeList.get(0).getBegintime();
                    }
                }
                GetWayInfoBean.Msg msg = getWayInfoBean.getMsg().get(position);
                // commit writes the preference synchronously, so the value is stored before the
                // new screen starts.
                SharedPreferences.Editor ed = sp.edit();
                ed.putString("wayid", msg.getWayid());
                ed.commit();
                Bundle bundle2 = new Bundle();
                // The whole bean goes along with the row index, so the receiving screen picks out
                // the route itself.
                bundle2.putSerializable("getWayInfoBean", getWayInfoBean);
                bundle2.putInt("position", position);
                if (date != null) {
                    bundle2.putString("date", date);
                } else {
                    bundle2.putString("date", dateFirst);

                }
                Intent intent2 = new Intent(context, SignWebActivity.class);
                intent2.putExtras(bundle2);
                startActivity(intent2);

                break;
        }

    }

    /**
     * 获取已报名的线路数据
     */
    private void getSignRouteData() {
        // The route list is requested once the signed-up list is in (or failed), so the filter in
        // getRouteData reads this user's sign-ups. The signed-up list needs a user, and getParams
        // reads userInfo.getUserid(), so it is only requested while logged in.
        if (userInfo == null) {
            getRouteData();
        } else {
            // Posts userid and token; the tag lets onDestroy cancel the call.
            String url = HttpConfig.mergUrl("OrderFlow/getUserWay", null);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

                @Override
                public void onResponse(String arg0) {
                    try {
                        // The code field is read with org.json first; only a 200 reply is parsed
                        // into the bean with fastjson.
                        JSONObject jsonObject = new JSONObject(arg0);
                        int code = jsonObject.getInt("code");
                        if (code == 200) {
                            getUserWayBean = JSON.parseObject(arg0, GetUserWayBean.class);
                            // An empty list shows a notice but still reaches updateSignRouteData,
                            // which binds an empty adapter.
                            if (getUserWayBean.getMsg().size() < 1) {
                                Toast.makeText(getActivity(), "你还没参过加报名", Toast.LENGTH_SHORT).show();
                            } else {
                                if (getUserWayBean != null) {

                                    // Rows whose isdelete is "1" are dropped in place; stepping i
                                    // back after a removal keeps the next row from being skipped.
                                    // Example: flags 0,1,1,0 remove index 1, i returns to 1 and
                                    // checks the former index 2, which is removed too, leaving two
                                    // rows.
                                    for (int i = 0; i < getUserWayBean.getMsg().size(); i++) {
                                        if (getUserWayBean.getMsg().get(i).getIsdelete().equals("1")) {
                                            getUserWayBean.getMsg().remove(i);
                                            --i;
                                        }
                                    }
                                }
                            }
                            updateSignRouteData(getUserWayBean);
                        } else {
                            Toast.makeText(getActivity(), jsonObject.getString("msg"), Toast.LENGTH_SHORT)
                                    .show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        getRouteData();
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError arg0) {
                    Toast.makeText(getActivity(), "连接服务器失败，请检查网络！", Toast.LENGTH_SHORT).show();
                    // A network failure still loads the open routes, filtered against whatever
                    // sign-ups were loaded before.
                    getRouteData();
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> keyvalues = new HashMap<String, String>();
                    keyvalues.put("userid", userInfo.getUserid() + "");
                    keyvalues.put("token", TimeUtil.getBase64("YOUR_API_TOKEN_KEY"));
                    return keyvalues;
                }
            };
            stringRequest.setTag("getSignRouteData");
            MyUtil.getRequestQueen(getActivity()).add(stringRequest);
        }
    }

    /**
     * 获取线路数据
     */
    private void getRouteData() {
        // Fetches every route with only the token, so no user is needed.
        String url = HttpConfig.mergUrl("Way/getWayInfo", null);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String arg0) {
                try {
                    JSONObject jsonObject = new JSONObject(arg0);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        getWayInfoBean = JSON.parseObject(arg0, GetWayInfoBean.class);

                        List<GetWayInfoBean.Msg> msg = getWayInfoBean.getMsg();
                        if (msg != null) {
                            // If the sign-up bean holds no list, the filter is skipped and every
                            // route is shown.
                            List<GetUserWayBean.Msg> msg2 = getUserWayBean.getMsg();
                            if (msg2 != null) {
                                // Removes each route whose wayid matches a sign-up. After a
                                // removal, i steps back and the inner loop breaks, so the row that
                                // slid into slot i is checked next. Example: routes A, B, C with
                                // sign-up B: at i=1 B is removed, i goes back to 1 and C is
                                // compared.
                                for (int i = 0; i < msg.size(); i++) {
                                    for (int j = 0; j < msg2.size(); j++) {
                                        String wayid = msg.get(i).getWayid();
                                        String wayid2 = msg2.get(j).getWayid();
                                        if (wayid.equals(wayid2)) {
                                            getWayInfoBean.getMsg().remove(i);
                                            i--;
                                            break;
                                        }
                                    }
                                }
                            }
                            // Only reached when the reply holds a list; otherwise the list already
                            // on screen stays.
                            updateRouteData(getWayInfoBean);
                        }

                    } else {
                        Toast.makeText(getActivity(), jsonObject.getString("msg"), Toast.LENGTH_SHORT)
                                .show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                Toast.makeText(getActivity(), "连接服务器失败，请检查网络！", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> keyvalues = new HashMap<String, String>();
                keyvalues.put("token", TimeUtil.getBase64("YOUR_API_TOKEN_KEY"));
                return keyvalues;
            }
        };
        stringRequest.setTag("getRouteData");
        MyUtil.getRequestQueen(getActivity()).add(stringRequest);
    }

    /**
     * 渲染已报名的线路数据
     *
     * @param getUserWayBean
     */
    private void updateSignRouteData(GetUserWayBean getUserWayBean) {
        // One flag per sign-up row, all false; the adapter is rebuilt on every load rather than
        // updated.
        getUserWayBeanStates = new boolean[getUserWayBean.getMsg().size()];
        bmRouteListAdapter = new BmRouteListAdapter(getActivity(), getUserWayBean, getUserWayBeanStates,
                R.layout.routelist_select_item, false);
        listview_bg.setAdapter(bmRouteListAdapter);
        // With three or more sign-ups the list is sized to about two rows high; shorter lists keep
        // their layout height.
        if (getUserWayBean.getMsg().size() > 2) {
            setHightForListView(listview_bg, 2);
        }


    }

    /**
     * 渲染未报名的线路数据
     *
     * @param getWayInfoBean
     */
    private void updateRouteData(GetWayInfoBean getWayInfoBean) {
        // The first open route starts selected, matching the single choice kept by
        // nobmRouteCheckboxOnClick; an empty list gets no selection.
        getWayInfoBeanStates = new boolean[getWayInfoBean.getMsg().size()];
        if (getWayInfoBeanStates.length > 0) {
            getWayInfoBeanStates[0] = true;
        }
        NobmRouteListAdapter = new NobmRouteListAdapter(getActivity(), getWayInfoBean, getWayInfoBeanStates,
                R.layout.routelist_select_item2, false);
        // The fragment receives the calendar-button and checkbox taps from every row.
        NobmRouteListAdapter.setOnClickListener(this);
        NobmRouteListAdapter.setCheckboxOnClickListener(this);
        listview_no.setAdapter(NobmRouteListAdapter);
    }

    /**
     * 设置listview高度
     */
    private void setHightForListView(ListView listView, int sum) {
        // Measures every row with unspecified specs, averages the heights and sets the list to
        // that average times sum. Example: rows of 100, 120 and 110 px total 330 and average 110,
        // so sum 2 gives 220 px. The average divides by the row count, so the list needs at least
        // one row; the only caller has three or more.
        ListAdapter adapter = listView.getAdapter();
        if (adapter != null) {
            int totalHeight = 0;
            for (int i = 0, len = adapter.getCount(); i < len; i++) {
                View listItem = adapter.getView(i, null, listView);
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }

            // The params object is read from listview_bg and applied to listView; the only caller
            // passes listview_bg, so both are the same view.
            ViewGroup.LayoutParams params = listview_bg.getLayoutParams();
            params.height = (totalHeight / adapter.getCount()) * sum;
            listView.setLayoutParams(params);
        }
    }

    /**
     * Written by the popup and by onItemClick; onItemClick resets both before use, so an earlier
     * popup's values are not carried into a tap.
     */
    private String date;
    private String dateFirst;

    /**
     * 点击日历按钮
     */
    @Override
    public void calendaOnClick(View v, int position) {

        // The popup shows itself from its constructor, so the instance is not kept.
        new PopupWindows(context, v, getWayInfoBean, position);
    }

    /**
     * 点击未报名线路选择按钮
     */
    int positionSelected;

    @Override
    public void nobmRouteCheckboxOnClick(View v, int position) {
        // Sets only the tapped row's flag, so the checkboxes act as a single choice, then redraws
        // the list so the adapter shows the new flags.
        positionSelected = position;
        for (int i = 0; i < getWayInfoBeanStates.length; i++) {
            if (i == position) {
                getWayInfoBeanStates[i] = true;
            } else {
                getWayInfoBeanStates[i] = false;
            }
        }
        NobmRouteListAdapter.notifyDataSetChanged();
    }


    @Override
    public void onDestroy() {
        // Stops login callbacks to this destroyed fragment.
        LoginBroadCast.getIntance().removeListener(this);
        // The cached rootView is detached from its parent so it is not left inside the old
        // container.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        super.onDestroy();
        // Pending requests are cancelled by the tags set when they were queued, so their callbacks
        // do not run afterwards.
        MyUtil.getRequestQueen(getActivity()).cancelAll("getSignRouteData");
        MyUtil.getRequestQueen(getActivity()).cancelAll("getRouteData");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    /**
     * Calendar popup for one open route; as an inner class it writes the fragment's date and
     * dateFirst fields and starts activities through the fragment.
     */
    public class PopupWindows extends PopupWindow {

        public PopupWindows(Context mContext, View parent, GetWayInfoBean getWayInfoBean, final int position) {
            // position indexes the route list held in getWayInfoBean.
            GetWayInfoBean.Msg msg = getWayInfoBean.getMsg().get(position);
            final List<GetWayInfoBean.Msg.Advisetime> advisetimeList = msg.getAdvisetime();
            View view = View.inflate(mContext, R.layout.popupwindow_calendar, null);
            view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_in));
            LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
            ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in_1));
            // Full-screen and focusable; a background drawable is set along with outside touch so
            // taps outside can dismiss the popup.
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            setBackgroundDrawable(new BitmapDrawable());
            setFocusable(true);
            setOutsideTouchable(true);
            setContentView(view);
            // Shown before the calendar is filled in; update() refreshes the popup with the
            // settings above.
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            update();

            final TextView popupwindow_calendar_month = (TextView) view.findViewById(R.id.popupwindow_calendar_month);
            final KCalendar calendar = (KCalendar) view.findViewById(R.id.popupwindow_calendar);
            final Button popupwindow_calendar_bt_enter = (Button) view.findViewById(R.id.popupwindow_calendar_bt_enter);

            // The enter button is hidden, so its handler at the end runs only if the button is
            // made visible again.
            popupwindow_calendar_bt_enter.setVisibility(View.GONE);
            popupwindow_calendar_month.setText(calendar.getCalendarYear() + "年" + calendar.getCalendarMonth() + "月");
            // The first advised time, if any; a route without one opens on the current month.
            date = advisetimeList.size() > 0 ? advisetimeList.get(0).getBegintime() : null;
            if (date != null) {
                // For a begin time shaped year-month-day, the text before the first dash is the
                // year and the text between the first and last dash is the month; the calendar
                // jumps to that month and marks that day.
                int years = Integer.parseInt(date.substring(0, date.indexOf("-")));
                int month = Integer.parseInt(date.substring(date.indexOf("-") + 1, date.lastIndexOf("-")));
                popupwindow_calendar_month.setText(years + "年" + month + "月");
                calendar.showCalendar(years, month);
                calendar.setCalendarDayBgColor(date, R.drawable.calendar_date_focused);
            }
            if (advisetimeList != null) {
                if (advisetimeList.size() > 0) {
                    // Each advised range is expanded by TimeUtil.getEveryDay into a list of days
                    // and colored on the calendar, so several ranges show as several colored
                    // spans.
                    for (int i = 0; i < advisetimeList.size(); i++) {
                        GetWayInfoBean.Msg.Advisetime advisetime = advisetimeList.get(i);
                        if (i == 0) {
                            // The first range's begin time also becomes dateFirst (onItemClick
                            // sets its own for the tapped route).
                            dateFirst = advisetime.getBegintime();
                        }
                        SysPrintUtil.pt("获取到的年份为111111===", advisetime.getBegintime() + "====" + advisetime.getEndtime());
                        listStr = TimeUtil.getEveryDay(advisetime.getBegintime(), advisetime.getEndtime());
                        calendar.setCalendarDaysBgColor(listStr, getResources().getColor(R.color.title_bg));

                        for (int j = 0; j < listStr.size(); j++) {
                            SysPrintUtil.pt("获取到的年份为===", listStr.get(j) + "====" + i);
                        }
                    }
                }
            }
            // A tap on the popup's root view closes it.
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismiss();

                }
            });
            calendar.setOnCalendarClickListener(new KCalendar.OnCalendarClickListener() {

                @Override
                public void onCalendarClick(int row, int col, String dateFormat) {
                }
            });

            calendar.setOnCalendarDateChangedListener(new KCalendar.OnCalendarDateChangedListener() {

                @Override
                public void onCalendarDateChanged(int year, int month) {
                    // Keeps the month heading in step when the calendar changes month, including
                    // through the arrows below.
                    popupwindow_calendar_month.setText(year + "年" + month + "月");
                }
            });


            RelativeLayout popupwindow_calendar_last_month = (RelativeLayout) view.findViewById(R.id.popupwindow_calendar_last_month);
            popupwindow_calendar_last_month.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Moves the calendar back one month, which fires the date-changed listener
                    // above.
                    calendar.lastMonth();

                }
            });

            RelativeLayout popupwindow_calendar_next_month = (RelativeLayout) view.findViewById(R.id.popupwindow_calendar_next_month);
            popupwindow_calendar_next_month.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    calendar.nextMonth();

                }
            });

            popupwindow_calendar_bt_enter.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Same extras as an open-row tap but without a date.
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("getWayInfoBean", getWayInfoBean);
                    bundle.putInt("position", position);
                    Intent intent2 = new Intent(context, SignWebActivity.class);
                    intent2.putExtras(bundle);
                    startActivity(intent2);
                    dismiss();
                }
            });

        }

    }


}
