/*
 * Shows one route's introduction as HTML in a WebView. initView reads wayid, qxstatus and bmtime
 * from the starting intent, builds the views, then calls getWebData. getWebData POSTs wayid and a
 * token to Way/getWayJs. On a code of 200 the reply is parsed into GetWayJsBean and its wayinfo
 * goes to setInfoDataShow, which puts the host before relative image paths and loads the page.
 * Other codes and network errors end in a toast. The request carries a tag so that onDestroy can
 * cancel it if the screen closes first.
 */
package com.evvatec.tsxz.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evvatec.tsxz.R;
import com.evvatec.tsxz.bean.GetWayJsBean;
import com.evvatec.tsxz.constant.HttpConfig;
import com.evvatec.tsxz.constant.MyUtil;
import com.evvatec.tsxz.tools.TimeUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 路线展示
 */
public class RouteList_Detail extends Activity implements View.OnClickListener
{

    private Context context;
    private TextView title;
    private ImageButton back;
    private WebView webView;
    private TextView signBtn;
    /**
     * Extras copied from the starting intent; each stays null when the intent does not carry it,
     * and getParams sends wayid as it stands.
     */
    private String wayid,qxstatus,bmtime;
    /**
     * Set only after a reply with code 200, then read at once for its wayinfo HTML.
     */
    private GetWayJsBean getWayJsBean;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.routelist_detail);
        context=this;
        initView();
    }

    private void initView()
    {
        // The extras are read before any view work because the sign-up label below depends on
        // bmtime.
        if(getIntent()!=null) {
            wayid = getIntent().getStringExtra("wayid");
            qxstatus = getIntent().getStringExtra("qxstatus");
            bmtime = getIntent().getStringExtra("bmtime");
        }
        back= (ImageButton) findViewById(R.id.backimg);
        title= (TextView) findViewById(R.id.second_title_tv);
        title.setText("川藏骑行");
        back.setOnClickListener(this);
        webView= (WebView) findViewById(R.id.routelist_detail_activity_webView);
        signBtn= (TextView) findViewById(R.id.routelist_detail_activity_sign);

        if("1".equals(qxstatus) || "2".equals(qxstatus)){
        }
        // The label is set whatever qxstatus holds, but only for a sign-up: it comes with its bmtime.
        if (bmtime != null) signBtn.setText("已报名\n" + bmtime);
        // The request starts only after webView has been found, because the success listener
        // writes into it.
        getWebData();
    }

    @Override
    public void onClick(View v)
    {
        // Only the back image is handled; any other clicked id does nothing.
        switch (v.getId()){
            case R.id.backimg:
                finish();
                break;

        }
    }


    private void getWebData(){
        // The POST fields are not in the URL; Volley asks getParams for them when it builds the
        // request body.
        String url = HttpConfig.mergUrl("Way/getWayJs", null);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // code is read with org.json first so that a non-200 reply is never mapped
                    // into the bean. A body that is not JSON, or has no code, throws
                    // JSONException; it is printed and the page stays empty.
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        getWayJsBean = JSON.parseObject(response, GetWayJsBean.class);
                        setInfoDataShow(getWayJsBean.getMsg().getWayinfo());
                    } else {
                        Toast.makeText(RouteList_Detail.this, "暂无介绍", Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any VolleyError lands here, including timeouts and non-2xx HTTP status, and
                // leaves the WebView empty.
                Toast.makeText(RouteList_Detail.this, "连接服务器失败，请检查网络！", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> keyvalues = new HashMap<String, String>();
                keyvalues.put("wayid", wayid);
                keyvalues.put("token", TimeUtil.getBase64("YOUR_TOKEN_KEY"));
                return keyvalues;
            }
        };
        // The tag must match the string that onDestroy passes to cancelAll.
        stringRequest.setTag("getWebData");
        MyUtil.getRequestQueen(this).add(stringRequest);
    }

    /***
     * 补全相对图片地址后在WebView中显示路线介绍
     */
    private void setInfoDataShow(String infoDataShow) {
        // Only a body with a src= and no "http" anywhere is rewritten. Example: <img
        // src="/up/a.jpg"> splits into "<img " and "\"/up/a" plus "\">". substring(1) drops the
        // quote, and the host is put before "/up/a.jpg". Every src= is rewritten and all the text
        // after it kept; a picture that is no .jpg keeps its whole path.
        if (infoDataShow.contains("src=") && !infoDataShow.contains("http")) {
            String[] strsplit = infoDataShow.split("src=");
            infoDataShow = strsplit[0];
            // The loop starts at 1 because strsplit[0] is the text before the first src=, and it
            // is already kept as the start of the result.
            for (int i = 1; i < strsplit.length; i++) {
                // A limit of 2 splits only at the first .jpg, so any later .jpg in the same piece
                // stays inside strsplit2[1].
                String[] strsplit2 = strsplit[i].split("\\.jpg", 2);
                strsplit2[0] = strsplit2[0].substring(1);
                infoDataShow += "src="+"\"" + HttpConfig.host("http://203.0.113.1:8060") + strsplit2[0] + (strsplit2.length > 1 ? ".jpg" + strsplit2[1] : "");
            }
        }
        try {
            // The body is wrapped in a UTF-8 page whose style makes each img 95% of the view width
            // and sets small margins.
            webView.loadDataWithBaseURL("fake://not/needed",
                    "<html><head><meta http-equiv='content-type' content='text/html;charset=utf-8'><style type=\"text/css\">img{ width:95%}</style><STYLE TYPE=\"text/css\"> BODY {margin: 3px 0px 0px 0px} </STYLE><BODY TOPMARGIN=5 LEFTMARGIN=0 MARGINWIDTH=0 MARGINHEIGHT=0></head><body bgcolor=\"#ffffff\" line-height:150%>"
                            + new String(infoDataShow.getBytes("utf-8"))
                            + "</body></html>", "text/html", "utf-8",
                    "");
        } catch (UnsupportedEncodingException e) {
            // Java requires every runtime to support utf-8, so this branch is not expected to run.
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling by tag stops a reply from reaching a listener that would write into the views
        // of a destroyed activity.
        MyUtil.getRequestQueen(this).cancelAll("getWebData");
    }
}
