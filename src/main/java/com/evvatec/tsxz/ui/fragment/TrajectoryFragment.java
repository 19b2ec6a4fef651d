/*
 * Records a live route on an AMap map view: each accepted location fix is appended to an in-memory
 * point list, redrawn as a green polyline and summed into kilometres with a haversine formula. The
 * first accepted fix either resumes the last stored unfinished track for this route or asks the
 * server to create a new one. After that, a 10-second timer refreshes speed, distance, time and
 * today's totals by adding this session's figures to totals read from the local database. Pausing
 * and finishing each save the session locally and post it to the server; resuming clears the point
 * list and restarts timing, so every session is measured from its own start. A broadcast opens the
 * route-line screen with the points collected so far.
 */
package com.evvatec.tsxz.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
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
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evvatec.tsxz.R;
import com.evvatec.tsxz.bean.GetIndexWayBean;
import com.evvatec.tsxz.bean.TracRoadBean;
import com.evvatec.tsxz.constant.HttpConfig;
import com.evvatec.tsxz.constant.MyUtil;
import com.evvatec.tsxz.dao.DetialRoad;
import com.evvatec.tsxz.dao.DetialRoad_Detaile;
import com.evvatec.tsxz.dao.QxRoad;
import com.evvatec.tsxz.dao.UserInfo;
import com.evvatec.tsxz.tools.TimeUtil;
import com.evvatec.tsxz.ui.RouteLine;
import com.evvatec.tsxz.ui.activity.JourneyActivity;
import com.evvatec.tsxz.util.DatabaseUtil;
import com.evvatec.tsxz.util.LoginUserUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.ByteArrayOutputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the map's location source, as the receiver of AMap fixes, and as the target of
 * JourneyActivity's button callback, click().
 */
public class TrajectoryFragment extends Fragment implements AMapLocationListener,
		LocationSource, JourneyActivity.onBtnClickListener {

	/**
	 * Fires on the action registered in onStart and hands the live point list to RouteLine under
	 * "positions"; LinkedList goes through putExtra's Serializable overload, so the receiver gets
	 * the points as they are when the broadcast arrives.
	 */
	class DataReceiverForTrajectory extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Intent intent2 = new Intent(TrajectoryFragment.this.getActivity(), RouteLine.class);
			intent2.putExtra("positions", latLngs);
			TrajectoryFragment.this.startActivity(intent2);
		}
	}

	private DetialRoad_Detaile detialRoad_Detaile;
	/**
	 * Set only by click() while tracking is running, so that a successful pause response also
	 * finishes the activity.
	 */
	private boolean isneedfinish;
	private TextView timetextview;
	/**
	 * Route-level record for this way id, either loaded in initView or created in addTrac; a
	 * qxstatus of 2 marks it finished and makes startTrac begin a new track.
	 */
	private QxRoad dailyRoad;
	/**
	 * Cumulative type-2 record for the current track; startTimer reloads it, and savedb overwrites
	 * it with running totals.
	 */
	private DetialRoad detialRoad;
	private Dialog pausedialog;
	private DatabaseUtil databaseUtil;
	private TextView todaymailetextview;
	private TextView speedt2extview;
	private TextView speedt1extview;
	private TextView alreadtextview;
	/**
	 * Created once in onStart and reused on later starts; onDestroy unregisters it.
	 */
	DataReceiverForTrajectory dataReceiverForTrajectory;

	private DisplayImageOptions options;// 图片缓存的配置

	/**
	 * Replaced by a new Timer on each startTimer call; pauseGps and stopGps cancel the current
	 * one.
	 */
	private Timer timer;

	/**
	 * 结束按钮
	 */
	private ImageButton stopbtn;
	/**
	 * 暂停按钮
	 */
	private ImageButton statuscheckbox;
	/**
	 * 为第一次打开
	 */
	private boolean isFirst = true;
	/**
	 * 初始化地图控制器对象
	 */
	private AMap aMap;
	/**
	 * location监听器
	 */
	private LocationSource.OnLocationChangedListener locationChangedListener;

	/**
	 * 定位位置提供者对象
	 */
	private LocationManagerProxy mLocationManagerProxy;

	/**
	 * Shared by several views: trac_create while addTrac waits, the photo sheet and the finish
	 * confirmation, each set with setContentView before showing.
	 */
	private Dialog dialog;

	/**
	 * 保存轨迹的所有经纬度对象
	 */
	private LinkedList<LatLng> latLngs = new LinkedList<LatLng>();

	/**
	 * Line currently drawn on the map; drawpolyLine replaces it on every fix.
	 */
	private Polyline polyline;

	/**
	 * Bound to the looper of the thread that creates the fragment; the timer posts through it so
	 * the TextViews are updated on that thread rather than on the Timer thread.
	 */
	private Handler handler = new Handler();

	private UserInfo userInfo;

	/**
	 * 订单的流水号
	 */
	private long orderflow=0;
	
	/**
	 * 路线玩法的id
	 */
	private long wayid;

	/**
	 * Taken from the latest fix and used as both beginname and endname in the pause and finish
	 * requests.
	 */
	private String city;

	private String street;
	/**
	 * 晴轩名称
	 */
	private String wayname;

	/**
	 * 晴轩图片
	 */
	private String wayimg;

	/**
	 * 路线玩法的状态(真实)
	 */
	private String qxstatus;

	/**
	 * 路线玩法的类型
	 */
	private String waytype;

	/**
	 * 路线的有效开始时间
	 */
	private String btime;

	/** 地球半径 **/
	private static final double EARTH_RADIUS = 6378137;

	private MapView mapView;
	/**
	 * Cached so onCreateView inflates and wires the layout only once.
	 */
	private View rootView;
	public void setBackListener(onBackListener backListener) {
		this.backListener = backListener;
	}

	private onBackListener backListener;
	/**
	 * True after a confirmed pause and flipped back by the continue dialog; it picks which dialog
	 * the status button opens and whether click() finishes straight away.
	 */
	private boolean ispaused;
	private Dialog pausedialog2;
	private GetIndexWayBean getIndexWayBean;
	/**
	 * Reset in startTimer and on resume; getCastTime measures from it, and it is sent as
	 * begintime.
	 */
	private long starttime=new Date().getTime();//自动获取轨迹的开始时间

	/**
	 * Stored totals for type 2 (kilometres, hours). The timer adds only this session's distance
	 * and time to them, so they are reloaded on resume after the pause has saved its session.
	 */
	private double All_todaymaileage=0.00;
	private double All_totalcasttime=0.00;
	private double All_totalmaileage=0.00;
	
	/**
	 * Cast time, mileage and trackset of the stored detail record for the current track, read in
	 * startTimer. lasttrackset is prefixed when saving, so the stored trackset grows across
	 * sessions.
	 */
	private double lastcasttime=0.00;
	private double lastmaileage=0.00;
	private String lasttrackset="";

	/**
	 * The route data comes from the arguments bundle read in initView, not from these parameters.
	 */
	public TrajectoryFragment(JourneyActivity journeyActivity, String wayid) {
		super();
	}

	/** For the system, which recreates the fragment with its arguments after a restart. */
	public TrajectoryFragment() {
	}

	/**
	 * When rootView already exists, the same view is returned with its map and listeners, so
	 * nothing is built twice; the user info is still refreshed on every call.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		userInfo = LoginUserUtil.getUserInfo();
		LoginUserUtil.setFromWhere(2);
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.tracdailyofroad, null);
			initView(rootView,savedInstanceState);
			initDialog();
			initDialog2();
			initOption();
		}
		return rootView;
	}

	/**
	 * These options are used only by getSmallimg's synchronous load, with the app icon standing in
	 * while loading, for an empty URI and on failure.
	 */
	private void initOption() {
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.appicon) // 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.appicon)// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.appicon) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)// 设置图片缩放方式
				.build();// 创建配置过得DisplayImageOption对象
	}
	
	

	// 初始化
	private void initView(View view,Bundle savedInstanceState) {
		stopbtn = (ImageButton) view.findViewById(R.id.stopbtn);
		stopbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button stays disabled until startTimer runs, so the finish dialog cannot
				// open before a track exists.
				if (stopbtn.isEnabled()) {
					showDialog(true);
				}
			}
		});

		// The arguments must hold "getIndexWayBean"; its way id must parse as an int, or parseInt
		// throws NumberFormatException. The result is widened to long.
		getIndexWayBean = (GetIndexWayBean) getArguments().getSerializable(
				"getIndexWayBean");
		wayid = Integer.parseInt((getIndexWayBean.getMsg().getWayid()));
		wayname = getIndexWayBean.getMsg().getWayname();
		wayimg = getIndexWayBean.getMsg().getWayimg();
		qxstatus = getIndexWayBean.getMsg().getQxstatus();
		waytype = getIndexWayBean.getMsg().getWaytype();
		btime = getIndexWayBean.getMsg().getBtime();
		
		// The host must be a JourneyActivity or the cast throws; registering lets the activity
		// call click().
		JourneyActivity activity = (JourneyActivity) getActivity();
		activity.setClickListener(this);
		// 初始化地图
		mapView = (MapView) view.findViewById(R.id.mapview);
		// The MapView needs onCreate with the saved state before getMap is used below.
		mapView.onCreate(savedInstanceState);
		alreadtextview=(TextView) view.findViewById(R.id.alreadtextview);
		todaymailetextview=(TextView) view.findViewById(R.id.todaymailetextview);
		speedt2extview=(TextView) view.findViewById(R.id.speedt2extview);
		speedt1extview=(TextView) view.findViewById(R.id.speedt1extview);
		timetextview=(TextView) view.findViewById(R.id.timetextview);
		
		dialog = new Dialog(getActivity(), R.style.myDialogStyle);
		dialog.setContentView(R.layout.trac_create);

		databaseUtil = DatabaseUtil.getInstance(getActivity());
		// 切换的复选框
		statuscheckbox = (ImageButton) view.findViewById(R.id.statuscheckbox);
		statuscheckbox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the pause dialog while tracking and the continue dialog while paused.
				if (!ispaused) {
					pausedialog.show();
				} else {
					pausedialog2.show();
				}
			}
		});
		// Both buttons wait for startTimer, which enables them once the track is known.
		statuscheckbox.setEnabled(false);
		stopbtn.setEnabled(false);

		aMap = mapView.getMap();
		// 设置定位监听
		aMap.setLocationSource(this);
		// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
		// 设置定位的类型为定位模式 ，可以由定位、跟随或地图根据面向方向旋转几种
		aMap.getUiSettings().setMyLocationButtonEnabled(true);
		// Enabling the location layer makes the map call activate(), which starts location updates
		// through start().
		aMap.setMyLocationEnabled(true);
		// 地图根据面向方向旋转
		aMap.setMyLocationType(3);
		databaseUtil = DatabaseUtil.getInstance(getActivity());
		// May be null when no track exists for this way id; startTrac then creates one.
		dailyRoad = databaseUtil.searchLastQxRoadWithWayId(wayid);
		// Totals for type 2 are read here and again when tracking resumes; only this session's
		// values are added on top.
		All_totalmaileage=databaseUtil.getTotalMileage(2);
		All_todaymaileage=databaseUtil.getToadayTotalMileage(2);
		All_totalcasttime=databaseUtil.getTotalCastTime(2);
	}

	public void initDialog() {
		pausedialog = new Dialog(getActivity(), R.style.myDialogStyle);
		View content = getActivity().getLayoutInflater().inflate(
				R.layout.trac_dialog_pause, null);
		Button errbtn = (Button) content.findViewById(R.id.errbtn);
		Button surebtn = (Button) content.findViewById(R.id.surebtn);
		errbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pausedialog.dismiss();
			}
		});
		surebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag and icon change before PauseTrac, which saves the session and stops
				// both updates and the timer.
				pausedialog.dismiss();
				ispaused = true;
				statuscheckbox.setImageResource(R.drawable.d_c);
				PauseTrac();
			}
		});
		pausedialog.setContentView(content);
	}

	public void initDialog2() {
		pausedialog2 = new Dialog(getActivity(), R.style.myDialogStyle);
		View content = getActivity().getLayoutInflater().inflate(
				R.layout.trac_dialog_continue, null);
		Button errbtn = (Button) content.findViewById(R.id.errbtn);
		Button surebtn = (Button) content.findViewById(R.id.surebtn);
		errbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pausedialog2.dismiss();
			}
		});
		surebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pausedialog2.dismiss();
				// ispaused is true here, so this sets it back to false.
				ispaused = !ispaused;
				starttime=new Date().getTime();
				statuscheckbox.setImageResource(R.drawable.d_b);
				// Clearing the points makes this session's distance start at zero; the previous
				// session's points are already in the stored trackset and totals.
				latLngs.clear();
				// The stored totals now hold the session before the pause.
				All_totalmaileage=databaseUtil.getTotalMileage(2);
				All_todaymaileage=databaseUtil.getToadayTotalMileage(2);
				All_totalcasttime=databaseUtil.getTotalCastTime(2);
				startTimer();
				
				// pauseGps kept both the proxy and the listener, so updates restart without the
				// map calling activate again.
				start(locationChangedListener);
				
			}
		});
		pausedialog2.setContentView(content);
	}



	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops location updates and the timer before the map is destroyed, and removes the
		// receiver registered in onStart.
		deactivate();
		getActivity().unregisterReceiver(dataReceiverForTrajectory);
		mapView.onDestroy();
	}

	
	/**
	 * Asks for "lbs" fixes with at least 15 000 ms and 100 m between updates. The proxy is created
	 * lazily and reused after pauseGps; stopGps destroys it, so the next call builds a new one.
	 */
	private void start(LocationSource.OnLocationChangedListener listener) {

		locationChangedListener = listener;
		if (mLocationManagerProxy == null) {
			mLocationManagerProxy = LocationManagerProxy
					.getInstance(getActivity());
		}
		mLocationManagerProxy.setGpsEnable(true);
		mLocationManagerProxy.requestLocationData(
				"lbs", 15 * 1000, 100, this);

	}

	/**
	 * 暂停获取数据
	 */
	public void pauseGps() {
		// Unlike stopGps, this keeps the proxy and listener so that start can resume from them.
		if (mLocationManagerProxy != null) {
			mLocationManagerProxy.removeUpdates(this);
		}
		if (timer != null) {
			timer.cancel();
		}
	}

	private void stopGps() {

		// With the listener cleared, onLocationChanged ignores any fix that still arrives.
		locationChangedListener = null;
		if (mLocationManagerProxy != null) {
			mLocationManagerProxy.removeUpdates(this);
			mLocationManagerProxy.destroy();
		}
		mLocationManagerProxy = null;
		if (timer != null) {
			timer.cancel();
		}
	}

	/**
	 * The plain Android callbacks belong to the listener interface; only the AMapLocation overload
	 * below does anything.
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
	public void onLocationChanged(AMapLocation amapLocation) {
		// A fix is used only while a map listener is set and the AMap error code is 0.
		if (locationChangedListener != null && amapLocation != null) {
			if (amapLocation != null
					&& amapLocation.getAMapException().getErrorCode() == 0) {
				double latitude = amapLocation.getLatitude();
				double longgitude = amapLocation.getLongitude();
				double altitude = amapLocation.getAltitude();
				city = amapLocation.getCity();
				street = amapLocation.getStreet();
				String xian=amapLocation.getDistrict();
				LoginUserUtil.setLatLng(new LatLng(latitude,longgitude));
				LoginUserUtil.setCity(city);
				LoginUserUtil.setXian(xian);
				// Every accepted fix goes into the point list, so distance and trackset cover
				// every fix since the last resume.
				latLngs.add(new LatLng(latitude, longgitude));
				locationChangedListener.onLocationChanged(amapLocation);

				// isFirst is never reset, so only the very first fix centres the map at zoom 18
				// and runs startTrac; resuming goes through startTimer directly.
				if (isFirst) {
					aMap.moveCamera(CameraUpdateFactory
							.changeLatLng(new LatLng(latitude, longgitude)));
					aMap.moveCamera(CameraUpdateFactory.zoomTo(18));
					startTrac(longgitude, latitude, altitude);
					isFirst = false;
				}
				drawpolyLine();
			}
		}
	}

	/**
	 * Rebuilds the whole line from all points on each fix, so the work grows with the track. The
	 * new line is added before the old one is removed.
	 */
	private void drawpolyLine() {
		PolylineOptions options = new PolylineOptions();
		options.addAll(latLngs);
		options.color(Color.GREEN);
		options.width(10);
		options.geodesic(true);
		options.isDottedLine();

		Polyline polyline2 = aMap.addPolyline(options);
		if (polyline != null) {
			polyline.remove();
		}
		polyline = polyline2;
	}

	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		start(listener);
	}

	@Override
	public void deactivate() {
		stopGps();
	}

	/**
	 * 显示拍照对话框
	 * 
	 * @param view
	 */
	public void takephoto(View view) {
		// Reuses the shared dialog as a bottom sheet as wide as the screen; the window attributes
		// are applied after show.
		View view2 = getActivity().getLayoutInflater().inflate(
				R.layout.takephotodialog, null);
		dialog.setContentView(view2);
		dialog.show();
		WindowManager.LayoutParams layoutParams = dialog.getWindow()
				.getAttributes();
		DisplayMetrics outMetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(outMetrics);
		layoutParams.width = outMetrics.widthPixels;
		layoutParams.gravity = Gravity.BOTTOM;
		dialog.getWindow().setAttributes(layoutParams);
	}
	
	
	


	@Override
	public void onStart() {
		if (dataReceiverForTrajectory == null) {
			dataReceiverForTrajectory = new DataReceiverForTrajectory();
		}
		IntentFilter filterForAd = new IntentFilter();
		filterForAd.addAction("com.evvatec.tsxz.ui.fragment.TrajectoryFragment");
		// Broadcasts with this action open RouteLine through DataReceiverForTrajectory.
		getActivity().registerReceiver(dataReceiverForTrajectory, filterForAd);
		super.onStart();
	}

	private void showDialog(boolean isfinish) {
		View view2 = getActivity().getLayoutInflater().inflate(
				R.layout.trac_dialog, null);

		Button errbtn = (Button) view2.findViewById(R.id.errbtn);
		Button surebtn = (Button) view2.findViewById(R.id.surebtn);
		errbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		surebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				complite();
			}
		});
		dialog.setContentView(view2);
		dialog.show();
		WindowManager.LayoutParams layoutParams = dialog.getWindow()
				.getAttributes();
		// Gravity is set back to centre because takephoto may have left the shared dialog at the
		// bottom.
		layoutParams.gravity = Gravity.CENTER;
		dialog.getWindow().setAttributes(layoutParams);
	}

	/**
	 * Saves locally first, marking dailyRoad finished, then posts status 2. The point list is
	 * cleared and the activity finishes whether the server answers, fails or returns unparsable
	 * text.
	 */
	private void complite() {
		savedb(true);

		String url = HttpConfig.mergUrl("TrackHistory/pause", null);
		StringRequest request = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							int code = jsonObject.getInt("code");
							Toast.makeText(getActivity(),
									jsonObject.getString("msg"),
									Toast.LENGTH_SHORT).show();

						} catch (JSONException e) {
							e.printStackTrace();
						} finally {
							latLngs.clear();
							getActivity().setResult(Activity.RESULT_OK,getActivity().getIntent());
							getActivity().finish();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(getActivity(), "连接服务器失败，请检查网络！",
								Toast.LENGTH_SHORT).show();
						latLngs.clear();
						getActivity().setResult(Activity.RESULT_OK,getActivity().getIntent());
						getActivity().finish();
					}

				}) {
			protected Map<String, String> getParams()
					throws AuthFailureError {
				HashMap<String, String> keyvalues = new HashMap<>();
				keyvalues.put("userid", userInfo.getUserid() + "");
				LatLng tlatng = null;
				// The last point supplies lng and lat; with no points both are sent as empty
				// strings.
				if (latLngs.size() != 0) {
					tlatng = latLngs.get(latLngs.size() - 1);
				}
				// Only this session's points are sent, unlike the stored trackset, which also
				// holds earlier sessions.
				keyvalues.put("trackset", getTrackset());
				keyvalues.put("status", "2");
				keyvalues.put("orderflow", orderflow + "");//订单的流水号
				keyvalues.put("trackhistoryid", dailyRoad.getTrackhistoryid()
						+ "");// 轨迹的ID
				keyvalues.put("totalmileage", getAllMile() + "");// 轨迹已行驶的总里程数
				keyvalues.put("casttime", getCastTime() + "");// 轨迹已消耗的总时间
				keyvalues.put("lng",
						tlatng == null ? "" : tlatng.longitude + "");
				keyvalues
						.put("lat", tlatng == null ? "" : tlatng.latitude + "");
				keyvalues.put("begintime", starttime+"");
				keyvalues.put("endtime", new Date().getTime() + "");
				keyvalues.put("wayname",wayname);
				keyvalues.put("beginname",city+"("+street+")");
				keyvalues.put("endname", city + "(" + street + ")");
				// This runs when Volley builds the request body, so the blocking image load and
				// compression happen then.
				keyvalues.put("smallimg", getSmallimg(wayimg));
				
				keyvalues.put("token", TimeUtil.getBase64("YOUR_TOKEN_KEY"));
				return keyvalues;
			}
		};
		MyUtil.getRequestQueen(getActivity()).add(request);

	}

	/**
	 * Loads the route image synchronously, compresses it to JPEG at quality 50 and Base64-encodes
	 * it with DEFAULT flags, which insert line breaks.
	 */
	private String getSmallimg(String uri) {
		Bitmap bitmap = ImageLoader.getInstance().loadImageSync(uri, options);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
		byte[] b = Base64.encode(baos.toByteArray(), Base64.DEFAULT);
		return new String(b);
	}

	/**
	 * Writes longitude before latitude, with a bar after each point; two points give
	 * "120.1,30.2|120.2,30.3|", and an empty list gives "".
	 */
	private String getTrackset() {
		StringBuilder builder = new StringBuilder();
		if (latLngs.size() > 0) {
			for (LatLng item : latLngs) {
				builder.append(item.longitude + "," + item.latitude + "|");
			}
		}
		return builder.toString();
	}

	private void startTrac(final double longitude, final double latitude,
			final double height) {
		// A stored track whose status is not 2 is still open and simply resumes; a missing or
		// finished one makes addTrac create a new track on the server.
		if (dailyRoad != null) {
			if (dailyRoad.getQxstatus().intValue() != 2) {
				startTimer();
				return;
			} else {
				addTrac();
			}
		} else {
			addTrac();
		}
	}

	/**
	 * Keeps the trac_create dialog up while the begin request runs. Only code 200 creates local
	 * records and starts the timer; any other answer leaves the buttons disabled, and finally
	 * always closes the dialog.
	 */
	private void addTrac() {
		dialog.show();
		String url=HttpConfig.mergUrl("TrackHistory/begin", null);
		StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					Log.i("Log1", "开始:"+response);
					JSONObject jsonObject = new JSONObject(response);
					int code = jsonObject.getInt("code");
					if (code == 200) {
						TracRoadBean tracRoadBean = JSON.parseObject(response, TracRoadBean.class);
						long userid = userInfo.getUserid();
						long trackhistoryid = tracRoadBean.getMsg().getTrackhistoryid();
						dailyRoad=new QxRoad(userid, wayid,
							trackhistoryid, wayname,wayimg,btime, waytype, 1, orderflow, starttime, new Date().getTime(), 0.00);
						
						// Saves the route record first, then an empty type-2 detail record with
						// zero time and mileage, which startTimer reads back for the running
						// totals.
						databaseUtil.saveQxRoad(dailyRoad);
						detialRoad=new DetialRoad();
						detialRoad.setTrackhistoryid(trackhistoryid);
						detialRoad.setStarttime(starttime);
						detialRoad.setEndtime(new Date().getTime());
						detialRoad.setTrackset("");
						detialRoad.setCasttime(0.00);
						detialRoad.setTotalmileage(0.00);
						detialRoad.setType(2);
						databaseUtil.insertDetailRoad(detialRoad);
						startTimer();
						// The answer may come after the system has restored the journey (no activity).
						if (getActivity() != null) {
							Toast.makeText(getActivity(),  "创建成功!", Toast.LENGTH_SHORT).show();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}finally{
					dialog.dismiss();
				}
			}
			
		},new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				if (getActivity() != null) {
					Toast.makeText(getActivity(), "连接服务器失败，请检查网络！",
							Toast.LENGTH_SHORT).show();
				}
				dialog.dismiss();
			}
		}){
				protected Map<String, String> getParams()
						throws AuthFailureError {
					HashMap<String, String> keyvalues = new HashMap<>();
					keyvalues.put("userid", userInfo.getUserid()+"");//用户id
					keyvalues.put("orderflow", orderflow+"");//订单的流水号
					keyvalues.put("token", TimeUtil.getBase64("YOUR_TOKEN_KEY"));
					return keyvalues;
				}
		};
		MyUtil.getRequestQueen(getActivity()).add(request);
	}

	/**
	 * The cumulative record takes time and mileage from the on-screen text, which the timer writes
	 * in %.2f form as stored plus session values, so it can lag the live figures by up to 10 s.
	 */
	private void savedb(boolean isComplite) {
		
		detialRoad.setEndtime(new Date().getTime());
		detialRoad.setCasttime(Double.parseDouble(timetextview.getText().toString()));
		detialRoad.setTotalmileage(Double.parseDouble(alreadtextview.getText().toString()));
		detialRoad.setTrackset(lasttrackset+getTrackset());
		databaseUtil.updateDetailRoad(2, detialRoad);
		
		// One session record per save holds only this session's time, distance and points.
		detialRoad_Detaile=new DetialRoad_Detaile();
		detialRoad_Detaile.setStarttime(starttime);
		 detialRoad_Detaile.setEndtime(new Date().getTime());
		 detialRoad_Detaile.setCasttime(getCastTime());
		 detialRoad_Detaile.setTotalmileage(getAllMile());
		 detialRoad_Detaile.setTrackset(getTrackset());			 
		 databaseUtil.insertDetailRoad_Detaile(detialRoad_Detaile);
		// Only finishing sets status 2, which makes the next fix start a new track instead of
		// resuming this one.
		if (isComplite) {
			dailyRoad.setEndtime(new Date().getTime());
			dailyRoad.setQxstatus(2);
			databaseUtil.saveQxRoad(dailyRoad);
		}
	}

	/**
	 * Saves and stops updates before posting status 1, so the posted and saved figures come from
	 * the same points.
	 */
	private void PauseTrac() {
		savedb(false);
		pauseGps();
		String url = HttpConfig.mergUrl("TrackHistory/pause", null);
		StringRequest request = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.i("Login", "arg0=" + response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							int code = jsonObject.getInt("code");
							if (code == 200) {
								String msg = jsonObject.getString("msg");
								if (msg != null && getActivity() != null) {
									Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
								}
								// The finish asked for by click() happens only after a code-200
								// answer; an error leaves the activity open in the paused state.
								if (isneedfinish) {
									getActivity().setResult(Activity.RESULT_OK,getActivity().getIntent());
									getActivity().finish();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(getActivity(), "连接服务器失败，请检查网络！",
								Toast.LENGTH_SHORT).show();
					}
				}) {
			protected Map<String, String> getParams()
					throws AuthFailureError {
				HashMap<String, String> keyvalues = new HashMap<>();
				keyvalues.put("userid", userInfo.getUserid() + "");
				LatLng tlatng = null;
				if (latLngs.size() != 0) {
					tlatng = latLngs.get(latLngs.size() - 1);
				}
				keyvalues.put("trackset", getTrackset());
				keyvalues.put("status", "1");
				keyvalues.put("orderflow",orderflow+"");
				keyvalues.put("trackhistoryid", dailyRoad.getTrackhistoryid()
						+ "");// 轨迹的ID
				keyvalues.put("totalmileage", getAllMile() + "");// 轨迹已行驶的总里程数
				keyvalues.put("casttime", getCastTime() + "");// 轨迹已消耗的总时间
				keyvalues.put("lng",
						tlatng == null ? "" : tlatng.longitude + "");
				keyvalues
						.put("lat", tlatng == null ? "" : tlatng.latitude + "");
				keyvalues.put("begintime", starttime+"");
				keyvalues.put("endtime", new Date().getTime() + "");
				keyvalues.put("wayname",wayname);
				keyvalues.put("beginname",city+"("+street+")");
				keyvalues.put("endname", city + "(" + street + ")");
				keyvalues.put("token", TimeUtil.getBase64("YOUR_TOKEN_KEY"));
				return keyvalues;
			}
		};
		MyUtil.getRequestQueen(getActivity()).add(request);
	}

	private void startTimer() {
		// For an open track, the stored figures are reloaded so the display continues from them;
		// lasttrackset is also what savedb later prefixes to the new points.
		if (dailyRoad != null && dailyRoad.getQxstatus().intValue() != 2) {
			detialRoad=databaseUtil.getLastDetialRoad(2, dailyRoad.getTrackhistoryid());
			
			if (detialRoad != null) {
				lastcasttime = detialRoad.getCasttime();
				lastmaileage = detialRoad.getTotalmileage();
				lasttrackset=detialRoad.getTrackset();
			} 
			LoginUserUtil.setTrackhistoryid(dailyRoad.getTrackhistoryid());
		}
		statuscheckbox.setEnabled(true);
		stopbtn.setEnabled(true);
		
		starttime=new Date().getTime();
		
		// Runs at once and then every 10 s; the task only posts to the handler, so the views
		// change on the handler's thread.
		timer = new Timer();
		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						double maile = getAllMile();
						double hours = getCastTime();
						double m_today = All_todaymaileage+maile;
						double m_all = All_totalmaileage+maile;
						double m_casttime = All_totalcasttime+hours;
						
						double l_casttime=lastcasttime+hours;
						double l_maile = lastmaileage+maile;
						
						// Speeds are in km/h. For example, stored 3.00 km in 0.50 h plus 2.00 km
						// in 0.50 h this session gives 5.00 / 1.00 = "5.00". With distance but
						// zero time, the view keeps its previous text.
						if (l_maile<=0) {
							speedt1extview.setText("0.00");
						} else if (l_casttime>0) {
							double speed=l_maile/l_casttime;
							String speed_result=String.format("%.2f", speed);
							speedt1extview.setText(speed_result);
						}
						if (m_all<=0) {
							speedt2extview.setText("0.00");
						} else if (m_casttime>0) {
							double speed=m_all/m_casttime;
							String speed_result=String.format("%.2f", speed);
							speedt2extview.setText(speed_result);
						}
						
						String lastmaileage_result = String.format("%.2f", l_maile);
						alreadtextview.setText(lastmaileage_result);
						String lastcasttime_result=String.format("%.2f", l_casttime);
						timetextview.setText(lastcasttime_result);
						
						String todaymileage_result = String.format("%.2f", m_today);
						todaymailetextview.setText(todaymileage_result);
						
						
					}
				});
			}
		};
		timer.schedule(timerTask, 0, 10000);
	}

	@Override
	public void click() {
		// Before tracking starts, and while paused, the activity finishes at once. While tracking,
		// the pause dialog is shown and a successful pause then finishes it.
		if (stopbtn.isEnabled()) {
			if (ispaused) {
				getActivity().setResult(Activity.RESULT_OK,getActivity().getIntent());
				getActivity().finish();
			} else {
				isneedfinish = true;
				pausedialog.show();
			}
		}else {
			getActivity().setResult(Activity.RESULT_OK,getActivity().getIntent());
			getActivity().finish();	
		}
	}
	
	
	
	/**
	 * Adds up the distances between consecutive points, each already rounded to 0.01 km, so a hop
	 * under 5 m adds nothing (0.004 becomes 0.00); the sum is rounded again. With fewer than two
	 * points it returns 0.
	 */
	private double getAllMile() {
		double maile = 0;
		for (int i=0;i<latLngs.size();i++) {
			if (i != 0) {
				LatLng a=latLngs.get(i-1);
				LatLng b=latLngs.get(i);
				maile+=getMaile(a, b);
			}	
		}
		String maile_result=String.format("%.2f", maile);
		return Double.parseDouble(maile_result);
	}

	private double getMaile(LatLng a, LatLng b) {
		// A null point adds zero distance.
		if (a != null && b != null) {
			double lat1 = a.latitude;
			double lng1 = a.longitude;
			double lat2 = b.latitude;
			double lng2 = b.longitude;
			return DistanceOfTwoPoints(lat1, lng1, lat2, lng2);
		} else {
			return 0.00;
		}
	}
	
	/**
	 * Milliseconds since starttime, converted to hours and rounded to two places, so it moves in
	 * 36 s steps; 5 400 000 ms gives 1.50.
	 */
	private double getCastTime() {
		long time=new Date().getTime()-starttime;
		double d=time/(1000.0*60.0*60.0);
		String casttime_result=String.format("%.2f", d);
		return Double.parseDouble(casttime_result);
	}
	
	
	/** 
	    *根据两点间经纬度坐标（double值），计算两点间距离，结果保留两位小数
	    * @param lat1 
	    * @param lng1 
	    * @param lat2 
	    * @param lng2 
	    * @return 距离
	    */  
	   public static double DistanceOfTwoPoints(double lat1, double lng1, double lat2,   
	                                            double lng2) {   
	       // Haversine on a sphere of EARTH_RADIUS metres, converted to kilometres and rounded to
	       // two places. Points 0.01° of latitude apart give 0.000174533 rad × 6378137 ≈ 1113.2 m,
	       // which becomes 1.11.
	       double radLat1 = rad(lat1);   
	       double radLat2 = rad(lat2);   
	       double a = radLat1 - radLat2;   
	       double b = rad(lng1) - rad(lng2);   
	       double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) +   
	        Math.cos(radLat1) * Math.cos(radLat2)  
	        * Math.pow(Math.sin(b / 2), 2)));   
	       s = s * EARTH_RADIUS;
	       s = ((s*10000))/10000/1000;  
	       /**
	        *  保留两位小数点
	        */
	       String result=String.format("%.2f", s);
	       System.out.println("s="+result);
	       return (Double.parseDouble(result));   
	   }   
	   
	      
	     /**
	      * Converts degrees to radians, so 180 gives π.
	      */
	     private static double rad(double d) {
	       return d * Math.PI / 180.0;
	      }
	     
}
