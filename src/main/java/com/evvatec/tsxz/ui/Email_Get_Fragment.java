/*
 * Password-reset screen driven by an email address. The address is checked locally, then posted to
 * the server, which sends the reset mail. The root view is built once and reused across view
 * recreations. onDestroyView detaches it from its old parent so it can be returned again. Requests
 * are tagged with the fragment so onDestroy can cancel them.
 */
package com.evvatec.tsxz.ui;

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

import org.json.JSONObject;

/**
 * 找回密码-邮箱：把帐号的邮箱交给服务器（User/mdPassByEmail），服务器往该邮箱发重置密码的邮件。
 */
public class Email_Get_Fragment extends Fragment {
	private EditText email;
	private Button submit;
	private String emailAddress;
	/**
	 * Cached across onCreateView calls, so the field contents survive when the view is rebuilt.
	 */
	private View rootView;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Built only the first time; later calls hand back the same view and listeners.
		if (rootView == null) {
			rootView = getActivity().getLayoutInflater().inflate(R.layout.email_get, null);
			initView(rootView);
			setListener();
		}
		return rootView;
	}

	private void initView(View rootView) {
		email = (EditText) rootView.findViewById(R.id.forget_user_email);
		submit = (Button) rootView.findViewById(R.id.forget_email_submit);
	}

	private void setListener() {
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Stored in a field because getParams reads it when the request is sent.
				emailAddress = email.getText().toString().trim();
				if (emailAddress.length() == 0) {
					Toast.makeText(getActivity(), "邮箱不能为空", Toast.LENGTH_SHORT).show();
				} else if (!emailAddress.contains("@")) {
					Toast.makeText(getActivity(), "请正确输入你的邮箱号", Toast.LENGTH_SHORT).show();
				} else {
					String url = HttpConfig.mergUrl("User/mdPassByEmail", null);
					StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
						@Override
						public void onResponse(String s) {
							try {
								Log.i("Main", "data=" + s);
								JSONObject jsonObject = new JSONObject(s);
								// The server's message is shown whether or not the reset
								// succeeded.
								Toast.makeText(getActivity(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
								// Only code 200 closes the host activity; any other code leaves
								// the form for another try.
								if (jsonObject.getInt("code") == 200) {
									getActivity().finish();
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
							map.put("email", emailAddress);
							map.put("token", TimeUtil.getBase64("YOUR_TOKEN_SECRET"));
							return map;
						}
					};
					// The fragment itself is the tag, matching cancelAll(this) in onDestroy.
					stringRequest.setTag(Email_Get_Fragment.this);
					RequestQueue requestQueen = MyUtil.getRequestQueen(getActivity());
					requestQueen.add(stringRequest);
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

	@Override
	public void onDestroyView() {
		// A view that still has a parent cannot be added to a new container, so it is detached
		// here before onCreateView returns it again.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		super.onDestroyView();
	}
}
