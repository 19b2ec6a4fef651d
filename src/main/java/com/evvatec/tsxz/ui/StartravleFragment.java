/*
 * Builds the riding home page: it shows a weather strip, the current route card, the exercise
 * button and an SOS red dot. On first creation it inflates the view and asks AMap for a network
 * fix. The resulting city drives two chained weather requests: the city weather reply supplies the
 * city code for a second request, whose reply arrives through getResponseData and is handed to a
 * Handler. The route card and exercise labels come from the local database when a user is logged
 * in (setData) or from the server's index-way request (getBgDataNoSignUp), and the chosen route is
 * kept in getIndexWayBean for the journey and road-book buttons. Login broadcasts, route results
 * under request code 1000 and TracDailyActivity's notifier refresh those views, while the static
 * "isreadconfig" preferences, assigned in onCreateView, back the red dot and the cached weather
 * text.
 */
package com.evvatec.tsxz.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evvatec.tsxz.R;
import com.evvatec.tsxz.bean.GetIndexWayBean;
import com.evvatec.tsxz.bean.WeatherBean;
import com.evvatec.tsxz.bean.WeatherMiniBean;
import com.evvatec.tsxz.broadcast.LoginBroadCast;
import com.evvatec.tsxz.broadcast.LoginListenner;
import com.evvatec.tsxz.constant.HttpConfig;
import com.evvatec.tsxz.constant.MyUtil;
import com.evvatec.tsxz.constant.UserDetailedInfoUtil;
import com.evvatec.tsxz.dao.DailyRoad;
import com.evvatec.tsxz.dao.QxRoad;
import com.evvatec.tsxz.dao.UserInfo;
import com.evvatec.tsxz.dbs.SosNewsNotyDb;
import com.evvatec.tsxz.impl.ResponseData;
import com.evvatec.tsxz.tools.TimeUtil;
import com.evvatec.tsxz.tools.ToastUtil;
import com.evvatec.tsxz.tools.Trans2PinYin;
import com.evvatec.tsxz.ui.activity.JourneyActivity;
import com.evvatec.tsxz.ui.activity.RoadBookActivity;
import com.evvatec.tsxz.util.DatabaseUtil;
import com.evvatec.tsxz.util.LoginUserUtil;
import com.evvatec.tsxz.util.UserInfoUtil;
import com.evvatec.tsxz.util.VolleyUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each implemented interface feeds the page: AMapLocationListener delivers the position fix,
 * ResponseData receives the mini-weather reply, LoginListenner reacts to login and logout, and
 * NotifiListener lets TracDailyActivity ask for refreshed exercise totals.
 */
public class StartravleFragment extends BaseFragment implements
        AMapLocationListener, View.OnClickListener, Serializable, ResponseData,LoginListenner, TracDailyActivity.NotifiListener{
    /**
     * Shared by every instance and by the static select, but assigned only in onCreateView, so
     * onResume and select need onCreateView to have run first. Keys used here: "flag" for the red
     * dot, and "save", "wendus", "ws" and "address" for cached weather text.
     */
    private static SharedPreferences sp;
    /**
     * Opened by upDateWeatherData and committed by upDateWeatherMIniData, so the mini-weather step
     * relies on the city-weather step having run first; the cached values reach storage only at
     * that later commit.
     */
    private SharedPreferences.Editor editor;
    /**
     * Holds the SOS database handle that select opens on each call.
     */
    private static SosNewsNotyDb sosdb;
    public static final String MESSAGE_RECEIVED_ACTION = "MESSAGE_RECEIVED_ACTION";
    public static String useid;
    /**
     * Filled by select, which appends every sosid row it reads; when the list is still empty after
     * a read, select clears the red-dot flag.
     */
    public static List<String> listsosid = new ArrayList<String>();
    public static List<String> listsostyoe = new ArrayList<String>();
    private View rootView;
    private ImageView weather_img_iv;
    private TextView weather_city_weather_tv;
    private TextView weather_temp_tv;
    private TextView weather_WS_tv;
    private Button start_journey_bt;
    private Button start_exercise_bt;
    private TextView choose_route_bt;
    private TextView title;
    private Button road_book_bt;
    private LocationManagerProxy mLocationManagerProxy;
    /**
     * Latitude and longitude stay 0.0 until the first successful fix; the failure branch passes
     * them on unchanged. getWeatherData takes them but builds its request from the city name
     * alone.
     */
    private double geoLat;
    private double geoLng;
    private DatabaseUtil databaseUtil;

    private WeatherBean weatherBean;
    /**
     * Holds the full city name from the fix until the last character is dropped for display, and
     * is the name turned into pinyin for the weather request.
     */
    private String cityName = "";
    private WeatherMiniBean weatherMiniBean;
    private Context context;
    private ImageView up_riding_bg_iv;
    private TextView up_riding_starttime_time_iv;
    private TextView up_riding_starttime_position_iv;
    private TextView up_riding_starttime_name_tv;
    private TextView riding_route_tv;
    private String tag = "Login";
    /**
     * Label of the exercise button, "开始锻炼" or "继续锻炼", chosen by setData from the last daily record
     * and sent as the "data" extra to TracDailyActivity; it stays null when nobody is logged in.
     */
    private String data;
    private String wayid = "";
    /**
     * The route the card and buttons act on. It is null until setData rebuilds it, a server reply
     * parses it or a route result is returned; the journey and road-book buttons only toast while
     * it is null.
     */
    private GetIndexWayBean getIndexWayBean;
    private Dialog dialog_unlogin;
    /**
     * Stays null until the first exercise tap, which builds and shows it; from then on, being
     * non-null means later taps go straight to TracDailyActivity.
     */
    private Dialog dialog_gps;
    private UserInfo userInfo;
    /**
     * Image loader for the route background; initView sets the same placeholder for loading and
     * for failure.
     */
    private FinalBitmap fb = null;
    /**
     * 定位弹出框
     */
    private PopupWindow popupWindow;
    /**
     * 定位异常提示的字符串
     */
    private String gPSTipString = "为了轨迹记录的精确性，需要更好的GPS信号，否则数据可能不准确。\n\n小贴士：\n请在户外开阔地带等待\n打开手机数据连接可以更快定位\n\n如果还是不行，请重启GPS试试";

    private TextView times_textview;
    private Button sosbtn;//sos地图;
    private ImageView iv_newsdot;//news dot;
    /**
     * 根据经纬度获取城市最低、高气温、风力风向、气压等信息得到mHandlerForUpDateWeatherMIni的回调
     */
    private Handler mHandlerForUpDateWeatherMIni = new Handler() {

        public void handleMessage(Message msg) {
            // The keys "wendu" and "weatherType" must match those written in
            // upDateWeatherMIniData, or getString returns null and setWeatherImage cannot match a
            // weather name.
            Bundle weatherBundle = msg.getData();
            weather_temp_tv.setText(weatherBundle
                    .getString("wendu") + "°C");
            setWeatherImage(weather_img_iv,
                    weatherBundle.getString("weatherType"));
        }
    };
    /**
     * Replaced by registerMessageReceiver on every onCreateView and unregistered in onDestroyView,
     * so at most one is registered per view lifetime.
     */
    private MessageReceiver mMessageReceiver;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view tree, listeners, dialogs and the location request are set up only on the first
        // call. Later calls reuse the cached rootView, which onDestroyView has already detached
        // from its parent. The login listener, which onDestroy removes, is added on every call.
        LoginBroadCast.getIntance().addListener(this);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.start_travle, null);
            init(getActivity(),rootView);
            initView(rootView);
            initData(rootView);
            setListener(rootView);
            initDialog();
            // A static slot: the most recently created instance is the one TracDailyActivity
            // notifies, through onNotifi.
            TracDailyActivity.notifiListener = this;
        }
        // The user last stored on the device, whether or not a login is active at this moment.
        UserInfo latelyinfo = UserInfoUtil.getInstance(getActivity()).getLateUser();

        // With a stored user and nobody logged in yet, the auto-login's broadcast fills the page;
        // a user already logged in, as after a login made on another page, fills it here.
        if(latelyinfo==null || LoginUserUtil.getUserInfo()!=null){
            setUserMsg();
        }
        // Assigning sp on every call keeps the static field bound to the current activity before
        // the red dot is read below and before onResume reads the cached weather.
        sp = getActivity().getSharedPreferences("isreadconfig", Context.MODE_PRIVATE);
        //注册消息广播
        registerMessageReceiver();
        // 设置小红点显示
        if(sp.getBoolean("flag", false)){
            iv_newsdot.setVisibility(View.VISIBLE);
        }else{
            iv_newsdot.setVisibility(View.INVISIBLE);
        }
        return rootView;
    }

    /**
     * Decides the source of the route card. A logged-in user gets it from the local database
     * through setData; otherwise the guest labels are set and the server route is requested.
     */
    private void setUserMsg(){
        userInfo = LoginUserUtil.getUserInfo();
        if (userInfo != null) {
            databaseUtil = DatabaseUtil.getInstance(getActivity());
            setData();// 必须放到数据库赋值之后
        } else {
            // Guest labels are set by hand because setData, which normally chooses them, needs a
            // user and the database.
            start_exercise_bt.setText("开始锻炼");
            start_journey_bt.setText("自助骑行");

            getBgDataNoSignUp();// 获取背景
        }
    }

    @Override
    public void onLogin() {
        // Login and logout both rebuild the card through setUserMsg, which reads the current user
        // from LoginUserUtil, so the same call covers both cases.
        setUserMsg();
        Log.i("Main", "login-userInfo===" + userInfo );
    }

    @Override
    public void onLogout() {
        setUserMsg();
        // On logout the way id and track history id held in LoginUserUtil are reset to the fixed
        // values given here, so the next user does not inherit them.
        LoginUserUtil.setWayId(51);
        LoginUserUtil.setTrackhistoryid(0);
        Log.i("Main", "login-userInfo===" + userInfo );
    }

    /**
     * 未登录时的dialog
     */
    public void initDialog() {
        // Built once from onCreateView and shown by the journey, road-book and exercise buttons
        // whenever userInfo is null.
        dialog_unlogin = new Dialog(getActivity(), R.style.myDialogStyle);
        View content = getActivity().getLayoutInflater().inflate(R.layout.unlogin_dialog, null);
        Button confirm = (Button) content.findViewById(R.id.confirm);
        Button cancle = (Button) content.findViewById(R.id.cancle);
        confirm.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opening the login screen does not update this page directly; a login there
                // reaches it through onLogin or the user check in onResume.
                Intent intent = new Intent(getActivity(), Login.class);
                startActivity(intent);
                dialog_unlogin.dismiss();
            }
        });

        cancle.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog_unlogin.dismiss();
            }
        });
        dialog_unlogin.setContentView(content);
    }

    /**
     * GPS异常
     */
    @SuppressLint("InflateParams")
    public void initDialog2() {
        // Built lazily on the first exercise tap. Its confirm button starts TracDailyActivity
        // through the host activity, so the result goes to the activity's onActivityResult with
        // code 1000 and not to this fragment's.
        dialog_gps = new Dialog(getActivity(), R.style.myDialogStyle);
        View content = getActivity().getLayoutInflater().inflate(R.layout.gps_dialog, null);
        Button confirm = (Button) content.findViewById(R.id.confirm);
        Button cancle = (Button) content.findViewById(R.id.cancle);
        confirm.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intentToTracDaily = new Intent(getActivity(), TracDailyActivity.class);
                // This path sends only the "data" extra; later taps, from onClick, also send the
                // "times" count.
                intentToTracDaily.putExtra("data", data);
                getActivity().startActivityForResult(intentToTracDaily, 1000);
                dialog_gps.dismiss();
            }
        });

        cancle.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog_gps.dismiss();
            }
        });
        dialog_gps.setContentView(content);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("Main", "login-onResume===" );
        // Re-reading the user here picks up a login or logout made while another screen covered
        // this one, which the button checks in onClick depend on.
        userInfo = LoginUserUtil.getUserInfo();
        System.out.println("——————————————————————得到焦点");
        // "save" is written true only after a successful city weather reply, so before the first
        // one the fields keep their layout text. A key that is absent gives null, which shows as
        // empty text.
        if(sp.getBoolean("save", false)){
            weather_temp_tv.setText(sp.getString("wendus", null));
            weather_WS_tv.setText(sp.getString("ws", null));
            weather_city_weather_tv.setText(sp.getString("address", null));
        }
    }

    /**
     * Binds every view this class touches; it runs once per inflated rootView, before setListener
     * and initDialog.
     */
    private void initView(View inflate) {
        iv_newsdot = (ImageView) inflate.findViewById(R.id.iv_newsdot);
        times_textview = (TextView) inflate.findViewById(R.id.times_textview);
        //sos按钮
        sosbtn = (Button) inflate.findViewById(R.id.sosbtn);
        // Opening the SOS screen counts as reading the news, so the stored flag is cleared and the
        // dot hidden.
        sosbtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SosActivity.class);
                startActivity(intent);

                Editor editor = sp.edit();//获取编辑器
                editor.putBoolean("flag", false);
                editor.commit();

                // The flag was just committed as false, so this check hides the dot.
                if(sp.getBoolean("flag", false)){
                    iv_newsdot.setVisibility(View.VISIBLE);
                }else{
                    iv_newsdot.setVisibility(View.INVISIBLE);
                }
            }
        });
        // FinalBitmap loads the route images shown by fb.display elsewhere in this class.
        fb = FinalBitmap.create(getActivity());
        fb.configLoadingImage(R.drawable.default_local);// 设置默认显示的图片
        fb.configLoadfailImage(R.drawable.default_local);// 设置加载失败的图片

        weather_temp_tv = (TextView) inflate.findViewById(R.id.weather_temp_tv);
        weather_WS_tv = (TextView) inflate.findViewById(R.id.weather_WS_tv);
        weather_city_weather_tv = (TextView) inflate.findViewById(R.id.weather_city_weather_tv);
        weather_img_iv = (ImageView) inflate.findViewById(R.id.weather_img_iv);
        start_journey_bt = (Button) inflate.findViewById(R.id.start_journey_bt);
        start_exercise_bt = (Button) inflate.findViewById(R.id.start_exercise_bt);
        title = (TextView) inflate.findViewById(R.id.title);
        title.setText("开始骑行");

        up_riding_bg_iv = (ImageView) inflate.findViewById(R.id.up_riding_bg_iv);
        riding_route_tv = (TextView) inflate.findViewById(R.id.riding_route_tv);
        choose_route_bt = (TextView) inflate.findViewById(R.id.choose_route_bt);
        up_riding_starttime_name_tv = (TextView) inflate.findViewById(R.id.up_riding_starttime_name_tv);
        up_riding_starttime_time_iv = (TextView) inflate.findViewById(R.id.up_riding_starttime_time_iv);
        up_riding_starttime_position_iv = (TextView) inflate.findViewById(R.id.up_riding_starttime_position_iv);
        road_book_bt = (Button) inflate.findViewById(R.id.road_book_bt);
    }

    /**
     * Requires databaseUtil, which setUserMsg assigns just before calling this. It rebuilds the
     * exercise label, the total line and the route card from local records.
     */
    public void setData() {
        DailyRoad dailyRoad = databaseUtil.getLastDailyRoad();
        if (dailyRoad == null) { // 如果骑行记录为空
            data = "开始锻炼";
        } else {
            // Only a status of 1 on the last daily record means an exercise is still open; any
            // other status, or no record, gives "开始锻炼".
            if (dailyRoad.getQxstatus() == 1) {
                data = "继续锻炼";
            } else {
                data = "开始锻炼";
            }
        }
        start_exercise_bt.setText(data);
        double total = databaseUtil.getTotalMileage(0);
        // Two decimal places: a total of 3.5 becomes "3.50", shown as "3.50KM . 7次" when
        // getTotalCount returns 7.
        String to = String.format("%.2f", total);
        //设置总里程
        times_textview.setText(to + "KM . " + databaseUtil.getTotalCount() + "次");

        QxRoad qxRoad = databaseUtil.getLastQxRoad();
        if (qxRoad != null) {
            String str = "自助骑行";
            // Any status other than 1 keeps the default "自助骑行", so case 2 gives the same label as
            // an unknown status.
            switch (qxRoad.getQxstatus()) {
                case 1:
                    str = "继续征程";
                    break;
                case 2:
                    str = "自助骑行";
                    break;
            }
            choose_route_bt.setText(qxRoad.getWayname() + ">");
            start_journey_bt.setText(str);
            fb.display(up_riding_bg_iv, qxRoad.getWayimg());
            up_riding_starttime_time_iv.setText(qxRoad.getBtime());

            // The route card is rebuilt from the local record, so the journey and road-book
            // buttons have a route without a server call. Msg is an inner class and needs an
            // enclosing instance, so it is created on getIndexWayBean, which serves as that.
            getIndexWayBean = new GetIndexWayBean();

            GetIndexWayBean.Msg msg = getIndexWayBean.new Msg();
            msg.setWayimg(qxRoad.getWayimg());
            msg.setWayname(qxRoad.getWayname());
            msg.setWayid("" + qxRoad.getWayid());
            msg.setWaytype(qxRoad.getWaytype());
            msg.setQxstatus("" + qxRoad.getQxstatus());
            msg.setBegintime(qxRoad.getBtime());
            msg.setBtime(qxRoad.getBtime());
            getIndexWayBean.setMsg(msg);

        } else {
            // With no local ride record, the card falls back to the server's route.
            getBgDataNoSignUp();// 获取背景
        }

    }

    /**
     * Starts a network-provider AMap location request; its fix arrives in
     * onLocationChanged(AMapLocation), which starts the weather requests, and onDestroy removes
     * the updates.
     */
    private void initData(View inflate) {
        context = getActivity();
        mLocationManagerProxy = LocationManagerProxy.getInstance(getActivity());
        /***定位到城市****/
        mLocationManagerProxy.requestLocationData(
                LocationProviderProxy.AMapNetwork, -1, 15, this);
    }

    private void getBgData() {

        if (getIndexWayBean == null) {
            String url = HttpConfig.mergUrl("Way/getIndexWay", null);

            StringRequest request = new StringRequest(Method.POST, url,
                    new Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                int code = jsonObject.getInt("code");
                                String msgString = jsonObject.getString("msg");
                                if (code == 200) {
                                    if (msgString != null && !msgString.equals("") && !msgString.equals("[]")) {
                                        getIndexWayBean = JSON.parseObject(response, GetIndexWayBean.class);
                                        LoginUserUtil.setWayId(Long.parseLong(getIndexWayBean.getMsg().getWayid())); // 设置wayid
                                        choose_route_bt.setText(getIndexWayBean.getMsg().getWayname() + ">");
                                        start_journey_bt.setText("自助骑行");
                                        fb.display(up_riding_bg_iv, getIndexWayBean.getMsg().getWayimg());
                                        up_riding_starttime_time_iv.setText(getIndexWayBean.getMsg().getBtime());
                                    } else {
                                        getBgDataNoSignUp();// 获取背景
                                    }
                                } else {
                                    ToastUtil.showToast(getActivity(), jsonObject.getString("msg"), Toast.LENGTH_SHORT);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    ToastUtil.showToast(getActivity(), "连接服务器失败，请检查网络！", Toast.LENGTH_SHORT);
                }
            }) {
                @Override
                protected Map<String, String> getParams()
                        throws AuthFailureError {
                    Map<String, String> keyvalues = new HashMap<String, String>();

                    keyvalues.put("userid", userInfo.getUserid() + "");

                    // 加密规则字符串
                    String encyStrs = "YOUR_TOKEN_SECRET";
                    // 加密规则的base64
                    String token = TimeUtil.getBase64(encyStrs);
                    keyvalues.put("token", token);
                    return keyvalues;
                }
            };
            request.setTag("getBgData");
            MyUtil.getRequestQueen(getActivity()).add(request);
        }


    }


    /**
     * Asks the server for the index route without a user id, sending only the token. On code 200
     * the whole response becomes getIndexWayBean, its way id is stored in LoginUserUtil and the
     * card is filled; other codes toast the server's msg, and a malformed body is only printed.
     */
    private void getBgDataNoSignUp() {
        String url = HttpConfig.mergUrl("Way/getIndexWay", null);
        StringRequest request = new StringRequest(Method.POST, url,
                new Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.getInt("code");
                            if (code == 200) {

                                // The parsed bean replaces any route already held, so the buttons
                                // use the server's route from here on.
                                getIndexWayBean = JSON.parseObject(response, GetIndexWayBean.class);
                                LoginUserUtil.setWayId(Long.parseLong(getIndexWayBean.getMsg().getWayid())); // 设置wayid

                                choose_route_bt.setText(getIndexWayBean.getMsg().getWayname() + ">");
                                start_journey_bt.setText("自助骑行");
                                fb.display(up_riding_bg_iv, getIndexWayBean.getMsg().getWayimg());
                                up_riding_starttime_time_iv.setText(getIndexWayBean.getMsg().getBtime());
                            } else {
                                ToastUtil.showToast(getActivity(), jsonObject.getString("msg"), Toast.LENGTH_SHORT);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showToast(getActivity(), "连接服务器失败，请检查网络！", Toast.LENGTH_SHORT);
            }
        }) {
            @Override
            protected Map<String, String> getParams()
                    throws AuthFailureError {
                // Volley calls getParams to build the POST form body when the request is sent.
                Map<String, String> keyvalues = new HashMap<String, String>();

                // 加密规则字符串
                String encyStrs = "YOUR_TOKEN_SECRET";
                // 加密规则的base64
                String token = TimeUtil.getBase64(encyStrs);
                keyvalues.put("token", token);
                return keyvalues;
            }
        };
        // The tag lets onDestroy cancel this request if it is still queued when the fragment goes
        // away.
        request.setTag("getBgDataNoSignUp");
        MyUtil.getRequestQueen(getActivity()).add(request);
    }

    private void upDateBgShow(GetIndexWayBean getIndexWayBean) {
        int getIndexWayBeanType = 0;// getBgtype 判断btype是否为“”
        try {
            if (getIndexWayBean.getMsg().getBtime().equals("")) {
                getIndexWayBeanType = 2;
            } else {
                getIndexWayBeanType = 1;
            }

        } catch (NullPointerException e) {
            ToastUtil.showToast(getActivity(), "暂无推荐线路", Toast.LENGTH_SHORT);
        }
        String qxstatus = getIndexWayBean.getMsg().getQxstatus();
        String wayname = getIndexWayBean.getMsg().getWayname() + " >";

        if (getIndexWayBeanType == 1) {
            if (qxstatus.equals("0")) {
                up_riding_starttime_name_tv.setVisibility(View.VISIBLE);
                up_riding_starttime_time_iv.setVisibility(View.VISIBLE);
                up_riding_starttime_position_iv.setVisibility(View.GONE);
                up_riding_starttime_time_iv.setText(getIndexWayBean.getMsg().getBtime());
                choose_route_bt.setText(wayname + ">");
                start_journey_bt.setText("踏上征程");
                riding_route_tv.setText("骑行路线");
            } else if (qxstatus.equals("1")) {
                up_riding_starttime_name_tv.setVisibility(View.GONE);
                up_riding_starttime_time_iv.setVisibility(View.GONE);
                up_riding_starttime_position_iv.setVisibility(View.VISIBLE);
                choose_route_bt.setText(wayname + ">");
                start_journey_bt.setText("继续征程");
                riding_route_tv.setText("骑行路线");
            } else if (qxstatus.equals("2")) {
                up_riding_starttime_name_tv.setVisibility(View.GONE);
                up_riding_starttime_time_iv.setVisibility(View.GONE);
                up_riding_starttime_position_iv.setVisibility(View.VISIBLE);
                choose_route_bt.setText(wayname + ">");
                start_journey_bt.setText("自助骑行");
                riding_route_tv.setText("报名组团");
            }
        } else if (getIndexWayBeanType == 2) {
            up_riding_starttime_name_tv.setVisibility(View.VISIBLE);
            up_riding_starttime_time_iv.setVisibility(View.VISIBLE);
            up_riding_starttime_position_iv.setVisibility(View.GONE);
            String btime = getIndexWayBean.getMsg().getBtime();
            if ("".equals(btime)) {
                btime = "未知";
            }
            String begintime = getIndexWayBean.getMsg().getBegintime();
            String endtime = getIndexWayBean.getMsg().getEndtime();
            if (!"".equals(begintime) && begintime != null) {
                btime = begintime + "--" + endtime;
            }
            choose_route_bt.setText(wayname + ">");
            up_riding_starttime_time_iv.setText(btime);
            start_journey_bt.setText("自助骑行");
            riding_route_tv.setText("报名组团");
        }
        fb.display(up_riding_bg_iv, getIndexWayBean.getMsg().getWayimg());

    }

    private void setListener(View inflate) {
        start_journey_bt.setOnClickListener(this);
        road_book_bt.setOnClickListener(this);
        start_exercise_bt.setOnClickListener(this);
        choose_route_bt.setOnClickListener(this);

    }

    /**
     * Every branch that opens another screen with code 1000 from this fragment, the route list and
     * the journey screen, brings its result back to onActivityResult below.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.choose_route_bt:
                Intent intentToRouteListSelect = new Intent(getActivity(), RouteListSelect.class);
                startActivityForResult(intentToRouteListSelect, 1000);
                break;
            case R.id.start_journey_bt:
                Log.i("Main", "userInfo===" + userInfo );
                // The user is read from the field, refreshed in onResume and setUserMsg, so a
                // login made elsewhere counts only after one of those runs.
                if (userInfo == null) {
                    dialog_unlogin.show();
                    break;
                }
                MyUtil.flag = 2;
                if (getIndexWayBean != null) {

                    // The progress dialog stays up while the next screen opens; onPause dismisses
                    // it once this fragment is covered.
                    showProgressDialog("");
                    wayid = getIndexWayBean.getMsg().getWayid();
                    Intent intent = new Intent(getActivity(), JourneyActivity.class);
                    intent.putExtra("wayid", wayid);
                    // The route is passed whole as a Serializable extra, which works because
                    // GetIndexWayBean is read back the same way in onActivityResult.
                    intent.putExtra("getIndexWayBean", getIndexWayBean);
                    startActivityForResult(intent, 1000);
                } else {
                    ToastUtil.showToast(getActivity(), "当前没有可以使用的路线", Toast.LENGTH_SHORT);
                }
                break;
            case R.id.road_book_bt:
                if (userInfo == null) {
                    dialog_unlogin.show();
                    break;
                }
                if (getIndexWayBean != null) {

                    showProgressDialog("");
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("getIndexWayBean", getIndexWayBean);
                    Intent intentToRoadBook = new Intent(getActivity(), RoadBookActivity.class);
                    intentToRoadBook.putExtras(bundle);
                    startActivity(intentToRoadBook);
                } else {
                    ToastUtil.showToast(getActivity(), "当前没有可以使用的路线", Toast.LENGTH_SHORT);
                }
                break;
            case R.id.start_exercise_bt:

                if (userInfo == null) {
                    dialog_unlogin.show();
                    break;
                }
                // 第一次点击先弹出GPS提示框
                if (dialog_gps == null) {
                    initDialog2();
                    dialog_gps.show();
                } else {
                    Intent intentToTracDaily = new Intent(getActivity(), TracDailyActivity.class);
                    intentToTracDaily.putExtra("data", data);
                    // Starting through the host activity means the result goes to the activity,
                    // not to this fragment's onActivityResult.
                    intentToTracDaily.putExtra("times", databaseUtil.getTotalCount() + "");
                    getActivity().startActivityForResult(intentToTracDaily, 1000);
                }
                break;
        }
    }

    // 测试线程中修改UI
    public void pressDown() {
        new Thread(new Runnable() {
            @Override
            public void run() {

                choose_route_bt.setText("what's the fuck !");
            }
        }).start();
    }


    /**
     * The two conditions below are exact opposites, so each callback runs one branch. A failed fix
     * falls back to the city name stored by an earlier successful fix.
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {

        // A null location or a non-zero AMap error code both count as failure.
        if (aMapLocation == null
                || aMapLocation.getAMapException().getErrorCode() != 0) {
            Toast.makeText(getActivity(), "定位失败", Toast.LENGTH_SHORT)
                    .show();
            up_riding_starttime_position_iv.setText("定位失败");
            /**
             * 定位失败设置默认的城市名
             */

            String city = UserDetailedInfoUtil
                    .getCityName(getActivity());
            // The stored name still ends in "市", so it is trimmed here the same way: "北京市" becomes
            // "北京". An empty stored name leaves the label at "定位失败" and sends the empty name on to
            // the weather request.
            if (city != null && city.length() > 0) {
                city = city.substring(0, city.length() - 1);// 截取城市名--带市的
                up_riding_starttime_position_iv.setText(city);

            }
            getWeatherData(geoLat, geoLng, city);// 获取天气
        }

        if (aMapLocation != null
                && aMapLocation.getAMapException().getErrorCode() == 0) {

            // These coordinates are kept in the fields and persisted below, so a later failed fix
            // can still use the last known city.
            geoLat = aMapLocation.getLatitude();
            geoLng = aMapLocation.getLongitude();

            cityName = aMapLocation.getCity();
            UserDetailedInfoUtil.setLat(getActivity(), geoLat
                    + "");
            UserDetailedInfoUtil.setLng(getActivity(), geoLng
                    + "");
            UserDetailedInfoUtil
                    .setCityName(getActivity(), cityName);

            if (cityName != null && cityName.length() > 0) {
                // The untrimmed name is stored before the last character is dropped. That lets the
                // failure branch above trim the stored value the same way, for example "成都市"
                // becomes "成都". A fix without a city name leaves the label as it is.
                cityName = cityName.substring(0, cityName.length() - 1);// 截取城市名--带市的
                up_riding_starttime_position_iv.setText(cityName);
            }
            getWeatherData(geoLat, geoLng, cityName);// 获取天气
        }
    }

    /**
     * 获取天气数据
     *
     * @param geoLat    纬度
     * @param geoLng    经度
     * @param cityName  城市名
     */
    private void getWeatherData(double geoLat, double geoLng, String cityName) {

        // The city name is turned into pinyin and appended to the weather query, which is sent as
        // a GET. An error number of 0 updates the strip and chains the mini-weather request with
        // the returned city code; any other number, and any exception while parsing or updating,
        // gives the same failure toast.
        String cityPinYin = Trans2PinYin.trans2PinYin(cityName);// 城市名转拼音
        String requestUrl = HttpConfig.host("http://apistore.baidu.com/microservice/weather?citypinyin=")
                + cityPinYin;
        StringRequest request = new StringRequest(requestUrl,
                new Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            weatherBean = JSON.parseObject(response, WeatherBean.class);

                            if (weatherBean.getErrNum() == 0) {
                                // upDateWeatherData must run before getWeatherMiniData, because it
                                // opens the editor that the mini-weather step later commits.
                                upDateWeatherData(weatherBean);
                                getWeatherMiniData(weatherBean.getRetData().getCitycode());
                            } else {
                                Toast.makeText(getActivity(), "更新天气信息失败", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            Toast.makeText(getActivity(), "更新天气信息失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getActivity(), "连接服务器失败，请检查网络！", Toast.LENGTH_SHORT).show();
            }
        });
        // Tagged so onDestroy can cancel it; the mini-weather request goes through VolleyUtils and
        // is not among the requests cancelled there.
        request.setTag("getWeatherData");
        MyUtil.getRequestQueen(getActivity()).add(request);
    }

    /**
     * 更新天气数据
     *
     * @param weatherBean
     */
    private void upDateWeatherData(WeatherBean weatherBean) {
        // The temperature shown here is replaced by the mini-weather value once that reply arrives
        // through the Handler.
        weather_temp_tv.setText(weatherBean.getRetData().getTemp() + "°C");
        weather_WS_tv.setText(weatherBean.getRetData().getWS());
        weather_city_weather_tv.setText(weatherBean.getRetData().getCity() + " " + weatherBean.getRetData().getPinyin() + " " + weatherBean.getRetData().getWeather());
        LoginUserUtil.setWeather(weatherBean.getRetData().getWeather());
        // These edits stay uncommitted until upDateWeatherMIniData calls commit, so onResume sees
        // them only after both replies have arrived.
        editor = sp.edit();
        editor.putBoolean("save", true);
        editor.putString("ws", weatherBean.getRetData().getWS());
        // Same text as the city label above; for example city "成都", pinyin "chengdu" and weather
        // "晴" give "成都 chengdu 晴".
        editor.putString("address", weatherBean.getRetData().getCity() + " " + weatherBean.getRetData().getPinyin() + " " + weatherBean.getRetData().getWeather());
    }

    /**
     * 获取天气和气温数据
     *
     * @param citykey 城市别名
     */
    private void getWeatherMiniData(String citykey) {
        // The reply is delivered to this fragment's getResponseData, since the fragment passes
        // itself as the ResponseData.
        String requestUrl = HttpConfig.host("http://wthrcdn.etouch.cn/weather_mini?citykey=") + citykey;
        VolleyUtils.getVolleyData(requestUrl, getActivity(), this);

    }

    /**
     * 更新气温和天气数据
     */
    private void upDateWeatherMIniData(WeatherMiniBean weatherMiniBean) {
        // Called from getResponseData; it reads the current temperature and, from the first
        // forecast entry, the weather type shown as today's.
        WeatherMiniBean.Data data = weatherMiniBean.getData();

        Message msg = new Message();
        msg.what = 110;
        Bundle weatherBundle = new Bundle();
        weatherBundle.putString("wendu", data.getWendu());
        weatherBundle.putString("weatherType", data.getForecast().get(0)
                .getType());
        msg.setData(weatherBundle);
        // This commit also saves the "save", "ws" and "address" values queued by
        // upDateWeatherData.
        editor.putString("wendus", data.getWendu());
        editor.commit();
        mHandlerForUpDateWeatherMIni
                .sendMessage(msg);
    }

    // 根据天气情况设置天气显示图片
    public void setWeatherImage(ImageView mWeatherImage, String weather) {
        if (weather.equals("多云") || weather.equals("多云转阴")
                || weather.equals("多云转晴")) {
            mWeatherImage.setImageResource(R.drawable.biz_plugin_weather_duoyun);
        } else if (weather.equals("中雨") || weather.equals("中到大雨")) {
            mWeatherImage.setImageResource(R.drawable.biz_plugin_weather_zhongyu);
        } else if (weather.equals("雷阵雨")) {
            mWeatherImage
                    .setImageResource(R.drawable.biz_plugin_weather_leizhenyu);
        } else if (weather.equals("阵雨") || weather.equals("阵雨转多云")) {
            mWeatherImage.setImageResource(R.drawable.biz_plugin_weather_zhenyu);
        } else if (weather.equals("暴雪")) {
            mWeatherImage.setImageResource(R.drawable.biz_plugin_weather_baoxue);
        } else if (weather.equals("暴雨")) {
            mWeatherImage.setImageResource(R.drawable.biz_plugin_weather_baoyu);
        } else if (weather.equals("大暴雨")) {
            mWeatherImage
                    .setImageResource(R.drawable.biz_plugin_weather_dabaoyu);
        } else if (weather.equals("大雪")) {
            mWeatherImage.setImageResource(R.drawable.biz_plugin_weather_daxue);
        } else if (weather.equals("大雨") || weather.equals("大雨转中雨")) {
            mWeatherImage.setImageResource(R.drawable.biz_plugin_weather_dayu);
        } else if (weather.equals("雷阵雨冰雹")) {
            mWeatherImage
                    .setImageResource(R.drawable.biz_plugin_weather_leizhenyubingbao);
        } else if (weather.equals("晴")) {
            mWeatherImage.setImageResource(R.drawable.biz_plugin_weather_qing);
        } else if (weather.equals("沙尘暴")) {
            mWeatherImage
                    .setImageResource(R.drawable.biz_plugin_weather_shachenbao);
        } else if (weather.equals("特大暴雨")) {
            mWeatherImage
                    .setImageResource(R.drawable.biz_plugin_weather_tedabaoyu);
        } else if (weather.equals("雾") || weather.equals("雾霾")) {
            mWeatherImage.setImageResource(R.drawable.biz_plugin_weather_wu);
        } else if (weather.equals("小雪")) {
            mWeatherImage.setImageResource(R.drawable.biz_plugin_weather_xiaoxue);
        } else if (weather.equals("小雨")) {
            mWeatherImage.setImageResource(R.drawable.biz_plugin_weather_xiaoyu);
        } else if (weather.equals("阴")) {
            mWeatherImage.setImageResource(R.drawable.biz_plugin_weather_yin);
        } else if (weather.equals("雨夹雪")) {
            mWeatherImage
                    .setImageResource(R.drawable.biz_plugin_weather_yujiaxue);
        } else if (weather.equals("阵雪")) {
            mWeatherImage.setImageResource(R.drawable.biz_plugin_weather_zhenxue);
        } else if (weather.equals("中雪")) {
            mWeatherImage.setImageResource(R.drawable.biz_plugin_weather_zhongxue);
        }
    }

    /**
     * 初始化弹出框
     */
    private void initPopWindow() {
        View view = LayoutInflater.from(context).inflate(R.layout
                .pop_view, null);
        TextView title = (TextView) view.findViewById(R.id.pop_view_title);
        TextView content = (TextView) view.findViewById(R.id.pop_view_content);
        TextView sureBtn = (TextView) view.findViewById(R.id.pop_view_sure);
        TextView errorBtn = (TextView) view.findViewById(R.id.pop_view_touch_error);
        title.setText("GPS信号弱");
        content.setText(gPSTipString);
        errorBtn.setText("继续运动");
        errorBtn.setTextSize(16);
        sureBtn.setText("ok");
        sureBtn.setTextSize(18);
        popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        popupWindow.setContentView(view);
        // 使其聚集 , 要想监听菜单里控件的事件就必须要调用此方法
        popupWindow.setFocusable(true);
        // 设置不允许在外点击消失
        popupWindow.setOutsideTouchable(false);
        // 这个是为了点击" 返回Back" 也能使其消失 , 并且并不会影响你的背景 ( 例如 : 你的 PopupWindow 也有一个背景 ,
        // 那么就会出现一个问题 : 当 你的背景为 null 时 , 此时按返回键 PopupWindow 不会消失 ! )
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
        errorBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 继续运动
                MyUtil.flag = 1;
                Intent intentToTracDaily = new Intent(getActivity(), TracDailyActivity.class);
                intentToTracDaily.putExtra("data", data);
                startActivityForResult(intentToTracDaily, 1000);
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
    }

    /**
     * Handles results from RouteListSelect and JourneyActivity, which this fragment starts with
     * code 1000. The name label is made visible for every result, even a cancelled one.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data_save) {
        up_riding_starttime_name_tv.setVisibility(View.VISIBLE);
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            if (data_save != null) {
                // The returned route replaces the current one, and its way id is stored in
                // LoginUserUtil before any label is chosen.
                getIndexWayBean = (GetIndexWayBean) data_save.getSerializableExtra("getIndexWayBean");
                LoginUserUtil.setWayId(Long.parseLong(getIndexWayBean.getMsg().getWayid())); // 设置wayid
                // A logged-in user gets refreshed exercise totals, then the route card is built
                // from the local record for this way id if one exists, else from the returned
                // bean.
                if (userInfo != null) {// 登陆了
                    DailyRoad dailyRoad = databaseUtil.getLastDailyRoad();
                    String datas ;
                    if (dailyRoad == null) { // 如果骑行记录为空
                        datas = "开始锻炼";
                    } else {
                        if (dailyRoad.getQxstatus() == 1) {
                            datas = "继续锻炼";
                        } else {
                            datas = "开始锻炼";
                        }
                    }
                    start_exercise_bt.setText(datas);
                    double total = databaseUtil.getTotalMileage(0);
                    String to = String.format("%.2f", total);
                    times_textview.setText(to + "KM . " + databaseUtil.getTotalCount() + "次");

                    // Unlike setData, which takes the last ride on any route, this looks up the
                    // last ride on the returned way id.
                    QxRoad qxRoad = databaseUtil.searchLastQxRoadWithWayId(Long.parseLong(getIndexWayBean.getMsg().getWayid()));
                    if (qxRoad != null) {
                        String str = "自助骑行";
                        switch (qxRoad.getQxstatus()) {
                            case 1:
                                str = "继续征程";
                                break;
                            case 2:
                                str = "自助骑行";
                                break;
                        }

                        choose_route_bt.setText(qxRoad.getWayname() + ">");
                        start_journey_bt.setText(str);
                        fb.display(up_riding_bg_iv, qxRoad.getWayimg());
                        up_riding_starttime_time_iv.setText(qxRoad.getBtime());

                    } else {
                        choose_route_bt.setText(getIndexWayBean.getMsg().getWayname() + ">");
                        String str = "自助骑行";
                        String qxstatus = getIndexWayBean.getMsg().getQxstatus();
                        // 0未发起（可以发起）、1进行中（继续）
                        if ("0".equals(qxstatus)) {
                            str = "踏上征程";
                        } else if ("1".equals(qxstatus)) {
                            str = "继续征程";
                        }
                        start_journey_bt.setText(str);
                        fb.display(up_riding_bg_iv, getIndexWayBean.getMsg().getWayimg());
                        // A user's own route shows its single start time; otherwise the window is
                        // shown as begin time "--" end time, for example "08:00--18:00".
                        if (getIndexWayBean.getMsg().isUserWay()) {
                            up_riding_starttime_time_iv.setText(getIndexWayBean.getMsg().getBtime());
                        } else {
                            up_riding_starttime_time_iv.setText(getIndexWayBean.getMsg().getBegintime() + "--" + getIndexWayBean.getMsg().getEndtime());
                        }
                    }
                } else {// 未登录
                    // A guest always gets "自助骑行" here, whatever status the returned route carries.
                    choose_route_bt.setText(getIndexWayBean.getMsg().getWayname() + ">");
                    start_journey_bt.setText("自助骑行");
                    fb.display(up_riding_bg_iv, getIndexWayBean.getMsg().getWayimg());
                    if (getIndexWayBean.getMsg().isUserWay()) {
                        up_riding_starttime_time_iv.setText(getIndexWayBean.getMsg().getBtime());
                    } else {
                        up_riding_starttime_time_iv.setText(getIndexWayBean.getMsg().getBegintime() + "--" + getIndexWayBean.getMsg().getEndtime());
                    }
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the progress dialog that the journey and road-book taps leave open while the next
        // screen starts.
        dismissProgressDialog();
    }

    @Override
    public void onDestroy() {
        // Removing the listener here pairs with the addListener in onCreateView, so login
        // broadcasts stop reaching a destroyed fragment.
        LoginBroadCast.getIntance().removeListener(this);
        ViewGroup p = (ViewGroup) rootView.getParent();
        if (p != null) {
            p.removeView(rootView);
        }
        super.onDestroy();
        Log.i(tag, "StartravleFragment----onDestroyView");
        // Only requests still queued under these three tags are cancelled; the location updates
        // are removed last.
        MyUtil.getRequestQueen(getActivity()).cancelAll("getBgData");
        MyUtil.getRequestQueen(getActivity()).cancelAll("getBgDataNoSignUp");
        MyUtil.getRequestQueen(getActivity()).cancelAll("getWeatherData");
        mLocationManagerProxy.removeUpdates(this);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * The plain Location callbacks are part of the listener interface; only the AMapLocation
     * overload does any work here.
     */
    @Override
    public void onLocationChanged(Location arg0) {
    }

    @Override
    public void onStatusChanged(String arg0, int arg1, Bundle arg2) {
    }

    @Override
    public void onProviderEnabled(String arg0) {
    }

    @Override
    public void onProviderDisabled(String arg0) {
    }

    /**
     * Detaching the cached rootView lets the next onCreateView return it into a new container,
     * since a view can have only one parent.
     */
    @Override
    public void onDestroyView() {
        ViewGroup p = (ViewGroup) rootView.getParent();
        if (p != null) {
            p.removeView(rootView);
        }
        // The receiver registered by this view's onCreateView goes with the view.
        getActivity().unregisterReceiver(mMessageReceiver);
        super.onDestroyView();
    }

    @Override
    public void getResponseData(int id, String response) {
        // The id argument is ignored because the mini-weather request is the only one sent with
        // this fragment as its ResponseData.
        weatherMiniBean = JSON.parseObject(response, WeatherMiniBean.class);
        upDateWeatherMIniData(weatherMiniBean);

    }

    /**
     * Called by TracDailyActivity through the static notifiListener. It refreshes the exercise
     * label and totals the same way setData does, and does nothing while no user is logged in.
     */
    @Override
    public void onNotifi() {
        if (userInfo != null) {// 登陆了
            DailyRoad dailyRoad = databaseUtil.getLastDailyRoad();
            String datas ;
            if (dailyRoad == null) { // 如果骑行记录为空
                datas = "开始锻炼";
            } else {
                if (dailyRoad.getQxstatus() == 1) {
                    datas = "继续锻炼";
                } else {
                    datas = "开始锻炼";
                }
            }
            start_exercise_bt.setText(datas);
            double total = databaseUtil.getTotalMileage(0);
            String to = String.format("%.2f", total);
            times_textview.setText(to + "KM . " + databaseUtil.getTotalCount() + "次");
        }
    }

    // 消息广播注册
    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        // The priority only affects ordered broadcasts. A new receiver is created and registered
        // each time onCreateView runs, and unregistered in onDestroyView.
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        getActivity().registerReceiver(mMessageReceiver, filter);
    }

    /**
     * Static, so it can run without an instance, but it writes through sp, which only onCreateView
     * assigns. It reads every sosid from Sostable into the shared list, clears the red-dot flag if
     * the list is still empty, then closes the cursor.
     */
    public static void select(Context context) {
        sosdb = SosNewsNotyDb.getInstance(context);
        SQLiteDatabase sqldb = sosdb.getReadableDatabase();
        String sql = "select sosid from Sostable";
        Cursor coursor = sqldb.rawQuery(sql, null);
        while (coursor.moveToNext()) {
            listsosid
                    .add(coursor.getString(coursor.getColumnIndex("sosid")));
        }
        // Because the list keeps earlier entries, once any id has been read this reset no longer
        // happens.
        if (listsosid.size() <= 0) {
            Editor editor = sp.edit();//获取编辑器
            editor.putBoolean("flag", false);
            editor.commit();
        }
        if (coursor != null) {
            coursor.close();
        }
    }

    /**
     * Non-static so it can reach iv_newsdot. A true "flag" extra shows the dot unless SosFragment
     * reports itself online, in which case the dot is hidden; a false or missing extra hides it.
     * It changes only the view, not the stored flag.
     */
    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                if (intent.getBooleanExtra("flag", false)) {
                    if (!SosFragment.isOnline) {
                        if (iv_newsdot.getVisibility() == View.INVISIBLE) {
                            iv_newsdot.setVisibility(View.VISIBLE);
                        }
                    } else {
                        iv_newsdot.setVisibility(View.INVISIBLE);
                    }

                } else {
                    iv_newsdot.setVisibility(View.INVISIBLE);
                }

            }
        }
    }
}
