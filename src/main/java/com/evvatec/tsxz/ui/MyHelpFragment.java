/*
 * Lists the SOS requests the logged-in user has sent, inside SosActivity, with pull-to-refresh and
 * paged load-more. getData(true) replaces the rows from the first page. getData(false) appends the
 * next page, using the last row's sosid as the cursor. The root view is built once and reused.
 * onDestroyView detaches it so a later onCreateView can return it again. With no user, an error
 * view is shown; tapping it opens Login, or retries once a user is present.
 */
package com.evvatec.tsxz.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evvatec.tsxz.R;
import com.evvatec.tsxz.adapter.SosAdapter;
import com.evvatec.tsxz.bean.SosBean;
import com.evvatec.tsxz.constant.HttpConfig;
import com.evvatec.tsxz.constant.MyUtil;
import com.evvatec.tsxz.dao.UserInfo;
import com.evvatec.tsxz.tools.TimeUtil;
import com.evvatec.tsxz.util.LoginUserUtil;
import com.evvatec.tsxz.util.MyEmptylayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.maxwin.view.XListView;

public class MyHelpFragment extends Fragment implements View.OnClickListener, SosActivity.MyBackListern,XListView.IXListViewListener{
    private View rootView;
    private UserInfo userInfo;
    private XListView listview;
    private SosAdapter adapter;
    private List<SosBean.Msg> msgs = new ArrayList<>();
    /**
     * Page size, sent as "num" with every request.
     */
    private int num = 10;
    private SosBean bean;
    private MyEmptylayout emptylayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        userInfo = LoginUserUtil.getUserInfo();
        // Inflation, initView and the back-listener registration happen only on the first call;
        // later calls return the same cached view.
        if (rootView ==null ) {
            rootView = inflater.inflate(R.layout.sos_content, null);
            initView(rootView);
            SosActivity sosActivity = (SosActivity) getActivity();
            // The host must be SosActivity; any other activity makes this cast throw
            // ClassCastException.
            sosActivity.setBackListern(this);
        }
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        // a login finished in Login while this view was kept is seen on return
        userInfo = LoginUserUtil.getUserInfo();
    }

    private void initView(View view) {
        listview = (XListView) view.findViewById(R.id.listview);
        // Turns on the footer that triggers onLoadMore.
        listview.setPullLoadEnable(true);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), Sos_Detail.class);
                // Positions count one row ahead of msgs, so position 1 maps to msgs.get(0). The
                // row must be Serializable to pass in the Intent.
                intent.putExtra("item",(Serializable) msgs.get(position-1));
                startActivity(intent);
            }
        });
        adapter = new SosAdapter(msgs, getActivity(),true);
        listview.setAdapter(adapter);
        listview.setXListViewListener(this);

        emptylayout = new MyEmptylayout(getActivity(),listview,R.layout.view_empty,
                R.layout.view_loading,R.layout.view_error){
            @Override
            public void oninitErrorView(View errorView) {
                errorView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads userInfo at tap time, which onResume keeps current.
                        if (userInfo == null) {
                            Intent intent = new Intent(getActivity(), Login.class);
                            startActivity(intent);
                        }else {
                            getData(true);
                        }
                    }
                });
            }
        };
       // First load, which replaces any rows.
       getData(true);
    }
    //获取我发起sos数据
    private void getData(final boolean isrefersh) {
        // Without a user no request is sent; the error view doubles as the login prompt.
        if (userInfo == null) {
            emptylayout.showErrorView();
        }else {
            String url = HttpConfig.mergUrl("Isos/mysos", null);
            StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String arg0) {
                    Log.i("Log1", "MySOSonResponsearg0=" + arg0);
                    try {
                        bean = JSON.parseObject(arg0, SosBean.class);
                    } catch (Exception e) {
                        bean = null;
                    }
                    // Stops the refresh and load-more indicators before branching, so they stop
                    // whichever view follows.
                    onLoad();
                    if (bean == null) {
                        // an empty body or text that is not JSON
                        emptylayout.showErrorView();
                    } else if (bean.getMsg() != null){
                        // Old rows are cleared only once a non-null list has arrived, so a failed
                        // refresh leaves the current rows in place.
                        if (isrefersh) {
                            msgs.clear();
                        }
                        for (SosBean.Msg item : bean.getMsg()
                                ) {
                            // Every row belongs to the current user, so the user's nickname is
                            // stamped on each item for display.
                            item.setUsername(userInfo.getNickname());
                            msgs.add(item);

                        }
                        adapter.notifyDataSetChanged();
                    }else {
                        // A response that parses but has no msg list shows the empty view.
                        emptylayout.showEmptyView();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError arg0) {
                    Log.i("Log1", "MySOSonErrorResponsearg0=" + arg0);
                    emptylayout.showErrorView();
                    onLoad();
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> keyvalues = new HashMap<String, String>();
                    keyvalues.put("num", num + "");
                    String sid ="";
                    // Paging cursor. A refresh, or a load-more on an empty list, sends an empty
                    // sid. Otherwise the last row's sosid is sent, for example "57" with num 10 to
                    // ask for the ten rows after it.
                    if (!isrefersh && !msgs.isEmpty()){
                        sid = msgs.get(msgs.size()-1).getSosid();
                    }
                    keyvalues.put("sid", sid);
                    keyvalues.put("userid", userInfo.getUserid() + "");
                    keyvalues.put("token", TimeUtil.getBase64("TOKEN_SECRET_PLACEHOLDER"));
                    return keyvalues;
                }
            };
            MyUtil.getRequestQueen(getActivity()).add(request);
        }

    }

    @Override
    public void onDestroyView() {
        // The cached view still has its old parent here; without removing it, returning it from
        // the next onCreateView would throw IllegalStateException.
        ViewGroup group = (ViewGroup) rootView.getParent();
        if (group!=null) {
            group.removeView(rootView);
        }
        super.onDestroyView();

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * SosActivity calls this through the back listener; it reloads from the first page.
     */
    @Override
    public void onPublishBakc() {
        getData(true);
    }

    @Override
    public void onRefresh() {
        getData(true);
    }

    @Override
    public void onLoadMore() {
        getData(false);
    }
    /**
     * Both indicators are stopped because the same handler serves refresh and load-more.
     */
    private void onLoad() {
        listview.stopRefresh();
        listview.stopLoadMore();
    }
}
