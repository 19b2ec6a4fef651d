/*
 * Shows one waybook, chosen by wayid, on an AMap map: a route's track as a blue polyline with
 * start and end markers, the user's own position, the route description in a WebView, and nearby
 * businesses in four categories as markers and as a list. initView loads the waybook from the
 * local database. If it has rows, the first route is drawn from them; if not, Way/getRouteList is
 * posted and the route picker (RoadLineActivity) opens. A route picked there comes back through
 * onActivityResult into getRouteInfo. getRouteInfo fills latLngList for the nchandler2 handler to
 * draw, and asks for nearby businesses, which nchandler sorts into the category lists. Marker and
 * list clicks open a popup that can call the business or ask AMapNavi for a driving route.
 */
package com.evvatec.tsxz.ui.fragment;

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
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocalWeatherForecast;
import com.amap.api.location.AMapLocalWeatherListener;
import com.amap.api.location.AMapLocalWeatherLive;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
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
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evvatec.tsxz.R;
import com.evvatec.tsxz.adapter.RoadItemListAdapter;
import com.evvatec.tsxz.bean.GetCompanyBean;
import com.evvatec.tsxz.bean.GetRouteInfoBean;
import com.evvatec.tsxz.bean.GetRouteListBean;
import com.evvatec.tsxz.bean.GetWayBookBean;
import com.evvatec.tsxz.bean.LLAEntity;
import com.evvatec.tsxz.constant.HttpConfig;
import com.evvatec.tsxz.constant.MyUtil;
import com.evvatec.tsxz.constant.UserDetailedInfoUtil;
import com.evvatec.tsxz.dao.waybook.WayBook;
import com.evvatec.tsxz.impl.RightClickListener;
import com.evvatec.tsxz.tools.AMapUtil;
import com.evvatec.tsxz.tools.LLAUtils;
import com.evvatec.tsxz.tools.SysPrintUtil;
import com.evvatec.tsxz.tools.TimeUtil;
import com.evvatec.tsxz.tools.ToastUtil;
import com.evvatec.tsxz.ui.SosActivity;
import com.evvatec.tsxz.ui.activity.JourneyActivity;
import com.evvatec.tsxz.ui.activity.RoadLineActivity;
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
 * Acts as its own click handler, route-picker trigger (RightClickListener), location listener, map
 * location source, marker-click handler and navigation listener, so all these callbacks share the
 * fields below.
 */
public class RoadBookFragment extends Fragment implements View.OnClickListener, RightClickListener, AMapLocationListener, AMap.OnMarkerClickListener, LocationSource, AMapNaviListener {
    /**
     * First and last points of the drawn track, set by nchandler2; onLocationChanged uses them to
     * draw the start and end markers again after it removes myMarList.
     */
    private LatLng startLatLng;
    private MapView mapView;
    private AMap aMap;
    private UiSettings mUiSettings;
    /**
     * The last polyline added by nchandler2; setMapLineShow removes it before a new track is
     * drawn.
     */
    private Polyline polyline;
    private PolylineOptions options;
    private View line1, line2, line3, line4, line5;
    /**
     * The five tab underlines, in tab order text, hotel, food, repair, bike; setLineShow shows
     * exactly one of them.
     */
    private View[] views;
    private TextView pullBtn;
    private LinearLayout linearView, newsView, contentLinear;
    private RelativeLayout textRela, hotelRela, foodRela, repairRela, bikeRela;
    private ListView contentList;
    private RoadItemListAdapter adapter;
    /**
     * Set by switchBottomTab to the state it leaves newsView in: true means the panel is visible.
     * Callers set it first to force a direction, because switchBottomTab flips it.
     */
    private boolean viewShow = true;
    private TextView title;
    private WebView webView;
    private GetWayBookBean getWayBookBean;
    private GetRouteInfoBean getRouteInfoBean;
    private GetRouteListBean getRouteListBean;
    /**
     * Last business list fetched for the route. It is written in the response code and read by
     * nchandler when message 1001 arrives.
     */
    private List<GetCompanyBean.Msg> serList;
    /**
     * Businesses by category, rebuilt by nchandler from serList; the tab clicks hand them to
     * setMarkData and the list adapter.
     */
    private List<GetCompanyBean.Msg> hotelList = new ArrayList<>();
    private List<GetCompanyBean.Msg> foodList = new ArrayList<>();
    private List<GetCompanyBean.Msg> repairList = new ArrayList<>();
    private List<GetCompanyBean.Msg> bikeList = new ArrayList<>();

    /**
     * Coordinates of the category markers now shown; setMarkData fills it to frame the camera, and
     * resetMarker empties it.
     */
    private List<LLAEntity> llAList = new ArrayList<>();
    private List<LLAEntity> list;
    /**
     * Markers per category, kept so they can be removed together. myMarList holds the
     * own-position, start and end markers.
     */
    private List<Marker> hotelMarList = new ArrayList<>();
    private List<Marker> foodlMarList = new ArrayList<>();
    private List<Marker> repairMarList = new ArrayList<>();
    private List<Marker> bikeMarList = new ArrayList<>();
    private List<Marker> myMarList = new ArrayList<>();
    /**
     * 0 means the text tab. resetMarker reads this value to choose which marker list to remove, so
     * it must still hold the previous tab when resetMarker runs.
     */
    private int markerType = 0;//1是酒店，2是美食，3是维修点，4是租车点
    private ImageView downBtn;
    private String wayid = "";
    private Context context;
    private PopupWindow popupWindow;
    private LocationManagerProxy mLocationManagerProxy;
    /**
     * Set by each successful location fix; they stay 0.0 until the first one, and route loads or
     * navigation before that use 0,0.
     */
    private double myGeoLng, myGeoLat, altitude;
    private String city = "";
    private String WD, SD;
    private LatLngBounds.Builder bounds = new LatLngBounds.Builder();
    private LatLngBounds.Builder bounds1 = new LatLngBounds.Builder();

  private AMapNavi mAmapNavi;

    /**
     * Filled by calculateFootRoute with one start and one end point; mWayPoints stays empty, so
     * routes have no intermediate stops.
     */
    private List<NaviLatLng> mStartPoints = new ArrayList<NaviLatLng>();
    private List<NaviLatLng> mWayPoints = new ArrayList<NaviLatLng>();
    private List<NaviLatLng> mEndPoints = new ArrayList<NaviLatLng>();
    /**
     * Draws the driving path that AMapNavi reports in onCalculateRouteSuccess.
     */
    private RouteOverLay mRouteOverLay;
    private LatLng endLatLng;
    private JourneyActivity activity;
    /**
     * True after the hotel tab has drawn its markers, so repeated hotel clicks don't draw them
     * again; the text, food, repair and bike tabs reset it.
     */
    private boolean ischecked;

    /**
     * Keeps the host activity for setClickTag. wayid selects the waybook both in the database and
     * in server requests; it goes in the arguments too, which the system keeps over a restart.
     */
    public RoadBookFragment(JourneyActivity activity, String wayid) {
        this.activity = activity;
        this.wayid = wayid;
        Bundle arguments = new Bundle();
        arguments.putString("wayid", wayid);
        setArguments(arguments);
    }

    /** For the system, which recreates the fragment with its arguments after a restart. */
    public RoadBookFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // wayid is read from the arguments here, not taken from the field, so it is still correct
        // after the system has recreated the fragment through the empty constructor. The host must
        // be a JourneyActivity, or the cast throws.
        View view = inflater.inflate(R.layout.road_book_fragment, null);
        context = getActivity();
        activity = (JourneyActivity) getActivity();
        wayid = getArguments().getString("wayid");
        mapView = (MapView) view.findViewById(R.id.mapView);
        // MapView needs its lifecycle forwarded, and onCreate has to run before initView calls
        // getMap.
        mapView.onCreate(savedInstanceState);
        initView(view);
        return view;
    }

    /**
     * Binds the views, sets up the map and location, gives the activity this fragment as its
     * RightClickListener, then loads the waybook and starts the route load. It ends with the info
     * panel hidden.
     */
    private void initView(View view) {
        newsView = (LinearLayout) view.findViewById(R.id.road_book_activity_news);
        linearView = (LinearLayout) view.findViewById(R.id.road_book_activity_line);
        pullBtn = (TextView) view.findViewById(R.id.road_book_activity_pull);
        downBtn = (ImageView) view.findViewById(R.id.road_book_fragment_down);
        textRela = (RelativeLayout) view.findViewById(R.id.road_book_activity_text);
        hotelRela = (RelativeLayout) view.findViewById(R.id.road_book_activity_hotel);
        foodRela = (RelativeLayout) view.findViewById(R.id.road_book_activity_food);
        repairRela = (RelativeLayout) view.findViewById(R.id.road_book_activity_repair);
        bikeRela = (RelativeLayout) view.findViewById(R.id.road_book_activity_bike);
        line1 = view.findViewById(R.id.road_book_activity_bottom_line1);
        line2 = view.findViewById(R.id.road_book_activity_bottom_line2);
        line3 = view.findViewById(R.id.road_book_activity_bottom_line3);
        line4 = view.findViewById(R.id.road_book_activity_bottom_line4);
        line5 = view.findViewById(R.id.road_book_activity_bottom_line5);
        views = new View[]{line1, line2, line3, line4, line5};
        contentLinear = (LinearLayout) view.findViewById(R.id.road_book_activity_linear);
        contentList = (ListView) view.findViewById(R.id.road_book_activity_list);
        title = (TextView) view.findViewById(R.id.road_book_activity_title);
        webView = (WebView) view.findViewById(R.id.road_book_activity_web);
        // The map settings run only while aMap is still null.
        if (aMap == null) {
            aMap = mapView.getMap();
            mUiSettings = aMap.getUiSettings();
            mUiSettings.setZoomPosition(0);
            mUiSettings.setScaleControlsEnabled(true);//显示比例尺
            // With this fragment as location source, enabling the location layer makes the map
            // call activate, which starts location requests through start.
            aMap.setLocationSource(this);// 设置定位监听
            mUiSettings.setMyLocationButtonEnabled(true);// 是否显示默认的定位按钮
            aMap.setMyLocationEnabled(true);// 是否可触发定位并显示定位层
            aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);//设置成圆点
        }
        mUiSettings = aMap.getUiSettings();
        // Created with no path; onCalculateRouteSuccess gives it one.
        mRouteOverLay = new RouteOverLay(aMap, null);
        init();

        pullBtn.setOnClickListener(this);
        downBtn.setOnClickListener(this);
        textRela.setOnClickListener(this);
        hotelRela.setOnClickListener(this);
        foodRela.setOnClickListener(this);
        repairRela.setOnClickListener(this);
        bikeRela.setOnClickListener(this);
        // The activity calls getClick on this listener, which opens the route picker.
        activity.setClickTag(this);
        wayBooks = DatabaseUtilForWayBook.getInstance(context).getWayBookByWayid(wayid);//数据库数据
        // getWayBookBean stays null when the database has no rows, which makes getLineData and
        // getRouteInfo use the server instead.
        if (wayBooks != null && wayBooks.size() != 0) {
            getWayBookBean = WayBookUtil.wayBookToGetWayBookBean(wayBooks);//数据库转getWayBookBean
        }
        getLineData(wayid, getWayBookBean);
        adapter = new RoadItemListAdapter(context);
        contentList.setAdapter(adapter);
        contentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the list last passed to adapter.addList, which is the category
                // of the active tab.
                GetCompanyBean.Msg msg = adapter.getAll().get(position);
                // Latitude first, then longitude; the popup's navigation handler reads the values
                // in that order.
                String[] strs = {msg.getCompanylat(), msg.getCompanylng()};
                initPopWindow1(strs, msg);
                //显示PopupWindow
                popupWindow.showAtLocation(mapView, Gravity.CENTER, 0, 0);
            }
        });
        // viewShow starts true, so this call hides newsView and shows the pull-up background.
        switchBottomTab();

    }

    /**
     * Starts location updates and a live-weather query, then registers the marker-click and
     * navigation listeners. It needs aMap to be set already.
     */
    public void init() {
        mLocationManagerProxy = LocationManagerProxy.getInstance(getActivity());
        // start sends the same request again when the map activates the location source.
        mLocationManagerProxy.requestLocationData("lbs", -1, 15, this);
        //获取当前的天气状况
        mLocationManagerProxy.requestWeatherUpdates(
                LocationManagerProxy.WEATHER_TYPE_LIVE, new AMapLocalWeatherListener() {
                    @Override
                    public void onWeatherLiveSearched(AMapLocalWeatherLive aMapLocalWeatherLive) {

                        // The live temperature and humidity are only stored in WD and SD.
                        WD = aMapLocalWeatherLive.getTemperature();
                        SD = aMapLocalWeatherLive.getHumidity();


                    }

                    @Override
                    public void onWeatherForecaseSearched(AMapLocalWeatherForecast aMapLocalWeatherForecast) {

                    }
                });
        aMap.setOnMarkerClickListener(this);// 添加点击marker监听事件
        initNavi();
    }


    public void onResume() {
        super.onResume();
        System.out.println("========onResume1========");
        // The map is paused only through onHiddenChanged; onPause leaves it running.
        mapView.onResume();
    }

    public void onPause() {
        super.onPause();
        System.out.println("========onPause1========");
    }

    /**
     * Called when the host shows or hides this fragment in a transaction; the map is paused and
     * resumed with it.
     */
    public void onHiddenChanged(boolean hidden) {
        if (hidden) {
            mapView.onPause();
        } else {
            mapView.onResume();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the map state into the bundle that onCreateView later passes to mapView.onCreate.
        mapView.onSaveInstanceState(outState);
    }

    /**
     * Releases the map, stops location updates, removes this fragment from AMapNavi, and cancels
     * the two tagged Volley requests so their callbacks don't reach views that are gone.
     */
    @Override
    public void onDestroy() {
      mapView.onDestroy();
        mLocationManagerProxy.removeUpdates(this);
        mAmapNavi.removeAMapNaviListener(this);
        AMapNavi.getInstance(getActivity()).removeAMapNaviListener(this);
        MyUtil.getRequestQueen(getActivity()).cancelAll("getRouteInfo");
        MyUtil.getRequestQueen(getActivity()).cancelAll("getLineData");
        super.onDestroy();

    }

    @Override
    public void onClick(View view) {
        Intent intent;
        // Each tab first sets viewShow to false, so switchBottomTab always shows the panel.
        // resetMarker runs inside setMarkData, or directly for the text tab, before markerType
        // changes, so the previous tab's markers are the ones removed.
        switch (view.getId()) {
            case R.id.road_book_activity_pull:
                switchBottomTab();
                break;
            case R.id.road_book_activity_text:
                viewShow = false;
                switchBottomTab();
                ischecked = false;
                contentLinear.setVisibility(View.VISIBLE);
                contentList.setVisibility(View.GONE);
                resetMarker();
                // Draws the route and its start and end markers again from latLngList.
                nchandler2.sendEmptyMessage(0);
                markerType = 0;
                setLineShow(line1);
                break;
            case R.id.road_book_activity_hotel:
                viewShow = false;
                switchBottomTab();
                // Only the first of several hotel clicks in a row draws markers; the list is
                // refilled on every click.
                if (!ischecked) {
                    setMarkData(hotelList, "1");
                    ischecked = true;
                }
                contentLinear.setVisibility(View.GONE);
                contentList.setVisibility(View.VISIBLE);
                adapter.addList(hotelList);
                adapter.notifyDataSetChanged();
                markerType = 1;
                setLineShow(line2);
                break;
            case R.id.road_book_activity_food:
                viewShow = false;
                switchBottomTab();
                ischecked = false;
                contentLinear.setVisibility(View.GONE);
                contentList.setVisibility(View.VISIBLE);
                setMarkData(foodList, "2");
                adapter.addList(foodList);
                adapter.notifyDataSetChanged();
                markerType = 2;
                setLineShow(line3);
                break;
            case R.id.road_book_activity_repair:
                viewShow = false;
                switchBottomTab();
                ischecked = false;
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
                ischecked = false;
                contentLinear.setVisibility(View.GONE);
                contentList.setVisibility(View.VISIBLE);
                setMarkData(bikeList, "4");
                adapter.addList(bikeList);
                adapter.notifyDataSetChanged();
                markerType = 4;
                setLineShow(line5);
                break;
            case R.id.road_book_fragment_down:
                // Opens the SOS screen for this waybook.
                intent = new Intent(context, SosActivity.class);
                intent.putExtra("wayid", wayid);
                startActivity(intent);
                break;
        }

    }

    /**
     * Hides all five underlines, then shows the one passed in.
     */
    private void setLineShow(View view) {
        for (int i = 0; i < views.length; i++) {
            views[i].setVisibility(View.GONE);
        }
        view.setVisibility(View.VISIBLE);

    }

    /**
     * Flips the info panel. Example: with viewShow false it becomes true, newsView shows, and the
     * pull-down background is set.
     */
    private void switchBottomTab() {
        if (!viewShow) {
            viewShow = true;
            newsView.setVisibility(View.VISIBLE);
            pullBtn.setBackgroundResource(R.drawable.pull_down_selector);
        } else {
            viewShow = false;
            newsView.setVisibility(View.GONE);
            pullBtn.setBackgroundResource(R.drawable.pull_up_selector);
        }
    }

    /**
     * 设置marker
     *
     * @param markList
     * @param type     :marker类型
     */
    private void setMarkData(List<GetCompanyBean.Msg> markList, String type) {
        // Removes the previous category's markers and empties llAList before this category is
        // added.
        resetMarker();
        LatLng latLng;
        LLAEntity llaEntity;
        for (int i = 0; i < markList.size(); i++) {
            // The coordinates are parsed from text; a non-numeric value throws
            // NumberFormatException here and the rest of the list is skipped.
            latLng = new LatLng(Double.valueOf(markList.get(i).getCompanylat()), Double.valueOf(markList.get(i).getCompanylng()));
            llaEntity = new LLAEntity();
            llaEntity.setLat(Double.valueOf(markList.get(i).getCompanylat()));
            llaEntity.setLng(Double.valueOf(markList.get(i).getCompanylng()));
            llAList.add(llaEntity);
            // The snippet is name, address and phone joined by "@@", which onMarkerClick splits
            // back into three fields.
            addMark(latLng, type, markList.get(i).getCompanyname() + "@@" + markList.get(i).getCompanyaddr() + "@@" + markList.get(i).getCompanytel());//type:0,自己， 1，酒店，2，美食，3，维修，4,租车
        }
        SysPrintUtil.pt("LISt的大小为", llAList.size() + "");
        // One business: the camera centres on it at zoom 10. Two or more: the camera fits all of
        // them with 10 px padding over 1000 ms. An empty list leaves the camera where it is.
        if (llAList.size() == 1) {
            LatLonPoint point = new LatLonPoint(llAList.get(0).getLat(), llAList.get(0).getLng());
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(AMapUtil.convertToLatLng(point), 10));
        } else if (llAList.size() > 1) {
            LatLngBounds.Builder bounds = new LatLngBounds.Builder();
            for (int i = 0; i < llAList.size(); i++) {
                LatLng latLng1 = new LatLng(llAList.get(i).getLat(), llAList.get(i).getLng());
                bounds.include(latLng1);
            }
            LatLngBounds for_bounds = bounds.build();
            aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(for_bounds, 10), 1000, null);

        }
    }

    /**
     * Removes only the markers of the category in markerType; with 0 (text tab) none are removed.
     * llAList is cleared in every case.
     */
    private void resetMarker() {
        if (markerType == 1) {
            markerRemove(hotelMarList);
        } else if (markerType == 2) {
            markerRemove(foodlMarList);
        } else if (markerType == 3) {
            markerRemove(repairMarList);
        } else if (markerType == 4) {
            markerRemove(bikeMarList);
        }
        llAList.clear();
    }


    /**
     * Takes each marker off the map; the list still holds the removed markers afterwards.
     */
    private void markerRemove(List<Marker> marList) {
        if (listNotEmpty(marList)) {
            for (int i = 0; i < marList.size(); i++) {
                marList.get(i).remove();
            }
        } else return;

    }

    /**
     * Returns true when the list has at least one entry.
     */
    private boolean listNotEmpty(List<Marker> list) {
        if (list != null && list.size() > 0)
            return true;
        else
            return false;
    }

    /**
     * The activity's callback; opens the route picker as a later visit, not the first one.
     */
    @Override
    public void getClick() {
        gotoRoadLine(false);

    }

    /**
     * Hides the info panel and opens RoadLineActivity with the current route list and the isFirst
     * flag. getRouteListBean is still null if no list has loaded yet. Request code 105 is matched
     * in onActivityResult.
     */
    private void gotoRoadLine(boolean isFirst) {
        viewShow = true;
        switchBottomTab();
        Bundle bundle = new Bundle();
        bundle.putSerializable("getRouteListBean", getRouteListBean);
        bundle.putBoolean("isFirst", isFirst);
        Intent intentToRoadLine = new Intent(context, RoadLineActivity.class);
        intentToRoadLine.putExtras(bundle);
        startActivityForResult(intentToRoadLine, 105);
        // The custom transition is applied only above API level 5 (ECLAIR).
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR) {
            getActivity().overridePendingTransition(R.anim.zoomlrin, R.anim.zoomlrout);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result with data is used. Its "id" is the chosen route and must not be null.
        // clearTag false makes setMapLineShow wipe the whole map, so the old route and markers go.
        if (requestCode == 105) {
            if (data != null) {
                String id = data.getStringExtra("id");
                getRouteInfo(id, false, getWayBookBean);
            }
        }


    }


    /**
     * With local waybook rows, the first route is loaded from them, and any exception in the
     * conversion is swallowed, leaving the map empty. Without rows, the list is posted to the
     * server. Only the server path opens the route picker.
     */
    private void getLineData(final String wayid, final GetWayBookBean getWayBookBean) {
        if (getWayBookBean != null && getWayBookBean.getMsg().size() != 0) {
            try {
                getRouteListBean = WayBookUtil.getWayBookBeanToGetRouteListBean(getWayBookBean);
                getRouteInfo(getRouteListBean.getMsg().get(0).getRouteid(), true, getWayBookBean);
            } catch (Exception e) {

            }
        } else {

            String url = HttpConfig.mergUrl("Way/getRouteList", null);//路书路线列表接口
            StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    try {
                        JSONObject object = new JSONObject(s);
                        int code = object.getInt("code");
                        if (code == 200) {
                            getRouteListBean = JSON.parseObject(s, GetRouteListBean.class);
                            // Loads the first route in the list, if any. clearTag true keeps the
                            // markers already on the map.
                            if (getRouteListBean.getMsg().size() != 0) {
                                getRouteInfo(getRouteListBean.getMsg().get(0).getRouteid(), true, getWayBookBean);
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        // The picker opens after any response that reached this listener, even
                        // when the code isn't 200 or the JSON failed to parse. A network error
                        // only shows a toast.
                        gotoRoadLine(true);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    Toast.makeText(context, "连接服务器失败，请检查网络！", Toast.LENGTH_SHORT).show();
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // Sends wayid and a token built by TimeUtil.getBase64.
                    Map<String, String> keyvalues = new HashMap<String, String>();
                    keyvalues.put("wayid", wayid);
                    keyvalues.put("token", TimeUtil.getBase64("YOUR_TOKEN_SECRET"));
                    return keyvalues;
                }
            };
            request.setTag("getLineData");
            MyUtil.getRequestQueen(context).add(request);
        }
    }

    /**
     * Route points in drawing order, rebuilt by setMapLineShow and read by nchandler2. Each LatLng
     * takes getLng() as its latitude and getLat() as its longitude.
     */
    List<LatLng> latLngList;

    /**
     * Created with Handler() in a field initializer, so it is bound to the looper of the thread
     * that builds the fragment. It draws latLngList, which getRouteInfo fills before sending the
     * message.
     */
    private Handler nchandler2 = new Handler() {
        public void handleMessage(android.os.Message msg) {
            options = null;
            options = new PolylineOptions();
            options.color(Color.BLUE);
            // getResources needs the fragment to be attached, so a fixed width of 8 is used when
            // it isn't.
            if (isAdded()) {
                options.width(getResources().getDimension(R.dimen.lines));
            } else {
                options.width(8);
            }
            options.setDottedLine(false);

            if (latLngList != null) {
                for (int i = 0; i < latLngList.size(); i++) {
                    options.add(latLngList.get(i));
                }
            }
            // 路线尚未加载或没有轨迹点时不绘制
            if (latLngList == null || latLngList.isEmpty()) {
                return;
            }
            // Start and end markers go on the first and last points; with one point both sit on
            // the same spot.
            startLatLng = latLngList.get(0);
            endLatLng = latLngList.get(latLngList.size() - 1);
            polyline = aMap.addPolyline(options);
            addMark(new LatLng(startLatLng.latitude, startLatLng.longitude), "5", "");
            addMark(new LatLng(endLatLng.latitude, endLatLng.longitude), "6", "");
            // The camera fits only the start and end points with 10 px padding, so a track that
            // bends far between them can run past the screen edge. With one point the camera stays
            // put.
            if (latLngList.size() > 1) {
                LatLngBounds.Builder b = new LatLngBounds.Builder()
                        .include(startLatLng)
                        .include(endLatLng);
                LatLngBounds bounds = b.build();
                aMap.animateCamera(
                        CameraUpdateFactory.newLatLngBounds(bounds, 10), 1000,
                        null);
            }

        }

        ;
    };

    /**
     * An empty routeid does nothing. Both branches run the same steps in the same order:
     * nearby-business request, track parse, map reset, draw message, own marker, title,
     * description. They differ only in where the route info comes from.
     */
    private void getRouteInfo(final String routeid, final boolean clearTag, final GetWayBookBean getWayBookBean) {
        if (!routeid.equals("")) {
            if (getWayBookBean != null && getWayBookBean.getMsg().size() != 0) {
                getRouteInfoBean = WayBookUtil.getWayBookBeanToGetRouteInfoBean(getWayBookBean, routeid);
                // Asks for businesses within "0.5" of the current position, which is 0,0 before
                // the first location fix.
                inMyLineShop(routeid, myGeoLat + "", myGeoLng + "", 0.5 + "");
                // The map is cleared and latLngList built here on the main thread, before the own
                // marker is added; the handler message then draws the new list.
                list = LLAUtils.parseTrackset1(getRouteInfoBean.getMsg().getTrackset());
                setMapLineShow(list, true, clearTag);
                nchandler2.sendEmptyMessage(0);
                addMark(new LatLng(myGeoLat, myGeoLng), "0", "");
                title.setText(getRouteInfoBean.getMsg().getBeginroutename());
                setInfoDataShow(getRouteInfoBean.getMsg().getRoutedesc().getContent(), webView);
            } else {
                String url = HttpConfig.mergUrl("Way/getRouteInfo", null);//路书路线详情接口
                StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            JSONObject object = new JSONObject(s);
                            int code = object.getInt("code");
                            if (code == 200) {
                                getRouteInfoBean = JSON.parseObject(s, GetRouteInfoBean.class);
                                inMyLineShop(routeid, myGeoLat + "", myGeoLng + "", 0.5 + "");
                                list = LLAUtils.parseTrackset1(getRouteInfoBean.getMsg().getTrackset());
                                setMapLineShow(list, true, clearTag);
                                nchandler2.sendEmptyMessage(0);
                                addMark(new LatLng(myGeoLat, myGeoLng), "0", "");
                                title.setText(getRouteInfoBean.getMsg().getBeginroutename());
                                String contentUrlString = getRouteInfoBean.getMsg().getRoutedesc().getContent();
                                setInfoDataShow(contentUrlString, webView);
                            } else {
                                // For a code other than 200, the server's msg text is shown and
                                // the map is left as it was.
                                Toast.makeText(getActivity(), object.getString("msg"), Toast.LENGTH_SHORT).show();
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
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> keyvalues = new HashMap<String, String>();
                        keyvalues.put("routeid", routeid);
                        // Sends the route id with the same TimeUtil token used by the other
                        // requests.
                        keyvalues.put("token", TimeUtil.getBase64("YOUR_TOKEN_SECRET"));
                        return keyvalues;
                    }
                };
                request.setTag("getRouteInfo");
                MyUtil.getRequestQueen(getActivity()).add(request);

            }
        }
    }

    /**
     * A blocking GET with 30-second connect and read timeouts, so it must run off the main thread;
     * getCompanyData calls it from its own thread. params is appended to addr without encoding.
     * The status code is only printed, so an error body is returned like any other. Any failure is
     * rethrown wrapped in a new Exception.
     */
    public static String httpGet(String addr, String params) throws Exception {
        if (params != null && !params.equals("")) {
            addr += params;
        }
        System.out.println("URL地址为:  " + addr);
        int timeoutConnection = 30 * 1000;
        int timeoutSocket = 30 * 1000;

        HttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
        HttpClient client = new DefaultHttpClient(httpParameters);
        HttpGet get = new HttpGet(addr);
        try {
            HttpResponse getResponse = client.execute(get);
            int statuscode = getResponse.getStatusLine().getStatusCode();
            System.out.println("返回的状态码为:" + statuscode);
            return EntityUtils.toString(getResponse.getEntity());
        } catch (Exception e) {
            System.out.println("返回的状态码为:！！" + e.toString());

            throw new Exception(e);
        }


    }

    /**
     * An empty city skips the request. Otherwise a new thread fetches the businesses bound to
     * routeid and posts 1001 (some found), 1002 (none) or 1003 (failure) to nchandler.
     */
    private void getCompanyData(final String routeid, String province, String city, String xian) {
        if (!city.equals("")) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The message is sent even after a failure, so nchandler always hears the
                    // outcome.
                    Message msg = new Message();
                    String str = "?routeid=" + routeid;
                    try {
                        String jsonData = httpGet(HttpConfig.mergUrl("Way/getBindCompany", null), str);
                        serList = JSON.parseObject(jsonData, GetCompanyBean.class).getMsg();
                        if (serList != null && serList.size() > 0) {
                            msg.what = 1001;
                        } else {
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

    private Handler nchandler = new Handler() {
        // Runs on the looper the fragment was built on, so the lists and markers change there no
        // matter which thread sent the message.
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // Rebuilds all four lists from serList: type "1" hotel, "2" food, "3" repair, and
                // any other type goes to bike. Only hotels are drawn here, and only while the
                // hotel tab is active; other categories are drawn when their tab is clicked.
                case 1001:
                    LatLng latLng;
                    hotelList.clear();
                    foodList.clear();
                    repairList.clear();
                    bikeList.clear();
                    for (int i = 0; i < serList.size(); i++) {
                        GetCompanyBean.Msg companyBean = serList.get(i);
                        if (companyBean.getCompanytype().equals("1")) {
                            latLng = new LatLng(Double.valueOf(companyBean.getCompanylat()), Double.valueOf(companyBean.getCompanylng()));
                            //判定marker类型取值
                            if (markerType == 1) {
                                addMark(latLng, "1", companyBean.getCompanyname() + "@@" + companyBean.getCompanyaddr() + "@@" + companyBean.getCompanytel());
                            }
                            hotelList.add(companyBean);
                        } else if (companyBean.getCompanytype().equals("2")) {
                            foodList.add(companyBean);
                        } else if (companyBean.getCompanytype().equals("3")) {
                            repairList.add(companyBean);
                        } else {
                            bikeList.add(companyBean);
                        }
                    }

                    break;
                // 1002 (empty result) falls to default, so the old lists stay as they are.
                case 1003:
                    ToastUtil.showToast(context, "数据异常", Toast.LENGTH_SHORT);
                    break;
                default:
                    break;
            }
        }
    };
    private List<WayBook> wayBooks;

    /**
     * 获取路线附近的商家
     */
    private void inMyLineShop(final String routeid, final String xlat, final String ylong, final String juli) {
        // Asks for businesses near the given point along the route. The response is parsed without
        // checking a code and handed to nchandler as 1001 or 1002; a failed request does nothing.
        String url = HttpConfig.mergUrl("Way/getmynearrouteCompany", null);
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                android.os.Message msg = android.os.Message.obtain();
                // Volley delivers the response on the main thread; the sorting still goes through
                // nchandler like the threaded fetch does.
                GetCompanyBean getCompanyBean = JSON.parseObject(s, GetCompanyBean.class);
                serList = getCompanyBean.getMsg();
                if (serList != null && serList.size() > 0) {
                    msg.what = 1001;
                } else {
                    msg.what = 1002;
                }
                nchandler.sendMessage(msg);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> keyvalues = new HashMap<String, String>();
                keyvalues.put("routeid", routeid);
                keyvalues.put("xlat", xlat);
                keyvalues.put("ylong", ylong);
                keyvalues.put("juli", juli);
                keyvalues.put("token", TimeUtil.getBase64("YOUR_TOKEN_SECRET"));
                return keyvalues;
            }
        };
        MyUtil.getRequestQueen(getActivity()).add(request);
    }

    /**
     * The type picks the icon and the list the marker is kept in. Types 0, 5 and 6 share
     * myMarList, so onLocationChanged removes and redraws them together. A type not listed adds no
     * marker.
     */
    private void addMark(LatLng latLng, String companytype, String companyMsg) {//type:0,自己， 1，酒店，2，美食，3，维修，4,租车，5，起点，6，终点
        Marker marker;
        if (companytype.equals("0")) {
            // The own, start and end markers are given an empty snippet, which onMarkerClick
            // treats as having no popup.
            marker = aMap.addMarker(new MarkerOptions()
                    .position(latLng)
                    .title("")
                    .snippet(companyMsg)
                    .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.adress1)))
                    .perspective(true)
                    .draggable(true));
            myMarList.add(marker);
        } else if (companytype.equals("1")) {
            marker = aMap.addMarker(new MarkerOptions()
                    .position(latLng)
                    .title("")
                    .snippet(companyMsg)
                    .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.hotel1)))
                    .perspective(true)
                    .draggable(true));
            hotelMarList.add(marker);
        } else if (companytype.equals("2")) {
            marker = aMap.addMarker(new MarkerOptions()
                    .position(latLng)
                    .title("")
                    .snippet(companyMsg)
                    .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.food1)))
                    .perspective(true)
                    .draggable(true));
            foodlMarList.add(marker);

        } else if (companytype.equals("3")) {
            marker = aMap.addMarker(new MarkerOptions()
                    .position(latLng)
                    .title("")
                    .snippet(companyMsg)
                    .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.repair1)))
                    .perspective(true)
                    .draggable(true));
            repairMarList.add(marker);

        } else if (companytype.equals("4")) {
            marker = aMap.addMarker(new MarkerOptions()
                    .position(latLng)
                    .title("")
                    .snippet(companyMsg)
                    .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.bike1)))
                    .perspective(true)
                    .draggable(true));
            bikeMarList.add(marker);

        } else if (companytype.equals("5")) {
            marker = aMap.addMarker(new MarkerOptions()
                    .position(latLng)
                    .title("")
                    .snippet(companyMsg)
                    .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.start_adress)))
                    .perspective(true)
                    .draggable(true));
            myMarList.add(marker);
        } else if (companytype.equals("6")) {
            marker = aMap.addMarker(new MarkerOptions()
                    .position(latLng)
                    .title("")
                    .snippet(companyMsg)
                    .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.end_adress)))
                    .perspective(true)
                    .draggable(true));
            myMarList.add(marker);
        }
    }

    /**
     * Replaces latLngList with the parsed track. When tag is true, the previous polyline is
     * removed. When clearTag is false, everything on the map is wiped, markers included; this
     * happens when a route is picked from the list. The first load passes true and keeps existing
     * markers. getRouteInfo calls this on the main thread, before it adds the own marker.
     */
    private void setMapLineShow(List<LLAEntity> list, boolean tag, Boolean clearTag) {
        latLngList = new ArrayList<>();
        // Every shown caller passes tag true, so the old polyline is always removed and the camera
        // branch inside the loop does not run.
        if (tag && polyline != null) {
            polyline.remove();
        }
        if (!clearTag)
            aMap.clear();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                LatLng latLng = new LatLng(list.get(i).getLng(), list.get(i).getLat());
                if (!tag) {
                    SysPrintUtil.pt("划线测试数据", "");
                    // This branch widens the shared bounds field by each point and moves the
                    // camera with 200 px padding after every point. bounds is never reset, so
                    // earlier tracks stay inside it.
                    LatLngBounds b = bounds.include(latLng).build();
                    aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(b, 200));
                }
                latLngList.add(latLng);
            }
        }
    }

    /**
     * Each successful fix (error code 0) stores the position and city, re-centres the map at zoom
     * 15 (replacing any route or business framing), and redraws the own marker. The start and end
     * markers are redrawn too once a track has been drawn.
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null && aMapLocation.getAMapException().getErrorCode() == 0) {
            myGeoLat = aMapLocation.getLatitude();
            myGeoLng = aMapLocation.getLongitude();
            altitude = aMapLocation.getAltitude();
            LatLonPoint point = new LatLonPoint(myGeoLat, myGeoLng);
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(AMapUtil.convertToLatLng(point), 15));
            city = aMapLocation.getCity();
            UserDetailedInfoUtil.setCityName(context, city);
            // Removing myMarList first also takes off the start and end markers, which is why they
            // are added again below.
            markerRemove(myMarList);
            addMark(new LatLng(myGeoLat, myGeoLng), "0", "");
            if (startLatLng != null && endLatLng != null) {
                addMark(new LatLng(startLatLng.latitude, startLatLng.longitude), "5", "");
                addMark(new LatLng(endLatLng.latitude, endLatLng.longitude), "6", "");
            }
        }
    }

    /**
     * Plain Android LocationListener callbacks; nothing here relies on them.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }

    @Override
    public boolean onMarkerClick(final Marker marker) {
        final String companyMsg = marker.getSnippet();
        if (!"".equals(companyMsg)) {
            final LatLng companyLatLng = marker.getPosition();
            final String[] split = companyMsg.split("@@");
            String[] strs = new String[]{companyLatLng.latitude + "", companyLatLng.longitude + ""};
            // Msg is an inner class, so it needs a GetCompanyBean instance to be created.
            GetCompanyBean.Msg msg = new GetCompanyBean().new Msg();
            try {
                msg.setCompanyname(split[0]);
                msg.setCompanyaddr(split[1]);
                msg.setCompanytel(split[2]);

                initPopWindow1(strs, msg);
                //显示PopupWindow
                popupWindow.showAtLocation(mapView, Gravity.CENTER, 0, 0);
            } catch (Exception e) {
                ToastUtil.showToast(context, "数据异常，请稍后再试", Toast.LENGTH_SHORT);
            }
        }
        return true;
    }

    /**
     * Builds a new full-screen, focusable popup for one business; the caller shows it. strs holds
     * latitude and longitude as text. The address is rendered as HTML through setInfoDataShow, or
     * hidden when it is null.
     */
    private void initPopWindow1(final String[] strs, final GetCompanyBean.Msg msg) {
        //设置contentView
        View contentView = LayoutInflater.from(context).inflate(
                R.layout.map_pop_view, null);
        TextView title = (TextView) contentView.findViewById(R.id.map_pop_view_title);
        WebView content = (WebView) contentView.findViewById(R.id.map_pop_view_content);
        TextView showphone = (TextView) contentView.findViewById(R.id.map_pop_view_showphone);
        TextView daohang = (TextView) contentView.findViewById(R.id.map_pop_view_navigation);
        TextView phone = (TextView) contentView.findViewById(R.id.map_pop_view_phone);
        if (msg != null) {
            title.setText(msg.getCompanyname());
            if (msg.getCompanyaddr() != null)
                setInfoDataShow(msg.getCompanyaddr(), content);
            else
                content.setVisibility(View.GONE);
            showphone.setText("联系电话：" + msg.getCompanytel());
        }
        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        popupWindow.setContentView(contentView);
        // 设置PopupWindow弹出窗体可获得焦点
        popupWindow.setFocusable(true);
        // 设置弹出窗体以外不可点击
        popupWindow.setOutsideTouchable(false);
        // On older platform versions a PopupWindow handles back-key dismissal only when it has a
        // background drawable.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        daohang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the info panel if it is open, frames the user and the business together,
                // asks for a driving route between them, and closes the popup. The start is 0,0 if
                // no location fix has arrived yet.
                if(viewShow)
                    switchBottomTab();
                NaviLatLng mNaviStart = new NaviLatLng(myGeoLat, myGeoLng);
                NaviLatLng mNaviEnd = new NaviLatLng(Double.valueOf(strs[0]), Double.valueOf(strs[1]));
                LatLng latLng = new LatLng(myGeoLat, myGeoLng);
                LatLng latLng1 = new LatLng(Double.valueOf(strs[0]), Double.valueOf(strs[1]));
                LatLngBounds b = new LatLngBounds.Builder().include(latLng).include(latLng1).build();
                aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(b, 10), 1000, null);
                calculateFootRoute(mNaviStart, mNaviEnd);
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
        phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_CALL places the call directly, without the dialer asking first, and needs
                // the CALL_PHONE permission.
                Intent myIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + msg.getCompanytel()));
                startActivity(myIntent);
            }
        });
    }

    private void initNavi() {
        // AMapNavi is one shared instance; onDestroy removes this listener from it again.
        mAmapNavi = AMapNavi.getInstance(getActivity());
        mAmapNavi.setAMapNaviListener(this);

    }

    /**
     * Replaces the start and end points and asks for the fastest driving route. The result arrives
     * later in onCalculateRouteSuccess. A false return means the calculation was not started.
     */
    private void calculateFootRoute(NaviLatLng mNaviStart, NaviLatLng mNaviEnd) {
        mStartPoints.clear();
        mEndPoints.clear();
        mStartPoints.add(mNaviStart);
        mEndPoints.add(mNaviEnd);
        boolean isSuccess = mAmapNavi.calculateDriveRoute(mStartPoints, mEndPoints, mWayPoints, AMapNavi.DrivingFastestTime);
        if (!isSuccess) {
            Toast.makeText(context, "导航失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Among the AMapNaviListener callbacks, only onCalculateRouteSuccess does any work.
     */
    @Override
    public void onInitNaviFailure() {

    }

    @Override
    public void onInitNaviSuccess() {

    }

    @Override
    public void onStartNavi(int i) {

    }

    @Override
    public void onTrafficStatusUpdate() {

    }

    @Override
    public void onLocationChange(AMapNaviLocation aMapNaviLocation) {

    }

    @Override
    public void onGetNavigationText(int i, String s) {

    }

    @Override
    public void onEndEmulatorNavi() {

    }

    @Override
    public void onArriveDestination() {

    }

    @Override
    public void onCalculateRouteSuccess() {
        SysPrintUtil.pt("路线计算成功!!!", "===");
        AMapNaviPath naviPath = mAmapNavi.getNaviPath();
        // A success callback with no path only logs and returns.
        if (naviPath == null) {
            SysPrintUtil.pt("======路线计算成功!!!", "===");
            return;
        }

        // Gives the overlay the computed path and draws it on aMap.
        mRouteOverLay.setRouteInfo(naviPath);
        mRouteOverLay.addToMap();
    }

    @Override
    public void onCalculateRouteFailure(int i) {

    }

    @Override
    public void onReCalculateRouteForYaw() {

    }

    @Override
    public void onReCalculateRouteForTrafficJam() {

    }

    @Override
    public void onArrivedWayPoint(int i) {

    }

    @Override
    public void onGpsOpenStatus(boolean b) {

    }

    @Override
    public void onNaviInfoUpdated(AMapNaviInfo aMapNaviInfo) {

    }

    /**
     * Wraps an HTML snippet in a page with images at 95% width and small margins, and loads it
     * into the given WebView. Text that contains "src=" and no "http" anywhere has its first image
     * address given the prefix from HttpConfig.host; any further src= stays as it was.
     */
    private void setInfoDataShow(String contentUrlString, WebView webView) {
        // 相对图片地址补全为服务器地址
        if (contentUrlString.contains("src=") && !contentUrlString.contains("http")) {
            // Example: <img src="/up/a.jpg"/> splits into "<img ", then "\"/up/a" and "\"/>". The
            // quote is dropped and the result is <img src="<server>/up/a.jpg"/>. The limits keep
            // the text after a later src= and an empty piece after ".jpg"; without ".jpg" (another
            // picture type) split2 holds the whole rest.
            String[] split = contentUrlString.split("src=", 2);
            String[] split2 = split[1].split(".jpg", 2);
            split2[0] = split2[0].substring(1);
            contentUrlString = split[0] + "src=" + "\"" + HttpConfig.host("http://203.0.113.10:8060") + split2[0] + (split2.length > 1 ? ".jpg" + split2[1] : "");

        }
        try {
            // The text is encoded as UTF-8 and decoded with the platform default charset, which is
            // UTF-8 on Android, so it reaches the page unchanged.
            webView.loadDataWithBaseURL("fake://not/needed", "<html><head><meta http-equiv='content-type' content='text/html;charset=utf-8'>" +
                    "<style type=\"text/css\">img{ width:95%}</style>" +
                    "<STYLE TYPE=\"text/css\"> BODY {margin: 3px 0px 0px 0px} </STYLE>" +
                    "<BODY TOPMARGIN=5 LEFTMARGIN=0 MARGINWIDTH=0 MARGINHEIGHT=0></head><body bgcolor=\"#ffffff\" line-height:150%>" + new String(contentUrlString.getBytes("utf-8")) + "</body></html>", "text/html", "utf-8", "");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {

    }

    /**
     * The map calls this when its location layer is enabled. The listener passed in is not kept;
     * the own position is shown instead through addMark in onLocationChanged.
     */
    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        start(onLocationChangedListener);
    }

    /**
     * Location updates keep running here; onDestroy removes them.
     */
    @Override
    public void deactivate() {

    }

    /**
     * Creates the proxy again if stopGps has set it to null, asks for location data with the same
     * arguments as init, and turns on GPS use.
     */
    private void start(OnLocationChangedListener onLocationChangedListener) {

        if (mLocationManagerProxy == null) {
            mLocationManagerProxy = LocationManagerProxy.getInstance(getActivity());
        }
        mLocationManagerProxy.requestLocationData("lbs", -1, 15, this);
        mLocationManagerProxy.setGpsEnable(true);
    }

    /**
     * 停止定位
     */
    private void stopGps() {
        // The proxy is destroyed and set to null, so start has to create a new one.
        if (mLocationManagerProxy != null) {
            mLocationManagerProxy.removeUpdates(RoadBookFragment.this);
            mLocationManagerProxy.destroy();
        }
        mLocationManagerProxy = null;
    }

}
