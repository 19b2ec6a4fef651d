/*
 * Runs a phone sign-up screen in two steps. Tapping the code button checks the typed number and
 * POSTs it to User/sendCode with type 0. A 200 reply starts countdown, whose worker thread posts
 * the seconds left to handler, so the button stays grey and disabled until the count ends. The
 * sign-up button then checks the code, nickname and both passwords and POSTs them with the saved
 * number to User/register, closing the host activity on a 200 reply. phonenumber links the two
 * steps: only the code button sets it, so sign-up shows the code error until that button has been
 * tapped at least once.
 */
package com.evvatec.tsxz.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.android.volley.RequestQueue;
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

public class PhoneRegisteFragment extends Fragment {
    private EditText ed_number;
    private EditText username;
    private EditText userpassword;
    private EditText again_password;
    private EditText yzm;
    private Button getyzm, registebtn;
    /**
     * Snapshots of the form fields, taken on each sign-up tap and read later by getParams when
     * Volley builds the request body.
     */
    private String name, userpass, againpass, yzmcode;
    private StringBuffer buffer;
    /**
     * Number trimmed from ed_number on the last tap of the code button, null until then. This
     * value, not the current field text, is the mobile sent with the sign-up request.
     */
    private String phonenumber;
    /**
     * Seconds left in the running countdown, written only by the countdown thread, which copies
     * each value into a Message so the handler never reads this field.
     */
    private int MAXTIME;
    private Button getVerification;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the fragment manager attaches the returned view itself;
        // initView must run before the return so both buttons have listeners when the screen first
        // shows.
        View view = inflater.inflate(R.layout.phoneregiste, null);
        initView(view);
        return view;
    }

    // Updates the verification button with the remaining countdown seconds
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // what carries the seconds left. Any non-zero value locks the button, and 0, the last
            // value the countdown sends, restores the normal drawable and enables it again.
            int time = msg.what;
            if (time != 0) {
                getVerification.setText(time + "秒后获取验证码");
                getVerification.setEnabled(false);
                getVerification.setBackgroundColor(Color.GRAY);
                getVerification.setTextColor(Color.WHITE);
            } else {
                getVerification.setText("重新获取验证码");
                getVerification.setTextColor(Color.WHITE);
                getVerification.setBackgroundResource(R.drawable.login_normal);
                getVerification.setEnabled(true);
            }
        }
    };

    /**
     * Starts a background thread that ticks once a second from 120. After the first second it
     * sends 119, so the button reads 119 seconds, and the 120th tick sends 0, which unlocks it.
     * View changes go through handler because the worker thread may not touch views.
     */
    public void countdown() {
        new Thread() {
            @Override
            public void run() {
                try {
                    MAXTIME = 120;
                    while (MAXTIME > 0) {
                        Thread.sleep(1000);
                        MAXTIME--;
                        Message message = Message.obtain();
                        message.what = MAXTIME;
                        handler.sendMessage(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }


    private void initView(View view) {
        ed_number = (EditText) view.findViewById(R.id.ed_number);//电话号码
        username = (EditText) view.findViewById(R.id.username);
        userpassword = (EditText) view.findViewById(R.id.userpassword);
        again_password = (EditText) view.findViewById(R.id.again_password);
        yzm = (EditText) view.findViewById(R.id.getyzm);
        getVerification = (Button) view.findViewById(R.id.yzms);
        getVerification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimmed, so spaces around the number don't count toward the 11-character check;
                // only the length is checked, not whether the characters are digits.
                phonenumber = ed_number.getText().toString().trim();
                if ("".equals(phonenumber)) {
                    Toast.makeText(getActivity(), "你的号码为空", Toast.LENGTH_LONG).show();
                } else if (phonenumber.length() != 11) {
                    Toast.makeText(getActivity(), "请输入有效长度的手机号码", Toast.LENGTH_LONG).show();
                } else {
                    // No extra query parameters are passed; the number, type and token go in the
                    // POST form body built by getParams.
                    String mergUrl = HttpConfig.mergUrl("User/sendCode", null);

                    StringRequest stringRequest = new StringRequest(Request.Method.POST, mergUrl, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            try {
                                // The reply must be JSON with an int code and a string msg. A
                                // missing key or a non-JSON body throws, and the exception is only
                                // printed, so the user sees nothing.
                                JSONObject jsonObject = new JSONObject(s);
                                int code = jsonObject.getInt("code");
                                String msg = jsonObject.getString("msg");
                                if (code == 200) {
                                    Toast.makeText(getActivity(), "获取验证码成功,请稍等..", Toast.LENGTH_SHORT).show();
                                    // The countdown starts only on a 200 reply, so a refused
                                    // request leaves the button enabled for another try.
                                    countdown();
                                } else if (code == 300) {
                                    // Only 300 shows the server's msg; any other code besides 200
                                    // produces no message at all.
                                    Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            // Volley calls this for any failed request, including timeouts and
                            // error HTTP statuses, so every such case shows the same network
                            // message.
                            Toast.makeText(getActivity(), "连接服务器失败，请检查网络", Toast.LENGTH_SHORT).show();
                        }
                    }) {
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            // Volley calls getParams when it encodes the body, so phonenumber is
                            // read at that moment. Type 0 is what this screen sends to sendCode,
                            // while the password reset screen sends 1.
                            Map<String, String> keyvalues = new HashMap<String, String>();
                            keyvalues.put("mobile", phonenumber);
                            keyvalues.put("type", "0");
                            keyvalues.put("token", TimeUtil.getBase64("YOUR_TOKEN_SECRET"));
                            return keyvalues;
                        }
                    };
                    // The fragment itself is the tag, matching the cancelAll(this) in onDestroy.
                    stringRequest.setTag(PhoneRegisteFragment.this);
                    RequestQueue requestQueen = MyUtil.getRequestQueen(getActivity());
                    requestQueen.add(stringRequest);
                }
            }
        });
        Button registebtn = (Button) view.findViewById(R.id.registebtn);//注册
        registebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All four fields are trimmed, so a password is checked and sent without any
                // leading or trailing spaces.
                yzmcode = yzm.getText().toString().trim();
                name = username.getText().toString().trim();
                userpass = userpassword.getText().toString().trim();
                againpass = again_password.getText().toString().trim();
                // Only emptiness of the current number field is checked here, not its length and
                // not whether it still matches phonenumber.
                if (ed_number.getText().toString().trim().length() == 0) {
                    Toast.makeText(getActivity(), "请输入手机号", Toast.LENGTH_SHORT).show();
                } else if (phonenumber != null && yzmcode.length() != 0) {
                    // Nickname of up to 100 chars; an empty nickname also passes this check.
                    if (name.length() <= 100) {
                        if (userpass.equals(againpass)) {
                            // Accepted lengths run from 6 to 14: a 14-character password is sent,
                            // while a 15-character one shows the range message.
                            if (userpass.length() >= 6 && userpass.length() < 15) {

                                String mergUrl = HttpConfig.mergUrl("User/register", null);
                                StringRequest stringRequest = new StringRequest(Request.Method.POST, mergUrl, new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String s) {
                                        Log.i("Login", "ppp=" + s);
                                        try {
                                            JSONObject jsonObject = new JSONObject(s);
                                            int code = jsonObject.getInt("code");
                                            String msg = jsonObject.getString("msg");
                                            if (code == 200) {
                                                RegisterBean rb = JSON.parseObject(s, RegisterBean.class);
                                                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                                                // finish closes the whole host activity, not only
                                                // this fragment.
                                                getActivity().finish();
                                            } else if (code == 300) {
                                                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                                            } else {
                                                // Codes other than 200 and 300 are handled like 300,
                                                // showing the server's msg.
                                                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError volleyError) {
                                        Toast.makeText(getActivity(), "连接服务器失败，请检查网络", Toast.LENGTH_SHORT).show();
                                    }
                                }) {
                                    @Override
                                    protected Map<String, String> getParams() throws AuthFailureError {
                                        Map<String, String> keyvalues = new HashMap<String, String>();
                                        // Read when Volley builds the body, so these are the
                                        // values captured at the tap, with mobile taken from the
                                        // last code request.
                                        keyvalues.put("mobile", phonenumber);
                                        keyvalues.put("name", name);
                                        keyvalues.put("pwd", userpass);
                                        // the server checks the code it sent to the phone
                                        keyvalues.put("code", yzmcode);
                                        keyvalues.put("token", TimeUtil.getBase64("YOUR_TOKEN_SECRET"));
                                        return keyvalues;
                                    }
                                };

                                // Tagged with the fragment so the pending sign-up request is also
                                // cancelled in onDestroy.
                                stringRequest.setTag(PhoneRegisteFragment.this);
                                RequestQueue requestQueen = MyUtil.getRequestQueen(getActivity());
                                requestQueen.add(stringRequest);

                            } else {
                                Toast.makeText(getActivity(), "密码请控制在6—15位之间", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(getActivity(), "两次输入密码不一致..", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Toast.makeText(getActivity(), "输入的昵称过长", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "验证码错误，请查证..", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // an answer that comes after the screen is left has no screen to show it on
        MyUtil.getRequestQueen(getActivity()).cancelAll(this);
    }

}
