/*
 * Shows the rider's honor list and a header with the points earned so far, both filled from two
 * server calls. onCreate builds the views first, because initView creates the loading dialog that
 * both requests show and dismiss. getjifen always runs and sums the points of completed missions
 * into count. getData runs only when a user is logged in and appends the honor entries to mDatas.
 * The two requests share one dialog, so whichever response arrives first dismisses it.
 */
package com.evvatec.tsxz.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evvatec.tsxz.R;
import com.evvatec.tsxz.adapter.HourAdapter;
import com.evvatec.tsxz.bean.HonerBean;
import com.evvatec.tsxz.bean.MissionBean;
import com.evvatec.tsxz.constant.HttpConfig;
import com.evvatec.tsxz.constant.MyUtil;
import com.evvatec.tsxz.dao.UserInfo;
import com.evvatec.tsxz.tools.TimeUtil;
import com.evvatec.tsxz.util.DialogUtil;
import com.evvatec.tsxz.util.LoginUserUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MedalHonorActivity extends Activity{
	private ListView listview;
	private UserInfo userinfo;
	private DialogUtil dialogUtil;
	/**
	 * Running sum of the points of completed missions; it starts at 0 and only resetdate adds to
	 * it.
	 */
	private int count=0;
	/**
	 * Backing list of the adapter; getData appends to it and then notifies the adapter.
	 */
	private List<HonerBean> mDatas=new ArrayList<HonerBean>();
	private HourAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.medalhonor_activity);
		userinfo = LoginUserUtil.getUserInfo();
		initView();
		getjifen();
		if(userinfo!=null) {
			dialogUtil.show();
			getData();
		}
	}
	private void initView() {
		 // Must run before getjifen and getData, which call show and dismiss on this dialog.
		 dialogUtil = DialogUtil.create(this).setLayoutRes(
				R.layout.login_dialog_o, false);
		listview=(ListView) findViewById(R.id.listview);
		View headview=getLayoutInflater().inflate(R.layout.hour_listhead, null);
		TextView my_jifen=(TextView) headview.findViewById(R.id.my_jifen);
		// The header is first shown with count still 0; resetdate rewrites the same label once the
		// mission totals arrive.
		my_jifen.setText("当前积分"+count+",+14分就是骑士勇士了");
		// Added with isSelectable false so the header row cannot be clicked and sits above the
		// honor items.
		listview.addHeaderView(headview, null, false);
		adapter=new HourAdapter(mDatas, R.layout.hour_listitem, this);
		listview.setAdapter(adapter);
	}
	private void getData() {
		String url= HttpConfig.mergUrl("Way/getHonor",null);
		StringRequest request=new StringRequest(Request.Method.POST,url, new Response.Listener<String>() {
			
			@Override
			public void onResponse(String response) {
				try { 
					JSONObject jsonObject=new JSONObject(response);
					// Only code 200 carries a JSON array in msg; any other code carries text in
					// msg, which is shown as a toast.
					if(jsonObject.getInt("code")==200) {
						String rest = jsonObject.getString("msg");
						List<HonerBean> beans = JSON.parseArray(rest, HonerBean.class);
						// Appends rather than replaces, so calling getData twice would list each
						// honor twice.
						mDatas.addAll(beans);
						adapter.notifyDataSetChanged();
					}else {
						Toast.makeText(MedalHonorActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				}  catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Runs after success, a non-200 code or a parse exception alike, so the dialog
					// never stays up after a response.
					dialogUtil.dismiss();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(MedalHonorActivity.this, "连接服务器失败，请检查网络！", Toast.LENGTH_SHORT).show();
				dialogUtil.dismiss();
			}
		}){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String,String> keyvalues=new HashMap<>();
				// Sent as POST form fields; the token is the Base64 text from TimeUtil.getBase64
				// of a fixed string.
				keyvalues.put("userid", userinfo.getUserid()+"");
				keyvalues.put("token", TimeUtil.getBase64("TOKEN_SECRET_PLACEHOLDER"));
				return keyvalues;
				
			}
		};
		MyUtil.getRequestQueen(this).add(request);
	}
	
	public void back(View view){
		finish();
	}
	
	
	public void getjifen() {
		dialogUtil.show();
		String url = HttpConfig.mergUrl("User/getMissionStatus", null);
		StringRequest request = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.getInt("code") == 200) {
								String ret = jsonObject.getString("msg");
								List<MissionBean> beans = JSON.parseArray(ret,
										MissionBean.class);
								// Points are summed only on code 200; any other code leaves the
								// header at its current value without a message.
								resetdate(beans);
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							dialogUtil.dismiss();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(getApplicationContext(), "连接服务器失败，请检查网络！",
								Toast.LENGTH_SHORT).show();
						dialogUtil.dismiss();
					}
				}) {
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				Map<String, String> keyvalues = new HashMap<String, String>();
				keyvalues.put("user",
						userinfo.getUserid()+ "");
				keyvalues.put("token",
							TimeUtil.getBase64("TOKEN_SECRET_PLACEHOLDER"));
					return keyvalues;
			}

		};
		MyUtil.getRequestQueen(this).add(request);
	}
	/**
	 * Keeps the missions whose iscomplete is nonzero, then adds their jifen values to count. For
	 * example, missions (iscomplete 1, jifen "5"), (0, "3") and (2, "") raise count by 5. A jifen
	 * that is not a whole number makes parseInt throw, which the caller's catch absorbs, so the
	 * label is not updated.
	 */
	private void resetdate(final List<MissionBean> beans) {
		final List<MissionBean> complite = new ArrayList<MissionBean>();
		for (MissionBean missionBean : beans) {
			if (missionBean.getIscomplete() != 0) {
				complite.add(missionBean);
			}
		}
		// The label lives in the list header, so listview.findViewById finds it there.
		for (MissionBean missionBean : complite) {
			String jifen = missionBean.getJifen();
			if (jifen != null && !"".equals(jifen)) {
				count+=Integer.parseInt(jifen);				
			}
		}
		((TextView) listview.findViewById(R.id.my_jifen)).setText("当前积分"+count+",+14分就是骑士勇士了");
	}
}
