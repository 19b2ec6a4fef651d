/*
 * Shows a road book for one way: it loads the way's routes from a stored offline copy when one
 * exists, or from the server otherwise, opens a route list screen to pick a route, then draws the
 * chosen route's track as a polyline with start and end markers and shows its HTML description in
 * a WebView. For the shown route it fetches bound companies on a background thread and sorts them
 * into hotel, food, repair and bike lists, which the bottom tabs show as list rows and as map
 * markers. Marker snippets carry name, address and phone joined by "@@"; a marker tap or list tap
 * turns them into a popup that offers a phone call or a fastest-time driving route from the last
 * location fix, drawn by the navigation SDK callback. Location fixes update the own-position
 * fields and redraw the own, start and end markers. Server calls are Volley requests tagged for
 * cancellation in onDestroy, except the company lookup, which uses a blocking HTTP GET and reports
 * back through a Handler.
 */
package com.evvatec.tsxz.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.view.RouteOverLay;
import com.amap.api.services.core.LatLonPoint;
import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evvatec.tsxz.R;
import com.evvatec.tsxz.adapter.RoadItemListAdapter;
import com.evvatec.tsxz.bean.GetCompanyBean;
import com.evvatec.tsxz.bean.GetIndexWayBean;
import com.evvatec.tsxz.bean.GetRouteInfoBean;
import com.evvatec.tsxz.bean.GetRouteListBean;
import com.evvatec.tsxz.bean.GetWayBookBean;
import com.evvatec.tsxz.bean.LLAEntity;
import com.evvatec.tsxz.constant.HttpConfig;
import com.evvatec.tsxz.constant.MyUtil;
import com.evvatec.tsxz.constant.UserDetailedInfoUtil;
import com.evvatec.tsxz.dao.waybook.WayBook;
import com.evvatec.tsxz.tools.AMapUtil;
import com.evvatec.tsxz.tools.LLAUtils;
import com.evvatec.tsxz.tools.SysPrintUtil;
import com.evvatec.tsxz.tools.TimeUtil;
import com.evvatec.tsxz.tools.ToastUtil;
import com.evvatec.tsxz.util.DatabaseUtilForWayBook;
import com.evvatec.tsxz.util.WayBookUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 行车必读
 * 
 */
public class RoadBookActivity extends Activity implements View.OnClickListener,AMapLocationListener,AMap.OnMarkerClickListener,AMapNaviListener,LocationSource {

	private Context context;
	private ImageButton back;
	private MapView mapView;
	private TextView title;
	private LinearLayout newsView, linearView;
	private RelativeLayout hotelRela, foodRela, repairRela, bikeRela,textRela;
	private TextView pullBtn;
	private ImageView downBtn;
	private View line1, line2, line3, line4, line5;
	/**
	 * Tracks whether the bottom news panel is shown; switchBottomTab flips it, so code that must
	 * show the panel sets it false first and code that must hide it sets it true first.
	 */
	private boolean viewShow = true;
	/**
	 * Shared by both popups; each initPopWindow call replaces it, and the caller shows whichever
	 * one was built last.
	 */
	private PopupWindow popupWindow;
	/**
	 * 右上角切换行车路线按钮
	 */
	private RelativeLayout sosBtn;
	private TextView sosBtn_text;
	/**
	 * Written by the worker thread in getCompanyData and read by nchandler only after the result
	 * message arrives on the main thread.
	 */
	private List<GetCompanyBean.Msg>  serList;//服务站集合
	private List<GetCompanyBean.Msg> hotelList = new ArrayList<GetCompanyBean.Msg>();
	private List<GetCompanyBean.Msg> foodList = new ArrayList<GetCompanyBean.Msg>();
	private List<GetCompanyBean.Msg> repairList = new ArrayList<GetCompanyBean.Msg>();
	private List<GetCompanyBean.Msg> bikeList = new ArrayList<GetCompanyBean.Msg>();
	/**
	 * Coordinates of the markers placed by the latest setMarkData call; resetMarker empties it so
	 * the camera fit covers only the current tab's points.
	 */
	private List<LLAEntity> llAList = new ArrayList<LLAEntity>();
	private List<Marker> hotelMarList = new ArrayList<Marker>();
	private List<Marker> foodlMarList = new ArrayList<Marker>();
	private List<Marker> repairMarList = new ArrayList<Marker>();
	private List<Marker> bikeMarList = new ArrayList<Marker>();
	/**
	 * Holds own-location, route start and route end markers (types 0, 5 and 6), which the location
	 * callback removes together before redrawing them.
	 */
	private List<Marker> myMarList = new ArrayList<Marker>();
	/**
	 * Accumulates points across calls; only the per-point camera branch of setMapLineShow reads
	 * it.
	 */
	private LatLngBounds.Builder bounds =new LatLngBounds.Builder();
	private LatLngBounds.Builder bounds1 =new LatLngBounds.Builder();
	private LinearLayout  contentLinear;
	private ListView contentList;
	private RoadItemListAdapter adapter;
	private TextView back_Text;
	/**
	 * During a tab click it still holds the previous tab, because resetMarker reads it before the
	 * click assigns the new value.
	 */
	private int markerType = 0;//0：路线介绍，1：酒店，2：饭店，3：修理站，4：租赁点
	private AMap aMap;
	private  UiSettings  mUiSettings;
	private GetIndexWayBean getIndexWayBean;
	private GetRouteInfoBean getRouteInfoBean;
	private GetRouteListBean getRouteListBean;
	private GetWayBookBean  getWayBookBean;
	private WebView webView;
	private View [] views = null;
	private boolean oneTag = true;
	private LatLng startLatLng; //行车起点
	private LatLng endLatLng; //行车终点
	private List<LLAEntity>  list;
	private Polyline polyline;
	private PolylineOptions options;
	/**
	 * Rebuilt by setMapLineShow and read later by nchandler2 to draw the polyline, so it must be
	 * filled before that handler's message runs.
	 */
	List<LatLng> latLngList;
	private String  wayid;
	private List<WayBook> wayBooks;
	/**
	 * Set only by the hotel tab so repeated hotel taps don't add the hotel markers again; every
	 * other tab clears it.
	 */
	private boolean  ischecked;
	private AMapNavi mAmapNavi;
	// 起点
	private List<NaviLatLng> mStartPoints = new ArrayList<NaviLatLng>();
	// 途经点坐标集合
	private List<NaviLatLng> mWayPoints = new ArrayList<NaviLatLng>();
	// 终点坐标集合
	private List<NaviLatLng> mEndPoints = new ArrayList<NaviLatLng>();
	/**
	 * Last good fix from onLocationChanged; both are 0.0 until the first fix arrives, and the
	 * route and camera code uses them as they are.
	 */
	private double myGeoLat;
	private double myGeoLng;
	private String city="";
	private double altitude;
	private LocationManagerProxy mLocationManagerProxy;
	private  RouteOverLay mRouteOverLay;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.road_book_activity);
		context = this;
		mapView = (MapView)findViewById(R.id.mapView);
		// The MapView has to receive onCreate before initData calls getMap on it.
		mapView.onCreate(savedInstanceState);
		// initData needs the views found by initView, and setListener needs aMap from initData, so
		// this order must hold.
		initView();
		initData();
		setListener();
	}
	private void initView(){
		back = (ImageButton)findViewById(R.id.backimg);
		title =(TextView)findViewById(R.id.second_title_tv);
		title.setText(getResources().getString(R.string.road_book));
		sosBtn =(RelativeLayout)findViewById(R.id.head_right_rel);
		sosBtn.setVisibility(View.VISIBLE);
		sosBtn_text =(TextView)findViewById(R.id.head_right_text_tv);
		sosBtn_text.setBackgroundResource(R.drawable.journey);
		newsView = (LinearLayout)findViewById(R.id.road_book_activity_news);
		linearView = (LinearLayout)findViewById(R.id.road_book_activity_line);
		pullBtn = (TextView)findViewById(R.id.road_book_activity_pull);
		downBtn = (ImageView)findViewById(R.id.road_book_activity_down);
		textRela = (RelativeLayout)findViewById(R.id.road_book_activity_text);
		hotelRela = (RelativeLayout)findViewById(R.id.road_book_activity_hotel);
		foodRela = (RelativeLayout)findViewById(R.id.road_book_activity_food);
		repairRela = (RelativeLayout)findViewById(R.id.road_book_activity_repair);
		bikeRela = (RelativeLayout)findViewById(R.id.road_book_activity_bike);
		line1 = findViewById(R.id.road_book_activity_bottom_line1);
		line2 = findViewById(R.id.road_book_activity_bottom_line2);
		line3 = findViewById(R.id.road_book_activity_bottom_line3);
		line4 = findViewById(R.id.road_book_activity_bottom_line4);
		line5 = findViewById(R.id.road_book_activity_bottom_line5);
		views = new View[]{line1,line2,line3,line4,line5};
		contentLinear =(LinearLayout)findViewById(R.id.road_book_activity_linear);
		contentList =(ListView)findViewById(R.id.road_book_activity_list);
		// This reassigns title from the header text to the content title, so the later setText
		// calls in getRouteInfo write the route name into the content area.
		title =(TextView)findViewById(R.id.road_book_activity_title);
		webView =(WebView)findViewById(R.id.road_book_activity_web);
		// viewShow starts true, so this first call hides the news panel and leaves viewShow false.
		switchBottomTab();
	}
	private void initData(){
		// The caller must supply a getIndexWayBean extra, since wayid is read from it further
		// down.
		if (getIntent()!=null) {
			getIndexWayBean = (GetIndexWayBean)getIntent().getSerializableExtra("getIndexWayBean");
		}
		// On first run aMap is null, so the map settings and location layer are set up here;
		// enabling the location layer makes the map call activate, which reaches start().
		if (aMap == null) {
			aMap = mapView.getMap();
			mUiSettings = aMap.getUiSettings();
			//设置缩放按钮的显示位置
			mUiSettings.setZoomPosition(0);
			//显示比例尺
			mUiSettings.setScaleControlsEnabled(true);
			aMap.setLocationSource(this);// 设置定位监听
			mUiSettings.setMyLocationButtonEnabled(true); // 设置默认定位按钮是否显示
			aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
			aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);// 设置定位的类型为定位模式 ，可以由定位、跟随或地图根据面向方向旋转几种
		}
		
		
		mUiSettings = aMap.getUiSettings();
		mRouteOverLay = new RouteOverLay(aMap, null);
		//设置定位的方式
		mLocationManagerProxy =  LocationManagerProxy.getInstance(this);
		// Fixes arrive in onLocationChanged(AMapLocation); start() sends the same request again
		// when the map activates its location layer.
		mLocationManagerProxy.requestLocationData(LocationProviderProxy.AMapNetwork,  -1, 15, this);
		   // 获取离线路书
		 wayid = getIndexWayBean.getMsg().getWayid();
		 // Rows exist only if the download popup stored them earlier; when found they become the
		 // bean that getLineData and getRouteInfo treat as the local source.
		 wayBooks = DatabaseUtilForWayBook.getInstance(context).getWayBookByWayid(wayid);
		 if (wayBooks != null && wayBooks.size() != 0) {
			getWayBookBean =	WayBookUtil.wayBookToGetWayBookBean(wayBooks);
		 }
		 //加载路线数据
		getLineData(wayid, getWayBookBean);
		//初始化导航
		initNavi();
		adapter = new RoadItemListAdapter(context);
		contentList.setAdapter(adapter);
	}
	/**
	 * 设置监听
	 */
	private void setListener(){
		back.setOnClickListener(this);
		back.setOnClickListener(this);
		pullBtn.setOnClickListener(this);
		sosBtn.setOnClickListener(this);
		downBtn.setOnClickListener(this);
		textRela.setOnClickListener(this);
		hotelRela.setOnClickListener(this);
		foodRela.setOnClickListener(this);
		repairRela.setOnClickListener(this);
		bikeRela.setOnClickListener(this);
		// Marker taps go to onMarkerClick, which parses the snippet that addMark stored.
		aMap.setOnMarkerClickListener(this);
		contentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				 // The position indexes the rows the adapter currently holds; the lat/lng strings
				 // are passed unparsed and only converted with Double.valueOf when navigation is
				 // tapped.
				 GetCompanyBean.Msg msg =adapter.getAll().get(position);
				 String [] str = new String[]{msg.getCompanylat(),msg.getCompanylng()};
				 initPopWindow1(str, msg);
				 // Anchored on mapView so the full-screen popup lies over the map.
				 popupWindow.showAtLocation(mapView, Gravity.CENTER, 0, 0);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backimg:
			this.finish();
			break;
		// Only asks first; the download itself starts from the popup's confirm button.
		case R.id.road_book_activity_down://下载  
			initPopWindow();
			popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
			break;
		case R.id.road_book_activity_pull:
			switchBottomTab();
			break;
		case R.id.road_book_activity_text://路线介绍
				// Setting viewShow false first makes switchBottomTab always end with the panel
				// visible; every tab case below does the same.
				viewShow = false;
				switchBottomTab();
				ischecked =false;
				contentLinear.setVisibility(View.VISIBLE);
				contentList.setVisibility(View.GONE);
				// markerType still names the previous tab here, so resetMarker removes that tab's
				// markers before markerType becomes 0.
				resetMarker();
				// Redraws the route polyline and its start and end markers from latLngList as last
				// built.
				nchandler2.sendEmptyMessage(0);
				markerType = 0;
				setLineShow(line1);
				break;
		case R.id.road_book_activity_hotel:
			viewShow = false;
			switchBottomTab();
			contentLinear.setVisibility(View.GONE);
			contentList.setVisibility(View.VISIBLE);
			// Example: hotel then hotel again adds the hotel markers once; hotel, food, hotel adds
			// them again, because food removed them and cleared ischecked.
			if (!ischecked) {
				setMarkData(hotelList, "1");
				ischecked = true;
			}
			adapter.addList(hotelList);
			adapter.notifyDataSetChanged();
			markerType = 1;
			setLineShow(line2);
			break;
		case R.id.road_book_activity_food:
			viewShow = false;
			switchBottomTab();
			ischecked =false;
			contentLinear.setVisibility(View.GONE);
			contentList.setVisibility(View.VISIBLE);
			// setMarkData reads markerType before this case updates it, so it first removes the
			// previous tab's markers.
			setMarkData(foodList, "2");
			adapter.addList(foodList);
			adapter.notifyDataSetChanged();
			markerType = 2;
			setLineShow(line3);
			break;
		case R.id.road_book_activity_repair:
			viewShow = false;
			switchBottomTab();
			ischecked =false;
			contentLinear.setVisibility(View.GONE);
			contentList.setVisibility(View.VISIBLE);
			setMarkData(repairList, "3");
			adapter.addList(repairList);
			adapter.notifyDataSetChanged();
			markerType = 3;
			setLineShow(line4);
			break;
		case R.id.road_book_activity_bike:
			viewShow = false;
			switchBottomTab();
			ischecked =false;
			contentLinear.setVisibility(View.GONE);
			contentList.setVisibility(View.VISIBLE);
			setMarkData(bikeList, "4");
			adapter.addList(bikeList);
			adapter.notifyDataSetChanged();
			markerType = 4;
			setLineShow(line5);
			break;
		case R.id.head_right_rel://切换行车路线
			// Reopens the route list with isFirst false; a pick comes back through
			// onActivityResult.
			gotoRoadLine(false);
			break;
		default:
			break;
		}
	}
	/**
	 * 显示或者隐藏底部提示栏
	 */
	private void switchBottomTab(){
		// Example: with viewShow true the panel is hidden, the pull-up icon set and false stored;
		// the next call reverses all three.
		if (!viewShow) {
			viewShow = true;
			newsView.setVisibility(View.VISIBLE);
			pullBtn.setBackgroundResource(R.drawable.pull_down_selector);
		}else {
			viewShow = false;
			newsView.setVisibility(View.GONE);
			pullBtn.setBackgroundResource(R.drawable.pull_up_selector);
		}
	}
	/**
	 * 设置标记数据
	 * @param markList
	 * @param type
	 */
	private void setMarkData(List<GetCompanyBean.Msg> markList, String type) {
		// Removes the markers of the tab in markerType and empties llAList, so the camera fit
		// below covers only this list.
		resetMarker();
		for (int i = 0; i < markList.size(); i++) {
			// Coordinates arrive as strings; Double.valueOf throws NumberFormatException on a
			// blank or non-numeric value.
			LatLng latLng = new LatLng(Double.valueOf((markList.get(i).getCompanylat())), Double.valueOf(markList.get(i).getCompanylng()));
			LLAEntity llaEntity = new LLAEntity();
			llaEntity.setLat(Double.valueOf(markList.get(i).getCompanylat()));
			llaEntity.setLng(Double.valueOf(markList.get(i).getCompanylng()));
			llAList.add(llaEntity);
			// The snippet joins name, address and phone with @@ for onMarkerClick to split back; a
			// null field becomes the text null here.
			addMark(latLng, type, markList.get(i).getCompanyname()
							+ "@@" + markList.get(i).getCompanyaddr() + "@@"
							+ markList.get(i).getCompanytel());
		}
		SysPrintUtil.pt("LISt的大小为", String.valueOf(llAList.size()));
		// One point: zoom 10 on it. Several: fit them all with 10 px padding over 1000 ms. None:
		// the camera stays where it is.
		if (llAList.size() == 1) {
			LatLonPoint lonPoint = new LatLonPoint(
					llAList.get(0).getLat(), llAList.get(0).getLng());
			aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
					AMapUtil.convertToLatLng(lonPoint), 10));
		} else if (llAList.size() > 1) {
			// This local builder hides the bounds field, so each call starts from an empty set of
			// points.
			LatLngBounds.Builder bounds = new LatLngBounds.Builder();
			for (int i = 0; i < llAList.size(); i++) {
				LatLng latLng = new LatLng(
						llAList.get(i).getLat(), llAList
								.get(i).getLng());
				bounds.include(latLng);
			}
			LatLngBounds build = bounds.build();
			aMap.animateCamera(
					CameraUpdateFactory.newLatLngBounds(build, 10), 1000,
					null);
		}
	}
	/**
	 * 重置掉所有标记
	 */
	private void resetMarker(){
		// With markerType 0 no company markers are removed, and the own, start and end markers in
		// myMarList are never touched here.
		if (markerType == 1) {
			markerRemove(hotelMarList);
		}else if (markerType == 2) {
          markerRemove(foodlMarList);
		}else if (markerType == 3) {
          markerRemove(repairMarList);
		}else if (markerType == 4) {
           markerRemove(bikeMarList);
		}
		llAList.clear();
	}
	/**
	 * Takes each marker off the map; the list itself keeps its entries.
	 */
	private void markerRemove(List<Marker>  marList){
		if (listNotEmpty(marList)) {
			for (int i = 0; i < marList.size(); i++) {
				marList.get(i).remove();
			}
		}
	}
	/**
	 * False for a null or empty list, so markerRemove then does nothing.
	 */
	private boolean listNotEmpty(List<Marker>  list){
		if (list != null && list.size() >0) {
			return  true;
		}else {
			return  false;
		}
	}
	/**
	 * Hides all five tab underlines, then shows only the given one.
	 */
	private void setLineShow(View view){
		for (int i = 0; i < views.length; i++) {
			views[i].setVisibility(View.GONE);
		}
		view.setVisibility(View.VISIBLE);
	}
	private void initPopWindow() {
		// 取得popupwindow的view
		View view = LayoutInflater.from(context).inflate(R.layout.pop_view, null);
		TextView title = (TextView) view.findViewById(R.id.pop_view_title);
		TextView content = (TextView) view.findViewById(R.id.pop_view_content);
		TextView sureBtn = (TextView) view.findViewById(R.id.pop_view_sure);
		TextView errorBtn = (TextView) view.findViewById(R.id.pop_view_touch_error);
		title.setText("是否下载离线路书？");
		content.setText("无需网络，随时浏览，省钱省电省流量。建议在wifi环境下载。");
		errorBtn.setText("取消");
		sureBtn.setText("下载");

		// FILL_PARENT on both sides with focusable true makes the popup cover the screen and take
		// key and touch input.
		popupWindow = new PopupWindow(view,
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);

		popupWindow.setContentView(view);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		
		// Starts the download for the current way and closes the popup at once; completion is
		// reported later by a toast.
		sureBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getWayBookInfo(getIndexWayBean.getMsg().getWayid());
				if (popupWindow!=null) {
					popupWindow.dismiss();
				}
				
			}
		});
		errorBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popupWindow!=null) {
					popupWindow.dismiss();
				}
			}
		});
	}
	/**   
	 * 获取线路书信息
	 * @param wayid
	 */   
	private void getWayBookInfo(final String wayid) {
		// An empty wayid sends no request.
		if (!wayid.equals("")) {
			String url = HttpConfig.mergUrl( "Way/getWayBook", null);
			StringRequest request = new StringRequest(Method.POST, url, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						// Only code 200 counts as success; any other code shows the server's msg
						// text.
						if (jsonObject.getInt("code") == 200) {
							GetWayBookBean getWayBookBean = JSON.parseObject(response, GetWayBookBean.class);									
							List<WayBook>  wayBooks = WayBookUtil.getWayBookBeanToWayBook(getWayBookBean);
							//下载线路书数据到本地
							DatabaseUtilForWayBook.getInstance(context).insertWayBookForAll(wayBooks);
							Toast.makeText(RoadBookActivity.this, "离线路书下载已完成", Toast.LENGTH_SHORT).show();
						}else {
							Toast.makeText(RoadBookActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					Toast.makeText(RoadBookActivity.this, "连接服务器失败，请检查网络！", Toast.LENGTH_SHORT).show();
				}
			}) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					// The POST form body is this map: the way id plus the token built by
					// TimeUtil.getBase64.
					Map<String, String> keyvalues = new HashMap<String, String>();
					keyvalues.put("wayid", wayid);
					keyvalues.put("token", TimeUtil.getBase64("YOUR_TOKEN_SECRET"));
					return keyvalues;
				}
			};
			// The tag lets onDestroy cancel the request if it is still pending.
			request.setTag("getWayBookInfo");
			MyUtil.getRequestQueen(this).add(request);
		}
	}
	/**
	 * 弹出框
	 */
	private void initPopWindow1(final String [] strs,final GetCompanyBean.Msg  msg) {
		// 取得popupwindow的view
		View view = LayoutInflater.from(context).inflate(R.layout.map_pop_view, null);
		TextView title = (TextView) view.findViewById(R.id.map_pop_view_title);
		WebView content =(WebView)view.findViewById(R.id.map_pop_view_content);
		TextView showphone =(TextView)view.findViewById(R.id.map_pop_view_showphone);
		TextView daohang =(TextView)view.findViewById(R.id.map_pop_view_navigation);
		TextView phone =(TextView)view.findViewById(R.id.map_pop_view_phone);
		// A null address hides the WebView; otherwise the address is loaded as HTML, so it passes
		// through the same src rewrite as route descriptions.
		if (msg != null) {
			title.setText(msg.getCompanyname());
			if (msg.getCompanyaddr() != null) {
				setInfoDataShow(msg.getCompanyaddr(), content);
			}else {
				content.setVisibility(View.GONE);
			}
			showphone.setText("联系电话："+msg.getCompanytel());
		}
		
		popupWindow = new PopupWindow(view,
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);

		popupWindow.setContentView(view);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		daohang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides the bottom panel so it doesn't cover the route fit below.
				if (viewShow) {
					switchBottomTab();
				}
				
				// The start is the last fix; before any fix myGeoLat and myGeoLng are 0.0, so
				// planning would start from 0,0.
				NaviLatLng mNaviStart = new NaviLatLng(myGeoLat, myGeoLng);
				NaviLatLng mNaviEnd = new NaviLatLng(Double.valueOf(strs[0]),
						Double.valueOf(strs[1]));
				LatLng mlatLng = new LatLng(myGeoLat, myGeoLng);
				LatLng mlatLng1 = new LatLng(Double.valueOf(strs[0]),
						Double.valueOf(strs[1]));
				// Fits both ends with 10 px padding while planning runs; onCalculateRouteSuccess
				// then draws the planned route.
				LatLngBounds b = new LatLngBounds.Builder().include(mlatLng).include(mlatLng1)
						.build();
				aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(b, 10), 1000, null);
				calculateFootRoute(mNaviStart, mNaviEnd);
				if (popupWindow!=null) {
					popupWindow.dismiss();
				}
			}
		});
		phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_CALL dials at once and needs the CALL_PHONE permission.
				Intent myIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+ msg.getCompanytel()));  
				startActivity(myIntent);
			}
		});
		
	}
    /**
     * 计算驾车规划路线（最快时间）
     */
    private void calculateFootRoute(NaviLatLng mNaviStart,NaviLatLng mNaviEnd) {
		// Both lists are cleared so each call plans from exactly one start to one end; mWayPoints
		// is never filled in this class, so no via points are sent.
		mStartPoints.clear();
		mEndPoints.clear();
		mStartPoints.add(mNaviStart);
		mEndPoints.add(mNaviEnd);
        // false means the request was refused at once; a later planning failure goes to
        // onCalculateRouteFailure, which does nothing.
        boolean isSuccess = mAmapNavi.calculateDriveRoute(mStartPoints,mEndPoints, mWayPoints, AMapNavi.DrivingFastestTime);
        if (!isSuccess) Toast.makeText(context, "导航失败", Toast.LENGTH_SHORT).show();;
    }
	private void getLineData(final String wayid,final GetWayBookBean getWayBookBean){
       
		// With no offline copy, or an empty one, the way's routes come from the server; otherwise
		// the route list is derived from the offline copy.
		if (getWayBookBean == null || getWayBookBean.getMsg().size() == 0) {
			String url = HttpConfig.mergUrl("Way/getRouteList", null);
			StringRequest  request  = new StringRequest(Method.POST, url, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						if (jsonObject.getInt("code") == 200) {
							getRouteListBean = JSON.parseObject(response, GetRouteListBean.class);
							// The first route is shown by default, with clearTag true so existing
							// overlays stay.
							if (getRouteListBean.getMsg().size() != 0) {
								getRouteInfo(getRouteListBean.getMsg().get(0).getRouteid(), true,getWayBookBean);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}finally{
						// Runs after any parsed reply, including non-200 codes and JSON errors, so
						// the route list opens even with no routes loaded.
						gotoRoadLine(true);
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					Toast.makeText(RoadBookActivity.this, "连接服务器失败，请检查网络！",
							Toast.LENGTH_SHORT).show();
				}
			}) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> keyvalues = new HashMap<String, String>();
					keyvalues.put("wayid", wayid);
					keyvalues.put("token", TimeUtil.getBase64("YOUR_TOKEN_SECRET"));
					return keyvalues;
				}
			};
			request.setTag("getLineData");
			MyUtil.getRequestQueen(this).add(request);
		}else{
			try {
				// Any exception here, such as get(0) on an empty route list, is swallowed, and the
				// finally block still opens the route list.
				getRouteListBean = WayBookUtil.getWayBookBeanToGetRouteListBean(getWayBookBean);
				getRouteInfo(getRouteListBean.getMsg().get(0).getRouteid(), true,getWayBookBean);
			} catch (Exception e) {
				// 离线数据解析失败时仍跳转到路线列表
			}finally{
				gotoRoadLine(true);
			}
		}
	}
	/**
	 * 跳到路线列表
	 */
	private void gotoRoadLine(boolean isFirst){
		// Setting viewShow true makes switchBottomTab hide the panel before the list opens.
		viewShow = true;
		switchBottomTab();
		Bundle bundle = new Bundle();
		// getRouteListBean is still null if the server reply hasn't arrived yet, for example when
		// the header button is tapped early.
		bundle.putSerializable("getRouteListBean", getRouteListBean);
		bundle.putBoolean("isFirst", isFirst);
		Intent  intentToRoadLine = new Intent(context, RoadLineActivity.class);
		intentToRoadLine.putExtras(bundle);
		// Request code 100 is what onActivityResult checks for.
		startActivityForResult(intentToRoadLine, 100);
		// ECLAIR is API level 5, so the custom transition applies from level 6 up.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR) {
			overridePendingTransition(R.anim.zoomlrin, R.anim.zoomlrout);
	     }
	}
	/**
	 * 根据传递的URL来进行Get提交参数，进行Get请求
	 * @param url
	 * @param query
	 * 格式：?aa=xx&bb=xx
	 * @return
	 * @throws Exception
	 */
	public static String httpGet(String url, String query) throws Exception {
		// 为了传递参数将URL和query拼接起来
		if(query!=null && !query.equals("")){url+=query;}
		// query is appended exactly as given, so it must already carry the leading ? and encoded
		// values.
		System.out.println("URL地址为:  "+url);
		// The call blocks for up to 30 s to connect and 30 s between reads, so it must run off the
		// main thread, as getCompanyData does.
		int timeoutConnection = 30*1000;
		int timeoutSocket = 30*1000;
		HttpParams httpParameters = new BasicHttpParams();
		// Set the timeout in milliseconds until a connection is established.
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		// Set the default socket timeout (SO_TIMEOUT) in milliseconds which is the timeout
		// for waiting for data.
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

		HttpClient httpClient = new DefaultHttpClient(httpParameters); // 建立httpClient对象 
		HttpGet httpGet = new HttpGet(url); // 建立httpGet对象
		try {
			// 使用HttpResponse接收client执行httpget的结果
			HttpResponse httpResponse = httpClient.execute(httpGet);
			// The status code is only printed; the body is returned for any status, so an error
			// page reaches the caller as if it were data.
			int statuscode = httpResponse.getStatusLine().getStatusCode();
			System.out.println("返回的状态码为:"+statuscode);
			// 返回响应实体
			return EntityUtils.toString(httpResponse.getEntity());
		} catch (Exception e) {
			System.out.println("返回的状态码为:！！"+e.toString());
			// Any failure, timeouts included, is rethrown wrapped in a plain Exception.
			throw new Exception(e);
		}
	}
	private void getCompanyData(final String  routeid, final String province,
			final String city, final String xian) {
		// city is the route's end city passed in, not the location field; an empty one skips the
		// lookup and leaves the company lists as they were.
		if (!city.equals("")) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Result codes: 1001 companies found, 1002 none, 1003 request or parse
					// failure; nchandler acts on 1001 and 1003 only.
					Message msg = new Message();
					String url = HttpConfig.mergUrl("Way/getBindCompany", null);
					final String query = "?routeid=" + routeid;
					try {
						String jsonData = httpGet(url, query);
						// serList is written on this worker thread; nchandler reads it only after
						// the message below is delivered on the main thread.
						serList = JSON.parseObject(jsonData, GetCompanyBean.class).getMsg();
						if (serList != null  && serList.size() > 0) {
							msg.what = 1001;
						}else {
							msg.what = 1002; 
						}
					} catch (Exception e) {
						SysPrintUtil.pt("数据异常", e.toString());
						e.printStackTrace();
						msg.what = 1003;
					}
					nchandler.sendMessage(msg);
				}
			}).start();
		}
	}
	/**
	 * 获取路线列表详情
	 * @param routeid
	 * @param clearTag 为false时先清除地图上的覆盖物
	 * @param getWayBookBean 离线路书，为空时从网络获取
	 */
	private void getRouteInfo(final String  routeid,final boolean clearTag,GetWayBookBean getWayBookBean){
		// An empty routeid does nothing; with no usable offline copy the details come from the
		// server, otherwise from the offline copy.
		if (!routeid.equals("")) {
			
			
			if (getWayBookBean == null || getWayBookBean.getMsg().size() == 0) {
				String url = HttpConfig.mergUrl( "Way/getRouteInfo", null);
				StringRequest  request = new StringRequest(Method.POST, url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.getInt("code") == 200) {
								getRouteInfoBean = JSON.parseObject(response, GetRouteInfoBean.class);
								GetRouteInfoBean.Msg msg = getRouteInfoBean.getMsg();
								// Starts the company lookup for this route, which runs in parallel
								// with the drawing below.
								getCompanyData(msg.getRouteid(), msg.getEndprovince(),
										msg.getEndcity(), msg.getEndroutename());
								// The map is cleared and latLngList built here on the main thread,
								// before the own marker is added; nchandler2 then draws the list.
								list = LLAUtils.parseTrackset1(getRouteInfoBean.getMsg().getTrackset());
								setMapLineShow(list, true,clearTag);
								nchandler2.sendEmptyMessage(0);
								
								addMark(new LatLng(myGeoLat,myGeoLng), "0", "");
								
								title.setText(getRouteInfoBean.getMsg().getBeginroutename());
								String contentUrlString = getRouteInfoBean.getMsg().getRoutedesc().getContent();
								setInfoDataShow(contentUrlString, webView);
							}else {
								Toast.makeText(RoadBookActivity.this, "节点线路详情获取失败，请重试", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}	
					}
				}, new Response.ErrorListener() {
					
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(RoadBookActivity.this, "连接服务器失败，请检查网络！", Toast.LENGTH_SHORT).show();
					}
				}) {
					@Override
					protected Map<String, String> getParams() throws AuthFailureError {
						Map<String, String> keyvalues=new HashMap<String, String>();
						keyvalues.put("routeid", routeid);
						keyvalues.put("token", TimeUtil.getBase64("YOUR_TOKEN_SECRET"));
						return keyvalues;
					}
				};
				request.setTag("getRouteInfo");
				MyUtil.getRequestQueen(this).add(request);
			}else{
				// Picks this routeid's details out of the offline copy; the steps below match the
				// network branch but run at once on the calling thread.
				getRouteInfoBean = WayBookUtil.getWayBookBeanToGetRouteInfoBean(getWayBookBean, routeid);
				GetRouteInfoBean.Msg msg = getRouteInfoBean.getMsg();
				getCompanyData(msg.getRouteid(), msg.getEndprovince(),
						msg.getEndcity(), msg.getEndroutename());
				list = LLAUtils.parseTrackset1(getRouteInfoBean.getMsg().getTrackset());
				setMapLineShow(list, true,clearTag);
				nchandler2.sendEmptyMessage(0);
				
				addMark(new LatLng(myGeoLat,myGeoLng), "0", "");
				
				title.setText(getRouteInfoBean.getMsg().getBeginroutename());
				setInfoDataShow(getRouteInfoBean.getMsg().getRoutedesc().getContent(), webView);
			}
		}
	}
	/**
	 * 设置加载信息型数据显示
	 * @param contentUrlString
	 * @param webView 
	 */
	private void setInfoDataShow(String contentUrlString,WebView webView){
		// Only content with a src= and no http anywhere is rewritten, so text that already holds
		// an absolute link is left as it is.
		if (contentUrlString.contains("src=") && !contentUrlString.contains("http")) {
			String [] split = contentUrlString.split("src=", 2);
			String [] split2 = split[1].split(".jpg", 2);
			split2 [0] = split2[0].substring(1);
			// Example: for <img src="/pic/a.jpg"/>, split[0] is <img and split[1] is
			// "/pic/a.jpg"/>. Splitting on .jpg gives "/pic/a and "/>, and substring(1) drops the
			// quote, giving <img src="<server>/pic/a.jpg"/>. Only the first src= is rewritten; the
			// text after a second src= stays as it was. Without .jpg after src= (another picture
			// type) split2[0] is the whole rest.
			contentUrlString = split[0] + "src=" +"\""+ HttpConfig.host("http://203.0.113.10:8060")+ split2[0] + (split2.length > 1 ? ".jpg"+ split2[1] : "") ;
		}
		try {
			// The wrapper declares UTF-8, scales images to 95% width and trims margins; getBytes
			// followed by new String decodes with the default charset, which on Android is UTF-8,
			// so the text comes back unchanged.
			webView.loadDataWithBaseURL("fake://not/needed",
					"<html><head><meta http-equiv='content-type' content='text/html;charset=utf-8'><style type=\"text/css\">img{ "
							+ "" + "width:95%}</style><"+ "STYLE TYPE=\"text/css\"> BODY {margin: 3px 0px" + " 0px 0px} </STYLE><BODY "
							+ "TOPMARGIN=5 LEFTMARGIN=0 MARGINWIDTH=0 MARGINHEIGHT=0" +"></head><body bgcolor=\"#ffffff\" " + 
							"line-height:150%>"+ new String (contentUrlString.getBytes("utf-8"))+"</body></html>",
							"text/html", "utf-8", "");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 增加一个标记
	 * @param latLng
	 * @param companytype 0：我的位置，1：酒店，2：饭店，3：修理站，4：租赁点，5：骑行起点，6：骑行终点
	 * @param companyMsg
	 */
	private void addMark(LatLng latLng,String companytype,String companyMsg){
		// Types 0, 5 and 6 go to myMarList and 1 to 4 to their tab lists; any other type adds
		// nothing. An empty snippet makes onMarkerClick ignore the marker.
		if (companytype.equals("0")) {
			Marker marker = aMap
					.addMarker(new MarkerOptions()
							.position(latLng)
							.title("")
							.snippet(companyMsg)
							.icon(BitmapDescriptorFactory
									.fromBitmap(BitmapFactory.decodeResource(
											getResources(), R.drawable.adress1))).perspective(true)
							.draggable(true));
			myMarList.add(marker);
		}else if (companytype.equals("1")) {//酒店
			Marker marker= aMap
			.addMarker(new MarkerOptions()
					.position(latLng)
					.title("")
					.snippet(companyMsg)
					.icon(BitmapDescriptorFactory
							.fromBitmap(BitmapFactory.decodeResource(
									getResources(), R.drawable.hotel1)))
					.perspective(true).draggable(true));
			hotelMarList.add(marker);
		}else if (companytype.equals("2")) {//食物
			Marker marker = aMap
			.addMarker(new MarkerOptions()
					.position(latLng)
					.title("")
					.snippet(companyMsg)
					.icon(BitmapDescriptorFactory
							.fromBitmap(BitmapFactory.decodeResource(
									getResources(), R.drawable.food1)))
					.perspective(true).draggable(true));
			foodlMarList.add(marker);
		}else if (companytype.equals("3")) {//修理站
			Marker marker = aMap
			.addMarker(new MarkerOptions()
					.position(latLng)
					.title("")
					.snippet(companyMsg)
					.icon(BitmapDescriptorFactory
							.fromBitmap(BitmapFactory.decodeResource(
									getResources(), R.drawable.repair1)))
					.perspective(true).draggable(true));
			repairMarList.add(marker);
		}else if (companytype.equals("4")) {//自行车租赁点
			Marker marker = aMap
			.addMarker(new MarkerOptions()
					.position(latLng)
					.title("")
					.snippet(companyMsg)
					.icon(BitmapDescriptorFactory
							.fromBitmap(BitmapFactory.decodeResource(
									getResources(), R.drawable.bike1)))
					.perspective(true).draggable(true));
			bikeMarList.add(marker);
		}else if (companytype.equals("5")) {//骑行的起点
			Marker marker = aMap
					.addMarker(new MarkerOptions()
							.position(latLng)
							.title("")
							.snippet(companyMsg)
							.icon(BitmapDescriptorFactory
									.fromBitmap(BitmapFactory.decodeResource(
											getResources(), R.drawable.start_adress)))
							.perspective(true).draggable(true));
			myMarList.add(marker);
		}else if (companytype.equals("6")) {//骑行的终点
			Marker marker = aMap
					.addMarker(new MarkerOptions()
							.position(latLng)
							.title("")
							.snippet(companyMsg)
							.icon(BitmapDescriptorFactory
									.fromBitmap(BitmapFactory.decodeResource(
											getResources(), R.drawable.end_adress)))
							.perspective(true).draggable(true));
			myMarList.add(marker);
		}
	}
	/**
	 * 把轨迹点转换为路线坐标集合
	 * @param list 轨迹点
	 * @param tag 为true时移除旧路线，为false时按每个点移动地图视野
	 * @param clearTag 为false时先清除地图上的覆盖物
	 */
	private void setMapLineShow(List<LLAEntity> list, boolean tag, Boolean clearTag){
		// A new list replaces the old one, so nchandler2 sees only this call's points; with null
		// or empty input it stays empty and nchandler2 draws nothing.
		latLngList = new ArrayList<LatLng>();
		// tag true removes the previous polyline before nchandler2 adds the new one.
		if (tag && polyline != null) {
			polyline.remove();
		}
		// clearTag false, a route picked from the list, wipes every overlay including markers;
		// true, the first load, keeps them.
		if (!clearTag) {
			aMap.clear();
		}
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				LatLng latLng = new LatLng(list.get(i).getLng(), list.get(i).getLat());
				// Both calls in this class pass tag true, so this per-point camera move does not
				// run.
				if (!tag) {
					SysPrintUtil.pt("划线测试数据", "");
					LatLngBounds b = bounds.include(latLng).build();
					aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(b, 200));
				}
				latLngList.add(latLng);
			}
		}
	}
	
	private Handler nchandler = new Handler() {
    		@Override
    		public void handleMessage(Message msg) {
    			    switch (msg.what) {
				case 1001:
					// The four lists are emptied and refilled from serList on each result, so they
					// follow the latest route.
					hotelList.clear();
					foodList.clear();
					repairList.clear();
					bikeList.clear();
					for (int i = 0; i < serList.size(); i++) {
						GetCompanyBean.Msg company = serList.get(i);
						// Type 1 goes to hotels, 2 to food and 3 to repair; every other type,
						// unknown ones included, goes to bike.
						if (company.getCompanytype().equals("1")) {
							LatLng latLng = new LatLng(Double.valueOf(company.getCompanylat()),Double.valueOf(company.getCompanylng()));
							// Hotel markers appear at once only when the hotel tab is open; other
							// tabs get their markers from setMarkData when tapped.
							if (markerType == 1) {
								addMark(latLng, "1", company.getCompanyname() + "@@" + company.getCompanyaddr()+ "@@" + company.getCompanytel());
							}
							hotelList.add(company);
						}else if (company.getCompanytype().equals("2")) {
							foodList.add(company);
						}else if (company.getCompanytype().equals("3")) {
							repairList.add(company);
						}else{
							bikeList.add(company);
						}
					}
					break;
				case 1003: // 数据转换异常
					ToastUtil.showToast(context, "数据异常", Toast.LENGTH_SHORT);
					break;
				// 1002 (no companies) lands here and leaves the four lists as they were.
				default:
					break;
				}
    			    
    		}
		};
		
		private Handler nchandler2 = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				options = null;
				// Fresh options each time, so points from an earlier route don't carry over.
				options = new PolylineOptions();
				options.color(Color.BLUE);
				options.width(getResources().getDimension(
						R.dimen.lines));
				options.setDottedLine(false);
				if (latLngList != null) {
					for (int i = 0; i < latLngList.size(); i++) {
						options.add(latLngList.get(i));
					}
				}
				// With no points nothing is drawn and startLatLng and endLatLng keep their earlier
				// values.
				if (latLngList == null || latLngList.size() == 0) {
					return;
				}
				// Stored so onLocationChanged can redraw the start and end markers after it
				// removes myMarList.
				startLatLng = latLngList.get(0);
				endLatLng = latLngList.get(latLngList.size() - 1);
				polyline = aMap.addPolyline(options);
				addMark(new LatLng(startLatLng.latitude,
						startLatLng.longitude), "5", "");
				addMark(new LatLng(endLatLng.latitude, endLatLng.longitude),
						"6", "");
				// With a single point start and end are equal, so the camera is left alone.
				if (latLngList.size() > 1) {
					LatLngBounds b = new LatLngBounds.Builder()
							.include(startLatLng).include(endLatLng)
							.build();
					aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(b,
							10), 1000, null);
				}
			}
		};
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	SysPrintUtil.pt(requestCode+"","请求码");
    	// 100 is the route list opened by gotoRoadLine; an id in the result loads that route with
    	// clearTag false, clearing the map first. resultCode is not checked.
    	if (requestCode == 100) {
    		if (data != null) {
    			String id = data.getStringExtra("id");
			    getRouteInfo(id, false,getWayBookBean);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
    @Override
    protected void onResume() {
    	super.onResume();
    	mapView.onResume();
    }

    @Override
    protected void onPause() {
    	super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	// MapView stores its own state in the bundle that reaches mapView.onCreate on recreation.
    	mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	mapView.onDestroy();
    	// Stops the location updates requested in initData and start().
    	mLocationManagerProxy.removeUpdates(this);
    	AMapNavi.getInstance(this).removeAMapNaviListener(this);
    	// Pending Volley requests are cancelled by tag; the company lookup runs on its own thread
    	// and has no tag.
    	MyUtil.getRequestQueen(this).cancelAll("getRouteInfo");
    	MyUtil.getRequestQueen(this).cancelAll("getWayBookInfo");
    	MyUtil.getRequestQueen(this).cancelAll("getLineData");
    }
	/**
	 * Platform LocationListener method required through AMapLocationListener; fixes are handled in
	 * the AMapLocation overload below.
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
	/**
	 * Of the navigation callbacks only onCalculateRouteSuccess does any work; this one and the
	 * other empty ones ignore their events.
	 */
	@Override
	public void onArriveDestination() {
	
		
	}
	@Override
	public void onArrivedWayPoint(int wayPointIndex) {
		
	}
	@Override
	public void onCalculateRouteFailure(int errorCode) {

		
	}
	@Override
	public void onCalculateRouteSuccess() {
		SysPrintUtil.pt("路线计算成功!!!","===");
		// The planned path is read from the navigator; null means there is nothing to draw.
		AMapNaviPath naviPath = mAmapNavi.getNaviPath();
		if (naviPath == null) {
			SysPrintUtil.pt("======路线计算成功!!!","===");
			return;
		}
		// 获取路径规划线路，显示到地图上
		mRouteOverLay.setRouteInfo(naviPath);
		// The overlay draws on aMap, so a later aMap.clear() from a route pick removes it too.
		mRouteOverLay.addToMap();
	}
	@Override
	public void onEndEmulatorNavi() {
		
	}
	@Override
	public void onGetNavigationText(int type, String text) {
	
		
	}
	@Override
	public void onGpsOpenStatus(boolean enabled) {

		
	}
	@Override
	public void onInitNaviFailure() {

		
	}
	@Override
	public void onInitNaviSuccess() {
		
	}
	@Override
	public void onLocationChange(AMapNaviLocation naviLocation) {

		
	}
	@Override
	public void onNaviInfoUpdated(AMapNaviInfo naviInfo) {
		
	}
	@Override
	public void onReCalculateRouteForTrafficJam() {


		
	}
	@Override
	public void onReCalculateRouteForYaw() {


		
	}
	@Override
	public void onStartNavi(int naviType) {


		
	}
	@Override
	public void onTrafficStatusUpdate() {
		
	}
	@Override
	public boolean onMarkerClick(Marker marker) {
		String companyMsg = marker.getSnippet();
		// Own, start and end markers carry empty snippets and are ignored.
		if (!"".equals(companyMsg)) {
			LatLng position = marker.getPosition();
			// Example: Inn@@1 Main Rd@@123 gives name, address and phone. split drops trailing
			// empty parts, so Inn@@1 Main Rd@@ yields two parts, split[2] throws, and the catch
			// shows a toast.
			String[] split = companyMsg.split("@@");
			String [] strs = new String[]{"" + position.latitude,"" + position.longitude};
			
			// Msg is an inner class of GetCompanyBean, so an outer instance is needed to create
			// it.
			GetCompanyBean.Msg msg = new GetCompanyBean().new Msg();
				try {
					msg.setCompanyname(split[0]);
					msg.setCompanyaddr(split[1]);
					msg.setCompanytel(split[2]);
					initPopWindow1(strs, msg);
					popupWindow.showAtLocation(mapView, Gravity.CENTER, 0, 0);
				} catch (Exception e) {
					ToastUtil.showToast(context, "数据异常，请稍后再试", Toast.LENGTH_SHORT);
				}
		}
		// Returning true consumes the tap, so the map's default info window isn't shown.
		return true;
	}
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		if (amapLocation != null) {
			// Error code 0 marks a good fix; any other code is ignored and the last position
			// stays.
			if (amapLocation != null
					&& amapLocation.getAMapException().getErrorCode() == 0) {
				myGeoLat = amapLocation.getLatitude();
				myGeoLng = amapLocation.getLongitude();
				altitude = amapLocation.getAltitude();
				city = amapLocation.getCity();
				UserDetailedInfoUtil.setCityName(context, city);
				LatLonPoint latLonPoint = new LatLonPoint(myGeoLat,myGeoLng);
				// Each good fix re-centres at zoom 15, replacing any route fit done before it.
				aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
						AMapUtil.convertToLatLng(latLonPoint), 15));
						// Removes the own, start and end markers together, then re-adds the own
						// marker and, once nchandler2 has set them, the route ends.
						markerRemove(myMarList);
						addMark(new LatLng(myGeoLat,myGeoLng), "0", "");//标记我的位置
						if (startLatLng != null && endLatLng != null) {
							addMark(new LatLng(startLatLng.latitude,
									startLatLng.longitude), "5", "");
							addMark(new LatLng(endLatLng.latitude,
									endLatLng.longitude), "6", "");
						}
			}
		}
	}
	@Override
	public void onNaviInfoUpdate(NaviInfo naviInfo) {
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back detaches the navigation listener before finishing; onDestroy removes it again.
			AMapNavi.getInstance(this).removeAMapNaviListener(this);
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		// Called by the map when the location layer enabled in initData needs fixes.
		start(listener);
	}
	@Override
	public void deactivate() {
	}
	/**
	 * 开始定位
	 */
	private void start(LocationSource.OnLocationChangedListener listener) {
		if (mLocationManagerProxy == null) {
			mLocationManagerProxy = LocationManagerProxy.getInstance(this);
		}
		mLocationManagerProxy.requestLocationData(LocationProviderProxy.AMapNetwork, -1, 15, this);
		// GPS is allowed as well as the network provider named in the request.
		mLocationManagerProxy.setGpsEnable(true);
	}
	/**
	 * 停止定位并释放定位资源
	 */
    private void stopGps() {
        // Afterwards mLocationManagerProxy is null, so the next start() builds a new proxy.
        if (mLocationManagerProxy != null) {
            mLocationManagerProxy.removeUpdates(this);
            mLocationManagerProxy.destroy();
        }
        mLocationManagerProxy = null;
    }
	/**
	 * 初始化Amap导航
	 */
	private void initNavi(){
		// AMapNavi is a shared instance; this activity registers as its listener so planning
		// results reach onCalculateRouteSuccess, and removes itself in onKeyDown and onDestroy.
		mAmapNavi = AMapNavi.getInstance(this);
		mAmapNavi.setAMapNaviListener(this);
	}
}
