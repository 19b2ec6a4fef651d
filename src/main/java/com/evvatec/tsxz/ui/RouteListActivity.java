/*
 * Lists the logged-in user's ride sign-ups and opens details for the one tapped. onCreate loads
 * the user, then initView POSTs the user id to OrderFlow/getUserWay. On code 200 the response is
 * parsed into the static getUserWayBean and pruned of cancelled entries, and updateSignRouteData
 * shows it through a new adapter. With more than eight entries, the list height is capped to about
 * eight rows. onItemClick starts FasteningRideNews with the bean and records the tapped entry in
 * static fields.
 */
package com.evvatec.tsxz.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evvatec.tsxz.R;
import com.evvatec.tsxz.adapter.ArealRouteListAdapter;
import com.evvatec.tsxz.bean.GetUserWayBean;
import com.evvatec.tsxz.constant.HttpConfig;
import com.evvatec.tsxz.constant.MyUtil;
import com.evvatec.tsxz.dao.UserInfo;
import com.evvatec.tsxz.tools.TimeUtil;
import com.evvatec.tsxz.util.LoginUserUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RouteListActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private ListView lv_list_route;
    private ImageButton backimg;
    private ArealRouteListAdapter adapter;
    /**
     * One flag per shown sign-up, recreated all false whenever the list is rebuilt, and handed to
     * the adapter.
     */
    private boolean[] getUserWayBeanStates;
    /**
     * Static, like gobegintime and wayPosition, so these values outlive this activity instance and other
     * classes can read them.
     */
    private static GetUserWayBean getUserWayBean;

    /**
     * Both are set in onItemClick. wayPosition holds the tapped list position, not an id taken from the
     * bean.
     */
    public static String gobegintime;
    public static int wayPosition;


    private UserInfo userInfo; //报名人
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.routelist_layout_activity);
        //初始化报名人信息
        userInfo = LoginUserUtil.getUserInfo();

        // initView sends the request, and its getParams reads userInfo, so the user must be loaded
        // first.
        initView();

        lv_list_route.setOnItemClickListener(this);

        backimg.setOnClickListener(this);

    }

    private void initView() {
        lv_list_route = (ListView) findViewById(R.id.lv_list_route);
        backimg = (ImageButton) findViewById(R.id.backimg);

        // Sent on every onCreate; the list stays empty until the response arrives.
        getSignRouteData();

    }


    private void getSignRouteData() {
        String url = HttpConfig.mergUrl("OrderFlow/getUserWay",null);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {

                try {
                    JSONObject result = new JSONObject(s);
                    int code = result.getInt("code");
                    if (code==200){

                         // Stored in the static field so onItemClick can pass the same filtered
                         // bean on.
                         getUserWayBean = JSON.parseObject(s, GetUserWayBean.class);
                        // Cancelled sign-ups (isdelete "1") are dropped, as in the route list.
                        for (int i = 0; i < getUserWayBean.getMsg().size(); i++) {
                            if (getUserWayBean.getMsg().get(i).getIsdelete().equals("1")) {
                                // remove(i--) steps back so the entry that moves into slot i is
                                // checked next. Example: with [A "1", B "0"], i=0 removes A and i
                                // becomes -1; the loop then raises it to 0 and checks B.
                                getUserWayBean.getMsg().remove(i--);
                            }
                        }
                        //更新数据
                        updateSignRouteData(getUserWayBean);

                    }else {
                        // Any other code leaves the list as it was and shows the server's msg.
                        Toast.makeText(getApplicationContext(),result.getString("msg"),Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException ex) {
                    // A malformed body only logs the trace; the list stays empty.
                    ex.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(getApplicationContext(), "连接服务器失败，请检查网络！", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> keyValues = new HashMap<>();

                // The user id is joined with "" to make a string; it and the token are sent as
                // form fields of the POST.
                keyValues.put("userid",userInfo.getUserid()+"");

                //添加token验证
                String tokenBase = TimeUtil.getBase64("YOUR_API_TOKEN");
                keyValues.put("token",tokenBase);
                return keyValues;
            }
        };
        MyUtil.getRequestQueen(getApplicationContext()).add(stringRequest);
    }

    private void updateSignRouteData(GetUserWayBean getUserWayBean) {
        getUserWayBeanStates = new boolean[getUserWayBean.getMsg().size()];

        // A new adapter and a new flag array are built for each response.
        adapter = new ArealRouteListAdapter(this, getUserWayBean, getUserWayBeanStates, R.layout.routelist_select_list,false);

        lv_list_route.setAdapter(adapter);

        // An empty result still gets its adapter; the long toast then says there are no sign-ups
        // yet.
        if (getUserWayBean.getMsg().size() < 1) {
            Toast.makeText(this, "亲,你还未参加过报名", Toast.LENGTH_LONG).show();
        } else {
            // Over eight entries, the height is capped to about eight rows so the list scrolls;
            // eight or fewer keep the layout's own height.
            if (getUserWayBean.getMsg().size() > 8) {

                setHightForListView(lv_list_route, 8);
            }
        }


    }

    //动态计算ListView高度
    private void setHightForListView(ListView listView, int sum) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            // pre-condition
            return;
        }
        int totalHeight = 0;
        // Each row is built and measured with spec 0, which is MeasureSpec UNSPECIFIED, so each
        // row takes its natural height.
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = lv_list_route.getLayoutParams();
        //单项平均高度
        int averageHeight = totalHeight / adapter.getCount();


        // Example: ten rows totalling 1000 px give an average of 100, and sum 8 sets the height to
        // 800.
        params.height = averageHeight * sum;
        listView.setLayoutParams(params);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Passes the whole bean, not the tapped entry. The selection itself travels through the
        // static gobegintime and wayPosition, which are set before the new activity is created because
        // startActivity returns before that happens.
        Intent intent = new Intent(RouteListActivity.this, FasteningRideNews.class);
        intent.putExtra("getUserWayBean", getUserWayBean);
        startActivity(intent);

        // position indexes getMsg() after the isdelete filter, which is the same list the adapter
        // was given.
        GetUserWayBean.Msg msg = getUserWayBean.getMsg().get(position);
        gobegintime = msg.getBmtime();
        wayPosition = position;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back button closes the activity.
            case R.id.backimg:
            finish();
            break;
        }
    }
}
