/*
 * Shows a paged list of SOS messages fetched by POST, with pull-to-refresh and load-more through
 * the XListView callbacks, both routed into getData. A refresh replaces the shared msgs list and a
 * load-more appends to it, with the adapter reading that same list. While resumed, the fragment
 * keeps location updates running and copies each fix into static latitude and longitude. Resuming
 * also sets isOnline, clears the stored "flag" preference and broadcasts the cleared flag.
 */
package com.evvatec.tsxz.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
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
import com.evvatec.tsxz.tools.TimeUtil;
import com.evvatec.tsxz.util.MyEmptylayout;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import me.maxwin.view.XListView;

import org.json.JSONObject;

/**
 * 求救信息列表
 */

public class SosFragment extends Fragment implements XListView.IXListViewListener,SosActivity.MyBackListern,AMapLocationListener,Runnable {
	private XListView listview;
	private LinkedList<SosBean.Msg> msgs = new LinkedList<SosBean.Msg>();
	private SosAdapter adapter;
	private View rootView;
	private MyEmptylayout emptylayout;
	private SharedPreferences sp;
	/**
	 * Set true in onResume and false in onPause, so it reflects whether this fragment is in the
	 * foreground.
	 */
	public static boolean isOnline = false;
	public static double latitude;
	public static double longitude;
	private int num = 10;


	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		aMapLocManager = LocationManagerProxy.getInstance(getActivity());
		// Asks for a fix every 2000 ms or 10 m of movement; onPause tears the manager down, and
		// onResume makes a new one.
		aMapLocManager.requestLocationData("lbs", 2000, 10, this);
		sp = getActivity().getSharedPreferences("isreadconfig", Context.MODE_PRIVATE);
		// The inflated view is kept and reused when the view is rebuilt; onDestroyView detaches it
		// from its old parent so it can be returned again.
		if(rootView==null){
			rootView = inflater.inflate(R.layout.sos_content,null);
			initView(rootView);
			SosActivity sosActivity = (SosActivity) getActivity();
			sosActivity.setBackListern(this);
		}
		// Runs on every onCreateView, even when the cached view is reused, so the list is reloaded
		// each time.
		getData(true);
		listview.setAdapter(adapter);
		return rootView;
	}

	private void initView(View view){
		listview = (XListView) view.findViewById(R.id.listview);
		listview.setPullLoadEnable(true);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), Sos_Detail.class);
				// Row position is offset by one against msgs, so position 1 opens msgs[0].
				intent.putExtra("item", (Serializable) msgs.get(position - 1));
				startActivity(intent);
			}
		});
		adapter = new SosAdapter(msgs,getActivity(),false);
		listview.setXListViewListener(this);

		//空页面
		emptylayout = new MyEmptylayout(getActivity(), listview,R.layout.view_empty,R.layout.view_loading,R.layout.view_error) {
			@Override
			public void oninitErrorView(View view) {

			}
		};
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * When isrefersh is true the list is replaced; otherwise the new page is appended after the
	 * current last item.
	 */
	private void getData(final boolean isrefersh){
		String Url = HttpConfig.mergUrl("Isos/soslist",null);
		StringRequest stringRequest =new StringRequest(Request.Method.POST, Url, new Response.Listener<String>() {
			@Override
			public void onResponse(String arg0) {
				Log.i("Log1", "onResponsearg0="+arg0);
				try {
					JSONObject jsonObject = new JSONObject(arg0);
					int code = jsonObject.getInt("code");
					// Only code 200 updates the list; any other code shows the server's msg text
					// and leaves the list unchanged.
					if (code == 200 ){
						SosBean sosBean  = JSON.parseObject(arg0,SosBean.class);
						if(isrefersh){
							msgs.clear();
						}
						msgs.addAll(sosBean.getMsg());
						adapter.notifyDataSetChanged();

					}else{
						Toast.makeText(getActivity(),jsonObject.getString("msg"),Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Runs whether or not the response parsed, so the loading state never stays on
					// screen after a reply.
					emptylayout.showView();
					onLoad();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				Log.i("Log1", "onErrorResponsearg0="+arg0);
				// Network or HTTP failures switch to the error layout instead of the list.
				emptylayout.showErrorView();
				onLoad();
			}
		}){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				HashMap<String,String> keyvalues = new HashMap<>();
				// Page size is fixed at 10 per request.
				keyvalues.put("num", num+"");
				String sid = "";
				// 加载更多时以最后一条的id为起点
				if(!isrefersh&&!msgs.isEmpty())
				sid = msgs.get(msgs.size()-1).getSosid();
				// sid is empty on refresh or when nothing is loaded; after 10 items, a load-more
				// sends msgs[9]'s sosid.
				keyvalues.put("sid",sid);
				keyvalues.put("token", TimeUtil.getBase64("YOUR_TOKEN_SECRET"));
				return keyvalues;
			}

		};
		MyUtil.getRequestQueen(getActivity()).add(stringRequest);
	}

	@Override
	public void onDestroyView() {
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		super.onDestroyView();
	}
	@Override
	public void onPublishBakc() {
		// 处理完成后刷新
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
	 * One callback serves both refresh and load-more, so both indicators are stopped whichever one
	 * started.
	 */
	private void onLoad() {
		listview.stopRefresh();
		listview.stopLoadMore();
	}

	@Override
	public void onPause() {
		super.onPause();
		stopLocation();
		isOnline = false;
	}
	@Override
	public void onResume() {
		isOnline = true;
		// The manager is null only after onPause has torn it down, so the first resume does not
		// register a second listener.
		if (aMapLocManager == null) {
			aMapLocManager = LocationManagerProxy.getInstance(getActivity());
			aMapLocManager.requestLocationData("lbs", 2000, 10, this);
		}
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("flag", false);
		// commit writes the flag synchronously before the broadcast below is sent.
		editor.commit();
		Intent intent=new Intent("MESSAGE_RECEIVED_ACTION");
		intent.putExtra("flag",false);
		getActivity().sendBroadcast(intent);
		super.onResume();
	}

	private LocationManagerProxy aMapLocManager = null;
	private AMapLocation aMapLocation;// 用于判断定位超时
	/**
	 * 停止定位
	 */
	private void stopLocation(){
		if (aMapLocManager != null) {
			aMapLocManager.removeUpdates(this);
			aMapLocManager.destory();
		}
		// Clearing the field is what lets onResume detect that updates must be restarted.
		aMapLocManager = null;
	}
	/**
	 * Only the AMapLocation overload records anything; these plain Location callbacks do nothing.
	 */
	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}
	@Override
	/**
	 * 定位结果回调
	 * @param amapLocation 位置信息类
	 */
	public void onLocationChanged(AMapLocation amapLocation) {
		// A null result is ignored, leaving the last stored fix and coordinates in place.
		if (amapLocation != null) {
			this.aMapLocation = amapLocation;// 判断超时机制
			Double geoLat = amapLocation.getLatitude();
			Double geoLng = amapLocation.getLongitude();
			String cityCode = "";
			String desc = "";
			Bundle locBundle = amapLocation.getExtras();
			if (locBundle != null) {
				cityCode = locBundle.getString("citycode");
				desc = locBundle.getString("desc");
			}
			// Static fields, so other code can read the latest position without holding this
			// fragment.
			longitude = geoLng;//经度
			latitude = geoLat;//纬度
			String str = ("定位成功:(" + longitude + "," + latitude + ")"
					+ "精    度    :" + amapLocation.getAccuracy());
		}
	}
	@Override
	public void run() {
		// If no fix has arrived by the time this runs, location updates are stopped; once a fix
		// has been stored they keep running.
		if (aMapLocation == null) {
			stopLocation();// 销毁掉定位
		}
	}
}
