/*
 * Registers a new account by email. The button handler reads and trims four fields and checks them
 * in a fixed order; only when all checks pass does it POST email, name, password and a token to
 * "User/register" through the shared Volley queue. The reply's JSON "code" and "msg" decide the
 * outcome: 200 shows the message and finishes the host activity, and any other code just shows the
 * message. The request is tagged with this fragment so onDestroy can cancel it.
 */
package com.evvatec.tsxz.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evvatec.tsxz.R;
import com.evvatec.tsxz.bean.RegisterBean;
import com.evvatec.tsxz.constant.HttpConfig;
import com.evvatec.tsxz.constant.MyUtil;
import com.evvatec.tsxz.tools.TimeUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EmailRegisteFragment extends Fragment{
    private EditText et_input_email;//输入邮箱号
    private EditText et_input_name;//输入用户名昵称
    private EditText et_input_password;//密码
    private EditText et_input_againpass;//再次输入密码
    private Button registebtn;//点击注册按钮

    /**
     * These fields are set on each click and read later, when Volley calls getParams. The body
     * therefore carries the values from the click that sent the request.
     */
    private String email;//用户输入的邮箱号

    private String username;//用户输入的用户名或者昵称
    private String userpassword;
    private String comformpassword;
    private Context context;
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        View view = inflater.inflate(R.layout.emailregiste, null);
        initView(view);
        // Assigned after initView, but the listener only uses context on click, by which time it
        // is set.
        context = getActivity();
        return view;
    }

    private void initView(View view) {

        et_input_email = (EditText) view.findViewById(R.id.et_input_email);
        et_input_name = (EditText) view.findViewById(R.id.et_input_name);
        et_input_password = (EditText) view.findViewById(R.id.et_input_password);
        et_input_againpass = (EditText) view.findViewById(R.id.et_input_againpass);
        registebtn = (Button) view.findViewById(R.id.registebtn);
        registebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                email = et_input_email.getText().toString().trim();
                username = et_input_name.getText().toString().trim();
                userpassword = et_input_password.getText().toString().trim();
                comformpassword = et_input_againpass.getText().toString().trim();
                // Checks run in order and only the first failure is shown: email must contain '@',
                // nickname must be 1 to 10 characters, password must be 6 to 14 characters, then
                // the two passwords must match.
                if (!email.contains("@")){
                    Toast.makeText(getActivity(),"请正确输入你的邮箱号",Toast.LENGTH_LONG).show();
                }else if (username.length()==0||username.length()>10){
                    Toast.makeText(getActivity(),"昵称请控制在5个汉字以内",Toast.LENGTH_LONG).show();
                }else if (userpassword.length()>=6&&userpassword.length()<15){
                    if (!userpassword.equals(comformpassword)){
                        Toast.makeText(getActivity(), "两次输入密码不一致..", Toast.LENGTH_SHORT).show();
                    }else {
                        String url = HttpConfig.mergUrl("User/register", null);
                        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                            @Override
                            public void onResponse(String s) {
                                Log.i("Login", "arg0="+s);
                                try {
                                    // Malformed JSON or a missing "code" or "msg" key is caught
                                    // below and only printed, so the user sees no message.
                                    JSONObject jsonObject = new JSONObject(s);
                                    int status = jsonObject.getInt("code");
                                    String desc = jsonObject.getString("msg");
                                    Log.i("Login", "arssdg01111="+status);

                                    if (status==200){
                                        Log.i("Login", "arg01111="+s);

                                        RegisterBean registerBean = JSON.parseObject(s, RegisterBean.class);
                                        Toast.makeText(getActivity(),desc,3000).show();
                                        // On success the host activity is finished, closing the
                                        // registration screen.
                                        getActivity().finish();
                                    }else if (status==300){
                                        Toast.makeText(getActivity(),desc,Toast.LENGTH_SHORT).show();
                                    }else if(status==305){
                                        Toast.makeText(getActivity(),desc,Toast.LENGTH_SHORT).show();
                                    }else {
                                        Toast.makeText(getActivity(),desc,Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                // Any Volley failure, whether no connection, a timeout or an HTTP
                                // error status, shows this same network message.
                                Toast.makeText(getActivity(),"连接服务器失败，请检查网络",Toast.LENGTH_SHORT).show();
                            }
                        }){
                            @Override
                            protected Map<String, String> getParams() throws AuthFailureError {
                                // Volley calls this when building the POST body, so the map is
                                // sent form-encoded with these four keys.
                                HashMap<String, String> keyvalues = new HashMap<String, String>();
                                keyvalues.put("email",email);
                                keyvalues.put("name",username);
                                keyvalues.put("pwd",userpassword);
                                keyvalues.put("token", TimeUtil.getBase64("YOUR_API_TOKEN"));
                                return keyvalues;
                            }
                        };
                        // The tag lets cancelAll(this) in onDestroy find this request while it is
                        // still queued or in flight.
                        request.setTag(EmailRegisteFragment.this);
                        MyUtil.getRequestQueen(context).add(request);
                    }
                }else{
                    Toast.makeText(getActivity(),"密码请控制在6—15位之间",Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // an answer that comes after the screen is left has no screen to show it on
        MyUtil.getRequestQueen(context).cancelAll(this);
    }

}
