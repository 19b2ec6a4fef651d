/*
 * Shows two swipeable pages: a map of nearby riders and a paged list of live posts. Login
 * broadcasts and every onResume run setUserMsg, which clears old markers, posts a distance of 1
 * through setData and reloads page 1 of the list. setData's response then loads nearby riders as
 * markers through getMapData when the "stadus" preference is on, or asks once for consent.
 * Location fixes update LoginUserUtil and the shared bundle, which toUserLocation hands to
 * APPService. A marker tap sets infoPosintion, and getInfoWindow reads that index back out of
 * nearFriendList.
 */
package com.evvatec.tsxz.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evvatec.tsxz.APPService;
import com.evvatec.tsxz.R;
import com.evvatec.tsxz.adapter.NearOnlineAdatpter;
import com.evvatec.tsxz.adapter.NearViewPagerAdapter;
import com.evvatec.tsxz.bean.GetLiveListBean;
import com.evvatec.tsxz.bean.GetNearlyFriBean;
import com.evvatec.tsxz.broadcast.LoginBroadCast;
import com.evvatec.tsxz.broadcast.LoginListenner;
import com.evvatec.tsxz.constant.HttpConfig;
import com.evvatec.tsxz.constant.MyUtil;
import com.evvatec.tsxz.constant.UserDetailedInfoUtil;
import com.evvatec.tsxz.customview.xListView.XListView;
import com.evvatec.tsxz.dao.UserInfo;
import com.evvatec.tsxz.tools.TimeUtil;
import com.evvatec.tsxz.ui.activity.ChatActivity;
import com.evvatec.tsxz.ui.activity.LiveDetailsInfoActivity;
import com.evvatec.tsxz.util.LoginUserUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The fragment is its own listener for location, map, marker, info-window and login events. Nearly
 * every method calls getActivity() or context, so it only works while attached.
 */
public class NearQYFragment extends Fragment  implements AMapLocationListener, LocationSource,
	AMap.OnMarkerClickListener, AMap.InfoWindowAdapter, AMap.OnMapClickListener, AMap.OnInfoWindowClickListener, AMap.OnMapLoadedListener,LoginListenner {
	
	public static final String GEOFENCE_BROADCAST_ACTION = "com.location.apis.geofencedemo.broadcast";
	
	private Context context;
	private View viewForMap;
	private View viewForOnline;
	private Button map;
	private Button online;
	private ViewPager viewPager;
	private Button setElection;
	
	private View view;
	private ArrayList<View> viewList;
	private TextView title;
	private ImageView myEmail;

	private PopupWindow popElection;
	/**
	 * A null value means no user is logged in. That gates the login prompts, setData and
	 * getMapData. It is re-read in onResume and onLogout.
	 */
	private UserInfo userInfo;
	
	private MapView MapView;
	private Marker marker;
	
	private APPService service;
	/**
	 * Only incremented, once per onResume.
	 */
	private int startNum;
	/**
	 * Service intent, built lazily in toUserLocation only once bundle exists. It is reused for
	 * every start and stopped in onDestroy.
	 */
	private Intent intent;
	/**
	 * Holds "lat", "lng" and "cityName" as strings. It is seeded from stored values in
	 * onCreateView and overwritten on each location fix. setData parses lat/lng from it to decide
	 * which markers to keep.
	 */
	private Bundle bundle;
	/**
	 * Supplied by AMap in activate. Fixes passed to it move the map's my-location layer.
	 */
	private LocationSource.OnLocationChangedListener onLocationChangedListener;
	private AMap amap;
	private LocationManagerProxy locationManagerProxy;
	
	private XListView listView;
	/**
	 * Rows shown in the list. getData replaces it and hands it to a new adapter, and loadMore
	 * appends to that same list. This lets notifyDataSetChanged pick up the appended rows.
	 */
	private ArrayList<GetLiveListBean.Msg> allMsgList;
	private NearOnlineAdatpter adapter;
	/**
	 * One-based page of the live list. It resets to 1 on refresh, is incremented before loadMore,
	 * and is rolled back when loadMore fails.
	 */
	private int page = 1;
	/**
	 * Last nearby-riders response. toMark is called in list order, so index i matches the i-th
	 * marker added, and infoPosintion indexes into this list.
	 */
	private List<GetNearlyFriBean.Msg> nearFriendList;
	
	private List<Marker> nearMarList = new ArrayList<Marker>();
	/**
	 * Every marker added by toMark, so a reload or logout can take them off the map.
	 */
	private List<Marker> markers = new ArrayList<Marker>();
	
	private Dialog dialog;
	/**
	 * Index into nearFriendList set by onMarkerClick. reader reads it when the info window is
	 * built, so the click must come first.
	 */
	private int infoPosintion;
	private ImageView xlv_near_addlive;
	/**
	 * Unread-message dot. The receiver shows it and a tap on the mail icon hides it.
	 */
	private ImageView near_myemail_text_point;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Paired with removeListener in onDestroy, so login events stop reaching the fragment once
		// it is destroyed.
		LoginBroadCast.getIntance().addListener(this);
		LoginUserUtil.setTrackhistoryid(0);
		context = getActivity();
		userInfo = LoginUserUtil.getUserInfo();
		view = inflater.inflate(R.layout.nearqy, null);
		viewList = new ArrayList<View>();
		initView(view, savedInstanceState);
		addListener();
		initDialog();
		// When "stadus" is true, the saved coordinates seed bundle and the service starts at once,
		// before any fresh fix arrives.
		SharedPreferences sp = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
		boolean stadus = sp.getBoolean("stadus", false);
		if (stadus) {
			if (bundle == null) {
				bundle = new Bundle();
			}
			bundle.putString("lat", UserDetailedInfoUtil.getLat(context));
			bundle.putString("lng", UserDetailedInfoUtil.getLng(context));
			bundle.putString("cityName", UserDetailedInfoUtil.getCityName(context));
			bundle.putString("", "");
			toUserLocation();
		}
		return view;
	}
	/**
	 * Order matters. Old markers go first so the reload does not stack duplicates. setData(1)
	 * resets the distance and, through its response, redraws nearby riders. Only then is the list
	 * refetched from page 1.
	 */
	private void setUserMsg() {
		markerRemove(markers);
		if (null != adapter) {
			adapter.setUserInfo(userInfo);
		}
		setData(1);
		page = 1;
		getData(page);
	}
	/**
	 * Takes each marker off the map; the list itself keeps its entries. A null or empty list is
	 * skipped.
	 */
	private void markerRemove(List<Marker> marList) {
		if (listNotEmpty(marList)) {
			for (int i = 0; i < marList.size(); i++) {
				marList.get(i).remove();
			}
		}
	}
	/**
	 * False for both null and empty lists.
	 */
	private boolean listNotEmpty(List<Marker> list) {
		return null != list && list.size() > 0;
	}
	@Override
	public void onLogin() {
		setUserMsg();
	}
	/**
	 * Unlike onLogin, the list is not reloaded. Clearing nearFriendList makes later marker taps
	 * return early. setData only sends a request when the freshly read userInfo is non-null.
	 */
	@Override
	public void onLogout() {
		for (Marker marker : markers) {
			marker.remove();
		}
		nearFriendList.clear();
		userInfo = LoginUserUtil.getUserInfo();
		if (null != adapter) {
			adapter.setUserInfo(userInfo);
		}
		setData(1);
	}
	/**
	 * Login prompt shown when a logged-out user taps the mail icon or a list row. Confirm opens
	 * Login and either button closes it.
	 */
	private void initDialog() {
		dialog = new Dialog(getActivity(), R.style.myDialogStyle);
		View view = getActivity().getLayoutInflater().inflate(R.layout.unlogin_dialog, null);
		Button confirm = (Button) view.findViewById(R.id.confirm);
		Button cancle = (Button) view.findViewById(R.id.cancle);
		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), Login.class);
				startActivity(intent);
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
	}
	/**
	 * Both pages are inflated here. The order of viewList.add fixes page 0 as the map and page 1
	 * as the list, which setCurrentItem and onPageSelected rely on.
	 */
	private void initView(View view, Bundle savedInstanceState) {
		viewPager = (ViewPager) view.findViewById(R.id.near_viewpager);
		title = (TextView) view.findViewById(R.id.title);
		title.setText("附近骑友");
		title.setVisibility(View.GONE);
		map = (Button) view.findViewById(R.id.near_map);
		map.setVisibility(View.VISIBLE);
		online = (Button) view.findViewById(R.id.near_online);
		
		
		online.setVisibility(View.VISIBLE);
		map.setTextColor(getResources().getColor(R.color.white));
		online.setTextColor(getResources().getColor(R.color.gray_e));
		
		myEmail = (ImageView) view.findViewById(R.id.near_myemail);
		myEmail.setVisibility(View.VISIBLE);
		near_myemail_text_point=(ImageView) view.findViewById(R.id.near_myemail_text_point);
		
		setElection = (Button) view.findViewById(R.id.near_set_election);
		
		viewForMap = LayoutInflater.from(getActivity()).inflate(R.layout.near_map_activity, null);
		MapView = (MapView) viewForMap.findViewById(R.id.near_mapview);
		// MapView needs the host lifecycle forwarded. onCreate happens here, and onResume,
		// onPause, onDestroy and onSaveInstanceState follow below.
		MapView.onCreate(savedInstanceState);
		
		service = new APPService(getActivity());
		
		viewForOnline = LayoutInflater.from(getActivity()).inflate(R.layout.near_online_activity,null);
		listView = (XListView) viewForOnline.findViewById(R.id.xlv_near_online);
		xlv_near_addlive = (ImageView) viewForOnline.findViewById(R.id.xlv_near_addlive);
		
		viewList.add(viewForMap);
		viewList.add(viewForOnline);
		viewPager.setAdapter(new NearViewPagerAdapter(viewList));

		// Registering this as the location source and then enabling the my-location layer is what
		// leads the map to call activate.
		amap = MapView.getMap();
		amap.setOnMapClickListener(this);
		amap.setLocationSource(this);// 设置定位监听
		amap.setOnMarkerClickListener(this);// 设置点击marker事件监听器
		amap.setInfoWindowAdapter(this);// 设置自定义InfoWindow样式
		amap.setOnInfoWindowClickListener(this);
		amap.setOnMapLoadedListener(this);// 设置amap加载成功事件监听器
		amap.getUiSettings().setMyLocationButtonEnabled(true);
		amap.setMyLocationEnabled(true);// 显示定位层并且可以触发定位
		amap.setMyLocationType(3);
		amap.moveCamera(CameraUpdateFactory.zoomTo(15));
		// Starts empty rather than null, so onLogout's clear and onMarkerClick's size check work
		// before the first response.
		nearFriendList = new ArrayList<GetNearlyFriBean.Msg>();
	}
	/**
	 * Runs on a new thread each call, and any exception is printed and swallowed. The intent is
	 * created only when bundle is non-null. After that it is reused.
	 */
	private void toUserLocation() {
		new Thread() {
			public void run() {
				try {
					if (intent == null) {
						if (bundle!=null) {
							intent = new Intent("com.evvatec.service.myservice").setPackage(context.getPackageName());
						}
					}
					// Preferences are read on every call because the consent dialog in setData can
					// switch "stadus" on between calls.
					SharedPreferences sp = getActivity().getSharedPreferences("config",
							Context.MODE_PRIVATE);
					long id = sp.getLong("userid", -1);
					boolean stadus = sp.getBoolean("stadus", false);
					// Works on a copy, so blanking lat/lng for a user without consent never alters
					// the shared bundle.
					Bundle b = new Bundle(bundle);
					if (!stadus) {
						b.putString("lat", null);
						b.putString("lng", null);
					}
					intent.putExtra("bundle", b);
					// Calls the service object's onStartCommand directly, passing the bundle copy
					// under the "bundle" extra.
					service.onStartCommand(intent, 10, 1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();
	}
	/**
	 * Posts the chosen distance for the logged-in user; with no user nothing is sent. On code 200
	 * it prunes markers. The finally block then runs whatever the code or a parse failure, but a
	 * network error only shows a toast and skips it.
	 */
	private void setData(final float distance){
		if (null != userInfo) {
			String url = HttpConfig.mergUrl("User/setDistance", null);
			final StringRequest request = new StringRequest(Request.Method.POST, url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String data) {
							try {
								JSONObject object = new JSONObject(data);
								int code = object.optInt("code");
								if (code == 200) {
									// Keeps only on-screen markers exactly at bundle's lat/lng.
									// For example, with lat "30.5" and lng "114.3", a rider marker
									// at any other point is removed before getMapData redraws.
									List<Marker> listMarker = amap.getMapScreenMarkers();
									if (bundle!=null) {
										// Missing or non-numeric lat/lng makes Double.valueOf
										// throw. The catch below absorbs it and the finally block
										// still runs.
										LatLng latLng = new LatLng(Double.valueOf(bundle.getString("lat")), Double.valueOf(bundle.getString("lng")));
										for (int i = 0; i < listMarker.size(); i++) {
											marker = listMarker.get(i);
											if (!latLng.equals(marker.getPosition())) {
												marker.remove();
											}
										}
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}finally{
								SharedPreferences sp = context.getSharedPreferences("config",
										Context.MODE_PRIVATE);
								final SharedPreferences.Editor edit = sp.edit();
								long id = sp.getLong("userid", -1);
								boolean stadus = sp.getBoolean("stadus", false);
								boolean isFirst = sp.getBoolean("isFirst", true);
								if (null != userInfo) {//判断是否有用户登录
									if (stadus) {//再判断是否允许获取地址
										getMapData();
									}else {
										// "isFirst" defaults to true and is set false only by the
										// agree button, so cancelling brings the prompt back on
										// the next setData.
										if (isFirst) {
											alertDialog = new AlertDialog.Builder(context)
											.setTitle("温馨提示")
											.setMessage("如需将个人位置显示在地图上，并获取附近骑友，请在设置中将是否允许附近按钮打开")
											.setNegativeButton("取消", new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													alertDialog.dismiss();
												}
											})
											.setPositiveButton("同意", new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													// Both flags are committed before starting the
													// service and loading riders, so toUserLocation's
													// own read sees "stadus" as true and keeps the
													// coordinates.
													edit.putBoolean("stadus", true).commit();
													edit.putBoolean("isFirst", false).commit();
													alertDialog.dismiss();
													toUserLocation();
													getMapData();
												}
											}).create();
											// The prompt closes only through its two buttons.
											alertDialog.setCancelable(false);
											alertDialog.setCanceledOnTouchOutside(false);
											alertDialog.show();
										}
									}
								}
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError arg0) {
							Toast.makeText(context, "连接服务器失败，请检查网络", Toast.LENGTH_SHORT).show();
						}
					}) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> keyvalues = new HashMap<String, String>();
					keyvalues.put("userid", userInfo.getUserid() + "");
					// Float to text, for example 0.3f becomes "0.3".
					keyvalues.put("distance",distance+"");
					keyvalues.put("token", TimeUtil.getBase64("YOUR_TOKEN_SECRET"));
					return keyvalues;
				}
			};
			MyUtil.getRequestQueen(getActivity()).add(request);
		}
	}
	/**
	 * Kept as a field so the button handlers can dismiss it. A new dialog replaces it each time it
	 * is shown.
	 */
	AlertDialog alertDialog ;
	/**
	 * Page changes recolour the two tab buttons, white for the selected page and gray for the
	 * other. The buttons in turn switch pages.
	 */
	private void addListener() {
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				if (arg0 == 0) {
					map.setTextColor(getResources().getColor(R.color.white));
					online.setTextColor(getResources().getColor(R.color.gray_e));
				}else{
					online.setTextColor(getResources().getColor(R.color.white));
					map.setTextColor(getResources().getColor(R.color.gray_e));
				}
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		map.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(0);
			}
		});
		online.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(1);
			}
		});
		myEmail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (userInfo == null) {
					dialog.show();
				}else{
					// The shared hasNewInfo flag is cleared only while MainActivity.mInstance
					// exists. The Activity_MyMessage screen opens either way.
					if(MainActivity.mInstance!=null){
						MainActivity.hasNewInfo=false;
						near_myemail_text_point.setVisibility(View.GONE);
					}
					Intent intent = new Intent(getActivity(), Activity_MyMessage.class);
					getActivity().startActivity(intent);
				}
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (userInfo == null) {
					dialog.show();
				}else{
				// A tap before any rows have loaded does nothing.
				if(allMsgList == null||allMsgList.size() == 0){
					return;
				}
				Bundle bundleForLiveDetailsInfo=new Bundle();
				// The tapped position is shifted down by one before indexing, for example position
				// 1 opens row 0.
				bundleForLiveDetailsInfo.putSerializable("nearMsg", allMsgList.get(position-1));
				Intent intentToLiveDetailsInfo=new Intent(context,LiveDetailsInfoActivity.class);
				intentToLiveDetailsInfo.putExtras(bundleForLiveDetailsInfo);
				startActivity(intentToLiveDetailsInfo);
				}
			}
		});
		
		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// A pull to refresh always restarts at page 1 and discards the appended pages.
				page = 1;
				getData(page);
			}
			@Override
			public void onLoadMore() {
				// The page is advanced before the request. loadMore's error handler sets it back.
				page++;
				loadMore(page);
			}
		});
		xlv_near_addlive.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (userInfo == null) {
					Intent intent = new Intent(getActivity(), Login.class);
					startActivity(intent);
				}else{
					Intent intent = new Intent(getActivity(),PublishLive.class);
					intent.putExtra("fromWhere","NearQYFragment");
					startActivity(intent);
				}
			}
		});
		
		setElection.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (userInfo == null) {
					Intent intent = new Intent(getActivity(), Login.class);
					startActivity(intent);
				}else{
					// A new popup is built on every tap and shown 21 pixels below the filter
					// button.
					popElection = new PopupWindow(getActivity());
					View popView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_election, null);
					addPopElectionListener(popView);//添加筛选事件		
					popElection.setContentView(popView);
					popElection.setBackgroundDrawable(new BitmapDrawable());
					popElection.setFocusable(true);
					popElection.setOutsideTouchable(false);
					popElection.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
					popElection.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
					popElection.showAsDropDown(setElection,0,21);
				}
			}
		});
	}
/**
 * 添加筛选事件
 * @param popView
 */
private void addPopElectionListener(View popView) {
	// Each button sends its distance through setData and leaves the popup open. For example, the
	// 500 button sends setData(0.5f), and a success prunes markers and then, if allowed, reloads
	// nearby riders.
	Button btn_100 = (Button) popView.findViewById(R.id.pop_election_100);
	Button btn_200 = (Button) popView.findViewById(R.id.pop_election_200);
	Button btn_300 = (Button) popView.findViewById(R.id.pop_election_300);
	Button btn_500 = (Button) popView.findViewById(R.id.pop_election_500);
	Button btn_1000 = (Button) popView.findViewById(R.id.pop_election_1000);
	btn_100.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			setData(0.1f);
		}
	});
	btn_200.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			setData(0.2f);
		}
	});
	btn_300.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			setData(0.3f);
		}
	});
	btn_500.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			setData(0.5f);
		}
	});
	btn_1000.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			setData(1.0f);
		}
	});
}
	/**
	 * 加载第一页数据，或者刷新
	 * @param page
	 */
	private void getData(final int page){
		// Kept until an answer replaces it: the shown rows, taps and load-more use it.
		if (allMsgList == null) {
			allMsgList = new ArrayList<GetLiveListBean.Msg>();
		}
		// Requests 10 rows per page. A page with fewer than 10 rows turns load-more off, for
		// example 7 rows. A full page of 10 turns it on.
		String url = HttpConfig.mergUrl("Live/getLiveList", null);
		final StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String data) {
				try {
					JSONObject object = new JSONObject(data);
					int code = object.optInt("code");
					if (code == 200) {
						GetLiveListBean bean =  JSON.parseObject(data, GetLiveListBean.class);
						if (bean.getMsg().size() < 10) {
							listView.setPullRefreshEnable(true);
							listView.setPullLoadEnable(false);
							
						}else{
							listView.setPullLoadEnable(true);	
							listView.setPullRefreshEnable(true);
						}
						// The list and adapter are replaced together, so a refresh drops rows from
						// earlier loads. loadMore later appends to this same list.
						allMsgList = bean.getMsg();
						adapter = new NearOnlineAdatpter(getActivity(),allMsgList);
						listView.setAdapter(adapter);
					}
					// stopRefresh is called only while a pull refresh is running, since getData
					// also runs from setUserMsg without a pull.
					if(listView.ismPullRefreshing()){
						listView.stopRefresh();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				Toast.makeText(context,"连接服务器失败，请检查网络",Toast.LENGTH_SHORT).show();
				listView.stopRefresh();
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> keyvalues = new HashMap<String, String>();
				keyvalues.put("page", page+"");
				keyvalues.put("num", "10");
				keyvalues.put("token", TimeUtil.getBase64("YOUR_TOKEN_SECRET"));
				return keyvalues;
			}
		};
		MyUtil.getRequestQueen(getActivity()).add(request);
	}
	/**
	 * Appends the next page to allMsgList. It relies on getData having already created adapter for
	 * notifyDataSetChanged. Otherwise the call throws and is caught.
	 */
	private void loadMore(final int page){
		String url = HttpConfig.mergUrl("Live/getLiveList", null);
		final StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String data) {
				try {
					JSONObject object = new JSONObject(data);
					int code = object.optInt("code");
					if (code == 200) {
						GetLiveListBean bean =  JSON.parseObject(data, GetLiveListBean.class);
						if (bean.getMsg().size() < 10) {
							listView.setPullRefreshEnable(true);
							listView.setPullLoadEnable(false);
							
						}else{
							listView.setPullLoadEnable(true);
							listView.setPullRefreshEnable(true);
						}
						allMsgList.addAll(bean.getMsg());
						adapter.notifyDataSetChanged();
					}
					// The footer is stopped whatever the response code, so the list never stays
					// stuck loading.
					listView.stopLoadMore();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				Toast.makeText(context,"连接服务器失败，请检查网络",Toast.LENGTH_SHORT).show();
				// Rolls the page back, for example a failed page 3 resets page to 2, so the next
				// load-more asks for 3 again.
				NearQYFragment.this.page = page - 1;
				listView.stopLoadMore();
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> keyvalues = new HashMap<String, String>();
				keyvalues.put("page", page+"");
				keyvalues.put("num", "10");
				keyvalues.put("token", TimeUtil.getBase64("YOUR_TOKEN_SECRET"));
				return keyvalues;
			}
		};
		MyUtil.getRequestQueen(getActivity()).add(request);
	}
	/**
	 * Fetches nearby riders for the logged-in user and adds one marker per rider in list order. It
	 * does not remove earlier markers itself. setUserMsg and setData's pruning do that first. Any
	 * code other than 200 shows the server's "msg" text.
	 */
	private void getMapData(){
		if (null != userInfo) {
			String url = HttpConfig.mergUrl("User/getNearlyFri", null);
			final StringRequest request = new StringRequest(Request.Method.POST, url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String data) {
							try {
								JSONObject object = new JSONObject(data);
								int code = object.optInt("code");
								if (code == 200) {
									GetNearlyFriBean bean =  JSON.parseObject(data, GetNearlyFriBean.class);
									// Replaces the list, so infoPosintion values from earlier
									// clicks refer to the new riders.
									nearFriendList = bean.getMsg();
									for (int i = 0; i < nearFriendList.size(); i++) {
										GetNearlyFriBean.Msg msg = nearFriendList.get(i);
										toMark(msg);
									}
								}else if (code == 307) {
									Toast.makeText(context, object.optString("msg"), Toast.LENGTH_SHORT).show();
								}else{
									Toast.makeText(context, object.optString("msg"), Toast.LENGTH_SHORT).show();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError arg0) {
							Toast.makeText(context,"获取附近骑友失败，请检查网络",Toast.LENGTH_SHORT).show();
						}
					}) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> keyvalues = new HashMap<String, String>();
					keyvalues.put("userid", userInfo.getUserid() + "");
					keyvalues.put("token", TimeUtil.getBase64("YOUR_TOKEN_SECRET"));
					return keyvalues;
				}
			};
			MyUtil.getRequestQueen(getActivity()).add(request);
		}
	}
	/**
	 * The user is re-read because login state can change while the fragment is hidden. Every
	 * resume therefore reloads markers and the list.
	 */
	@Override
	public void onResume() {
		super.onResume();
		userInfo = LoginUserUtil.getUserInfo();
		MapView.onResume();
		setUserMsg();
		startNum++;
	}
	@Override
	public void onPause() {
		super.onPause();
		// stopLocation releases the proxy and nulls it, so the next activate builds a fresh one.
		MapView.onPause();
		stopLocation();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		MapView.onDestroy();
		LoginBroadCast.getIntance().removeListener(this);
		if (intent != null) {
			getActivity().stopService(intent);
		}
		if (dataReceiverToNearQYFragment != null) {
			getActivity().unregisterReceiver(dataReceiverToNearQYFragment);
			dataReceiverToNearQYFragment = null;
		}
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		MapView.onSaveInstanceState(outState);
	}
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
	/**
	 * The proxy is created only once until stopLocation clears it. 60 * 60 * 1000 gives 3,600,000
	 * ms, one hour between location requests.
	 */
	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		onLocationChangedListener = listener;
		if (locationManagerProxy == null) {
			locationManagerProxy = LocationManagerProxy.getInstance(getActivity());
			locationManagerProxy.requestLocationData("lbs", 60 * 60 * 1000,10, this);
			locationManagerProxy.setGpsEnable(true);
		}
	}
	@Override
	public void deactivate() {
	}
	/**
	 * Only fixes whose error code is 0 are used. Each one updates LoginUserUtil, writes
	 * lat/lng/city into bundle as strings and restarts the service push on a new thread.
	 */
	@Override
	public void onLocationChanged(AMapLocation location) {
		if (onLocationChangedListener != null && location != null) {
			if (location != null && location.getAMapException().getErrorCode() == 0) {
				onLocationChangedListener.onLocationChanged(location);
				Double lat = location.getLatitude();
				Double lng = location.getLongitude();
				String cityName = location.getCity();
				String xianCityName = location.getDistrict();
				LoginUserUtil.setCity(cityName);
				LoginUserUtil.setXian(xianCityName);
				LoginUserUtil.setLatLng(new LatLng(lat, lng));
				if(bundle == null){
					bundle=new Bundle();
				}
				bundle.putString("lat", String.valueOf(lat));
				bundle.putString("lng", String.valueOf(lng));
				bundle.putString("cityName", cityName);
				bundle.putString("", "");
				toUserLocation();
			}
		}
	}
	/**
	 * Safe to call repeatedly, since the proxy is nulled even when it was already null.
	 */
	private void stopLocation(){
		if (locationManagerProxy != null) {
			locationManagerProxy.removeUpdates(this);
			locationManagerProxy.destroy();
		}
		locationManagerProxy = null;
	}
	@Override
	public void onMapClick(LatLng arg0) {
	}
	/**
	 * Picks the icon from the sex field: "男" uses man, "女" uses women, and anything else,
	 * including null, uses green. The icon is anchored at its centre. Non-numeric coordinates
	 * throw here, which aborts the loop in getMapData for the remaining riders.
	 */
	private void toMark(GetNearlyFriBean.Msg msg){
		MarkerOptions markOptions = new MarkerOptions();
		if ("男".equals(msg.getSex())) {
			markOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.man)))
			.anchor(0.5f, 0.5f);
		}else if("女".equals(msg.getSex())){
			markOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.women)))
			.anchor(0.5f, 0.5f);
		}else{
			markOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.green)))
			.anchor(0.5f, 0.5f);
		}
		marker = amap.addMarker(markOptions);
		marker.setTitle("");
		marker.setPosition(new LatLng(
				Double.valueOf(msg.getLat()).doubleValue(), 
				Double.valueOf(msg.getLng()).doubleValue()));
		markers.add(marker);
	}
	/**
	 * Finds the rider whose parsed coordinates equal the marker's position. The first match wins,
	 * so two riders at the same point both resolve to the lower index. Returning false leaves the
	 * map's default click handling in place.
	 */
	@Override
	public boolean onMarkerClick(Marker chooseMarker) {
		if(nearFriendList==null||nearFriendList.size()==0){
			return false;
		}
		for (int i = 0; i < nearFriendList.size(); i++) {
			LatLng latLng = new LatLng(
					Double.valueOf(nearFriendList.get(i).getLat()).doubleValue(), 
					Double.valueOf(nearFriendList.get(i).getLng()).doubleValue());
			if (latLng.equals(chooseMarker.getPosition())) {
				infoPosintion = i;
				chooseMarker.showInfoWindow();
				chooseMarker.setVisible(true);
				break;
			}
		}
		return false;
	}
	@Override
	public View getInfoContents(Marker infoMarker) {
		return null;
	}
	@Override
	public View getInfoWindow(Marker infoMarker) {
		// A new view is inflated for every info window, so the chat button listener is always
		// bound to the current rider.
		View infoWindow = LayoutInflater.from(getActivity()).inflate(R.layout.infowindow_marker, null);
		reader(infoMarker,infoWindow);
		return infoWindow;
	}
	/**
	 * 读取展示数据到infoWindow
	 * @param infoMarker
	 * @param infoWindow
	 */
	private void reader(Marker infoMarker,View infoWindow) {
		Button btnChat = (Button) infoWindow.findViewById(R.id.infowindow_chat);
		TextView infoNickname = (TextView) infoWindow.findViewById(R.id.infowindow_nickname);
		TextView infoHxname = (TextView) infoWindow.findViewById(R.id.infowindow_hxname);
		GetNearlyFriBean.Msg msg = nearFriendList.get(infoPosintion);
		String nickname = msg.getNickname();
		if("".equals(nickname)){
			nickname="骑友";
		}
		infoNickname.setText(nickname);
		infoHxname.setText("总骑行："+msg.getDistance()+"km");
		addInfowindow(btnChat,msg);
	}
	@Override
	public void onInfoWindowClick(Marker infoMarker) {
	}
	/**
	 * The chat button blocks a conversation with the user's own hxname and otherwise opens
	 * ChatActivity with that name as "userId".
	 */
	private void addInfowindow(Button btn,final GetNearlyFriBean.Msg msg){
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String username = msg.getHxname();
				if (username.equals(userInfo.getHxname())) {
					Toast.makeText(getActivity(), "不能与自己对话",Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent(getActivity(), ChatActivity.class);
					intent.putExtra("userId", username);
					startActivity(intent);
				}
			}
		});
	}
	@Override
	public void onMapLoaded() {
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
    @Override
	public void onStart() {
    	// Registers the receiver only once. Since it is unregistered only in onDestroy, the null
    	// check stops repeated onStart calls from registering it twice.
    	if (dataReceiverToNearQYFragment==null) {
    		dataReceiverToNearQYFragment=new DataReceiverToNearQYFragment();
	        IntentFilter filterForAd = new IntentFilter();
	        filterForAd.addAction("com.evvatec.tsxz.ui.NearQYFragment");
	        getActivity().registerReceiver(dataReceiverToNearQYFragment, filterForAd);
		}
    	super.onStart();
    }
    /**
     * Listens for the "com.evvatec.tsxz.ui.NearQYFragment" action. It shows the unread dot only
     * when MainActivity.hasNewInfo is set and never hides it.
     */
    class  DataReceiverToNearQYFragment extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        	if (MainActivity.hasNewInfo) {
        		near_myemail_text_point.setVisibility(View.VISIBLE);
			}
        }
    }
    DataReceiverToNearQYFragment dataReceiverToNearQYFragment;
}
