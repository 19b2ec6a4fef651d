/*
 * Runs a reset-password-by-phone screen. The code button checks the number and POSTs it to
 * User/sendCode with type 1, starting the same 120-second button countdown on a 200 reply. The
 * submit button checks the form and POSTs the number, new password and code to a reset endpoint,
 * closing the host activity when status is 1. The inflated view is kept in rootView and reused
 * across onCreateView calls, so listeners are set only once. onDestroyView detaches it from its
 * old parent so it can be attached again, and tagged requests let onDestroy cancel pending ones.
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
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evvatec.tsxz.R;
import com.evvatec.tsxz.constant.HttpConfig;
import com.evvatec.tsxz.constant.MyUtil;
import com.evvatec.tsxz.tools.TimeUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Phone_Get_Fragment extends Fragment {
    private EditText phone, newPwd, isOkPwd, verificationCode;
    private Button getVerification, submit;
    /**
     * Number from the last tap of the code button, untrimmed. Only the code request uses it; the
     * submit request reads the phone field again.
     */
    private String phoneNum;
    private TextView title;
    /**
     * Seconds left in the running countdown, written only by the countdown thread.
     */
    private int MAXTIME;
    /**
     * Holds the inflated layout for the fragment's whole life; a non-null value means initView and
     * setListener have already run.
     */
    private View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            // Inflated through the activity's inflater with no parent. Later calls return this
            // same view, so typed text and the button's countdown state carry over.
            rootView = getActivity().getLayoutInflater().inflate(R.layout.phone_get, null);
            initView(rootView);
            setListener();
        }
        return rootView;
    }

    private void initView(View rootView) {
        phone = (EditText) rootView.findViewById(R.id.forget_user_phone_email);
        verificationCode = (EditText) rootView.findViewById(R.id.forget_verification_code);
        newPwd = (EditText) rootView.findViewById(R.id.forget_new_pwd);
        isOkPwd = (EditText) rootView.findViewById(R.id.forget_isok);
        getVerification = (Button) rootView.findViewById(R.id.forget_get_verification);
        submit = (Button) rootView.findViewById(R.id.forget_submit);
    }

    private void setListener() {
        getVerification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Not trimmed, so a number with a trailing space has length 12 and is refused as
                // malformed.
                phoneNum = phone.getText().toString();
                if (phoneNum.length() == 0) {
                    Toast.makeText(getActivity(), "手机号码不能为空", Toast.LENGTH_SHORT).show();
                } else if (phoneNum.length() != 11) {
                    Toast.makeText(getActivity(), "手机号码格式不正确", Toast.LENGTH_SHORT).show();
                } else {
                    String url = HttpConfig.mergUrl("User/sendCode", null);
                    StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            try {
                                Log.i("Main", "data=" + s);
                                JSONObject jsonObject = new JSONObject(s);
                                int code = jsonObject.getInt("code");
                                // The countdown starts only when code is 200; any other code,
                                // including 300, shows the server's msg.
                                if (code == 200) {
                                    countdown();
                                    Toast.makeText(getActivity(), "发送验证码成功!", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(getActivity(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                                }


                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            Toast.makeText(getActivity(), "连接服务器失败，请检查网络！", Toast.LENGTH_SHORT).show();
                        }
                    }) {
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            Map<String, String> map = new HashMap<>();
                            map.put("mobile", phoneNum);
                            // Type 1 marks a reset request, where the sign-up screen sends 0.
                            map.put("type", "1");
                            map.put("token", TimeUtil.getBase64("YOUR_TOKEN_SECRET"));
                            return map;
                        }
                    };
                    stringRequest.setTag(Phone_Get_Fragment.this);
                    RequestQueue requestQueen = MyUtil.getRequestQueen(getActivity());
                    requestQueen.add(stringRequest);
                }
            }
        });
        // Runs when the confirm field gains or loses focus. Only gaining focus (b true) checks the
        // new password, and it only warns, never blocking entry or clearing anything.
        isOkPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    String pwd = newPwd.getText().toString();
                    if (pwd.equals("")) {
                        Toast.makeText(getActivity(), "新密码不能为空", Toast.LENGTH_SHORT).show();
                    } else if (pwd.length() < 6) {
                        Toast.makeText(getActivity(), "新密码不能少于6位", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String pwd = newPwd.getText().toString();
                String ok = isOkPwd.getText().toString();
                String verification = verificationCode.getText().toString();
                // The checks run in order and stop at the first failure, so each tap shows one
                // message; the phone field is only checked for emptiness here, not for 11
                // characters.
                if (phone.getText().length() == 0) {
                    Toast.makeText(getActivity(), "请输入手机号", Toast.LENGTH_SHORT).show();
                } else if (verification.length() == 0) {
                    Toast.makeText(getActivity(), "请输入验证码", Toast.LENGTH_SHORT).show();
                } else if (pwd.length() == 0) {
                    Toast.makeText(getActivity(), "请输入新密码", Toast.LENGTH_SHORT).show();
                } else if (ok.length() == 0) {
                    Toast.makeText(getActivity(), "请确认输入新密码", Toast.LENGTH_SHORT).show();
                } else if (pwd.length() == 0 || ok.length() == 0) {

                } else if (pwd.length() < 6 || ok.length() < 6) {
                    // Six characters is the minimum: a 6-character password passes and a
                    // 5-character one stops here. This screen sets no upper limit.
                    Toast.makeText(getActivity(), "密码必须大于6位", Toast.LENGTH_SHORT).show();
                } else if (!pwd.equals(ok)) {
                    Toast.makeText(getActivity(), "两次密码不一致", Toast.LENGTH_SHORT).show();
                } else {
                    // The endpoint is a full address passed through HttpConfig.host, not a path
                    // joined by mergUrl like the code request.
                    String url = HttpConfig.host("http://www.app-portal.example/portal/appregisterController/mdPassByPhone");
                    StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                // This endpoint reports success as status 1, not code 200. msg is
                                // shown either way, and only success closes the host activity; a
                                // missing key throws JSONException, which is only printed.
                                if (jsonObject.getInt("status") == 1) {
                                    Toast.makeText(getActivity(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                                    getActivity().finish();
                                } else {
                                    Toast.makeText(getActivity(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            Toast.makeText(getActivity(), "连接服务器失败，请检查网络！", Toast.LENGTH_SHORT).show();
                        }
                    }) {
                        // the new password and the code go in the form body, not in the URL
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            Map<String, String> map = new HashMap<>();
                            // Fields are read again when the body is built, so the phone sent is
                            // the current field text, which may differ from the phoneNum the code
                            // went to. No token is added here.
                            map.put("mobile", phone.getText().toString());
                            map.put("newpass", newPwd.getText().toString());
                            map.put("code", verificationCode.getText().toString());
                            return map;
                        }
                    };
                    // Tagged with the fragment so onDestroy's cancelAll(this) also drops a pending
                    // reset.
                    stringRequest.setTag(Phone_Get_Fragment.this);
                    RequestQueue requestQueen = MyUtil.getRequestQueen(getActivity());
                    requestQueen.add(stringRequest);
                }
            }
        });
    }

    // Updates the verification button with the remaining countdown seconds
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // what carries the seconds left. Non-zero values keep the button grey and disabled,
            // and the final 0 restores its drawable and enables it.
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
     * Ticks once a second on a worker thread from 120 down to 0. Each value goes to handler, so
     * the first message, after one second, shows 119 and the last, 0, unlocks the button.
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // an answer that comes after the screen is left has no screen to show it on
        MyUtil.getRequestQueen(getActivity()).cancelAll(this);
    }

    @Override
    public void onDestroyView() {
        // rootView outlives its view hierarchy, so it is removed from the container it was
        // attached to. Android allows a view only one parent, so re-adding it in the next
        // onCreateView would otherwise fail.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        super.onDestroyView();
    }
}
