/*
 * Shows cycling news as one tab per category from the server. onCreateView inflates the layout
 * once and wires a ViewPager, backed by a QxFragmentAdapter over the shared items list, to a tab
 * indicator. It then POSTs to News/getNewsCate. On code 200 it turns each returned category into a
 * QxItem holding a new QxItemFragmernt and refreshes the adapter and indicator. onDestroyView
 * detaches the kept view so the next onCreateView can return it again.
 */
package com.evvatec.tsxz.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evvatec.pagerindicator.TabPageIndicator;
import com.evvatec.tsxz.R;
import com.evvatec.tsxz.adapter.QxFragmentAdapter;
import com.evvatec.tsxz.bean.GetNewsCateBean;
import com.evvatec.tsxz.bean.QxItem;
import com.evvatec.tsxz.constant.HttpConfig;
import com.evvatec.tsxz.constant.MyUtil;
import com.evvatec.tsxz.tools.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class QxNewsFragment extends Fragment {
    private View rootView;
    private ViewPager viewpger;
    private TabPageIndicator tabpageindicator;
    private QxFragmentAdapter fragmentAdapter;
    /**
     * Shared list of tabs, handed to every adapter this fragment builds; entries are only added,
     * in the category response handler.
     */
    private List<QxItem> items = new ArrayList<>();
    private TextView title;
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is kept across view destruction, so inflation, setup and the category request
        // happen once per fragment instance. Later calls return the same view, its pager with a
        // new adapter over the child fragment manager, which is a new one after each removal.
        if (rootView == null) {
            // Inflated without a parent, so nothing is attached here; the fragment manager
            // attaches the returned view.
            rootView = inflater.inflate(R.layout.wxnews, null);
            initView(rootView);
        } else {
            viewpger.setAdapter(fragmentAdapter = new QxFragmentAdapter(getChildFragmentManager(), items));
        }
        return rootView;
    }
    private void initDate() {
        getNewsTitleResult();
    }

    private void initView(View view) {
        viewpger = (ViewPager) view.findViewById(R.id.viewpger);
        fragmentAdapter = new QxFragmentAdapter(getChildFragmentManager(),items);
        viewpger.setAdapter(fragmentAdapter);
        tabpageindicator = (TabPageIndicator) view.findViewById(R.id.tabpageindicator);
        // Bound only after the pager has its adapter; the response handler later refreshes both.
        tabpageindicator.setViewPager(viewpger);
        title = (TextView) view.findViewById(R.id.title);
        title.setText("骑行资讯");
        // The request starts last because its response handler calls notifyDataSetChanged on
        // fragmentAdapter and tabpageindicator, which must already be set by then.
        initDate();
    }
    private void getNewsTitleResult() {
        String url = HttpConfig.mergUrl("News/getNewsCate",null);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    // The body is read twice: org.json for code and msg, then fastjson for the
                    // typed bean once code is 200.
                    JSONObject result = new JSONObject(s);
                    int code = result.getInt("code");
                    if (code==200){
                        GetNewsCateBean getNewsCateBean = JSON.parseObject(s, GetNewsCateBean.class);

                        // Each category becomes one tab: its Msg is stored, serialized under
                        // "item", in the arguments of a new QxItemFragmernt, and the pair is
                        // appended to items in server order. For example, three categories append
                        // three entries.
                        for (GetNewsCateBean.Msg item : getNewsCateBean.getMsg()) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("item",item);
                            QxItemFragmernt qxItemFragmernt = new QxItemFragmernt();
                            qxItemFragmernt.setArguments(bundle);
                            items.add(new QxItem(item,qxItemFragmernt));
                        }
                        // Both views are told about the new entries, so the pages and the tab
                        // titles grow together.
                        fragmentAdapter.notifyDataSetChanged();
                        tabpageindicator.notifyDataSetChanged();
                    }else {
                        // Any code other than 200 adds no tabs and shows the server's msg text.
                        Toast.makeText(rootView.getContext(),result.getString("msg"),Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException ex) {
                    // A body that is not JSON, or that lacks code, only logs the trace; the user
                    // sees nothing.
                    ex.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(rootView.getContext(), "连接服务器失败，请检查网络！", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Sent as form fields of the POST body; token is the only field.
                Map<String,String> keyValues = new HashMap<>();
                String tokenBase = TimeUtil.getBase64("YOUR_API_TOKEN");
                //请求参数加入token验证
                keyValues.put("token",tokenBase);
                return keyValues;
            }
        };
        MyUtil.getRequestQueen(getActivity()).add(stringRequest);
    }


    @Override
    public void onDestroyView() {
        // Detaching the kept view lets the next onCreateView return it again, because Android
        // refuses to add a view that still has a parent.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (null != parent) {
            parent.removeView(rootView);
        }
        super.onDestroyView();
    }
}
