/*
 * Records a daily exercise ride on an AMap map. Each location fix is added to a list of points,
 * drawn as a green polyline, and a timer refreshes distance, time and speed every 10 s. The first
 * valid fix either resumes the last unfinished local DailyRoad or registers a new track with the
 * server through Volley, then stores DailyRoad and DetialRoad rows through DatabaseUtil. Pausing
 * saves and posts the segment. Resuming resets the start time and the points, and reloads the
 * saved totals as offsets. Stopping saves the track as completed, posts it, notifies the static
 * NotifiListener and finishes; a bottom dialog also opens the camera, the album and a live list
 * screen.
 */
package com.evvatec.tsxz.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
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
import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evvatec.tsxz.R;
import com.evvatec.tsxz.bean.AddmsgType1Bean2;
import com.evvatec.tsxz.constant.HttpConfig;
import com.evvatec.tsxz.constant.MyUtil;
import com.evvatec.tsxz.dao.DailyRoad;
import com.evvatec.tsxz.dao.DetialRoad;
import com.evvatec.tsxz.dao.DetialRoad_Detaile;
import com.evvatec.tsxz.dao.Img;
import com.evvatec.tsxz.dao.UserInfo;
import com.evvatec.tsxz.tools.TimeUtil;
import com.evvatec.tsxz.tools.ToastUtil;
import com.evvatec.tsxz.tools.thirdtools.PicUtil;
import com.evvatec.tsxz.util.DatabaseUtil;
import com.evvatec.tsxz.util.LoginUserUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own location source for the map: activate and deactivate start and stop AMap
 * location updates, and each valid fix is recorded before being passed on to the map's listener.
 */
public class TracDailyActivity extends FragmentActivity implements View.OnClickListener, AMapLocationListener,
        LocationSource {
    private AMap aMap;
    private MapView mapView;

    /**
     * Static, so it is shared beyond one instance of this screen; every path that calls finish()
     * runs it first when it is set.
     */
    public static NotifiListener notifiListener;
    private ImageButton stopbtn;
    private ImageButton statuscheckbox;
    private Dialog dialog;
    private TextView second_title_tv;
    /**
     * Absolute path of the last camera output file or album pick, read in onActivityResult to open
     * the preview.
     */
    private String path;
    private String iconBase64;
    /**
     * Start of the current segment in epoch ms; getCastTime measures from it, and the continue
     * dialog resets it, so after a resume the live time counts only from then.
     */
    private long starttime = new Date().getTime();
    /**
     * Stays true until the first valid fix starts the track; addTrac sets it back to true on
     * failure so that the next fix retries.
     */
    private boolean isFirst = true;
    /**
     * Points of the current segment only, with consecutive duplicates dropped and the list cleared
     * on resume; mileage, trackset and the polyline are all computed from it.
     */
    private LinkedList<LatLng> latLngs = new LinkedList<LatLng>();
    private TextView alreadtextview;
    private TextView todaymailetextview;
    private TextView speedt2extview;
    private TextView speedt1extview;
    private TextView timetextview;
    private Handler handler = new Handler();
    /**
     * Totals read once from the database in initView; the timer adds the live segment to them for
     * today's mileage and the overall speed.
     */
    private double All_todaymaileage = 0;
    private double All_totalcasttime = 0;
    private double All_totalmaileage = 0;
    /**
     * Cast time, mileage and trackset of the last saved detail record of this track, loaded in
     * startTimer; they offset the current segment so the display carries on across pauses.
     */
    private double lastcasttime = 0;
    private double lastmaileage = 0;
    private String lasttrackset = "";
    private Dialog pausedialog;
    private Dialog pausedialog2;
    /**
     * Chooses which confirmation pause shows and whether leaving the screen must go through the
     * stop dialog first.
     */
    private boolean ispaused;
    private DatabaseUtil databaseUtil;
    private DailyRoad dailyRoad;
    private DetialRoad detialRoad;
    private Polyline polyline;
    private UserInfo userInfo;
    private DetialRoad_Detaile detialRoad_Detaile;
    /**
     * Replaced by each startTimer call; pauseGps and stopGps cancel the current one.
     */
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tracdaily);
        // The camera's output file, kept in onSaveInstanceState in case this screen is recreated
        // while the camera is open.
        if (savedInstanceState != null) {
            path = savedInstanceState.getString("path");
        }
        LoginUserUtil.addActivity(this);
        LoginUserUtil.setFromWhere(1);
        // initView hands the saved state to the MapView, which keeps its own state through
        // onSaveInstanceState; the dialogs are built after the views exist.
        initView(savedInstanceState);
        initDialog();
        initDialog2();
    }

    private void initView(Bundle savedInstanceState) {
        userInfo = LoginUserUtil.getUserInfo();
        mapView = (MapView) findViewById(R.id.mapview);
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        // With setMyLocationEnabled below, the map calls activate on this class, which starts the
        // location requests, so onCreate makes no direct start call.
        aMap.setLocationSource(this);
        aMap.getUiSettings().setMyLocationButtonEnabled(true);
        aMap.setMyLocationEnabled(true);
        aMap.setMyLocationType(3);
        stopbtn = (ImageButton) findViewById(R.id.stopbtn);
        alreadtextview = (TextView) findViewById(R.id.alreadtextview);
        todaymailetextview = (TextView) findViewById(R.id.todaymailetextview);
        speedt2extview = (TextView) findViewById(R.id.speedt2extview);
        speedt1extview = (TextView) findViewById(R.id.speedt1extview);
        timetextview = (TextView) findViewById(R.id.timetextview);
        dialog = new Dialog(this, R.style.myDialogStyle); // 浮动拍照dialog
        dialog.setContentView(R.layout.trac_create);
        second_title_tv = (TextView) findViewById(R.id.second_title_tv);
        second_title_tv.setText("日常锻炼");
        statuscheckbox = (ImageButton) findViewById(R.id.statuscheckbox);
        // Both buttons stay disabled until startTimer runs, so pause, stop and the back checks
        // treat the track as not yet started.
        statuscheckbox.setEnabled(false);
        stopbtn.setEnabled(false);

        databaseUtil = DatabaseUtil.getInstance(this);
        // The last local daily record decides in startTrac whether the first fix resumes it or
        // creates a new track; null means there is none.
        dailyRoad = databaseUtil.getLastDailyRoad();
        // Each total is read only here, so records written later in this session don't change
        // them; the timer adds the live segment instead.
        All_totalmaileage = databaseUtil.getTotalMileage(1);
        All_todaymaileage = databaseUtil.getToadayTotalMileage(1);
        All_totalcasttime = databaseUtil.getTotalCastTime(1);
    }

    /**
     * Builds the pause confirmation. Its confirm button marks the track paused, swaps the status
     * icon and calls PauseTrac(false), which saves and posts but keeps the screen open.
     */
    public void initDialog() {
        pausedialog = new Dialog(this, R.style.myDialogStyle);
        View view2 = getLayoutInflater().inflate(R.layout.trac_dialog_pause, null);
        Button errbtn = (Button) view2.findViewById(R.id.errbtn);
        Button surebtn = (Button) view2.findViewById(R.id.surebtn);
        errbtn.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pausedialog.dismiss();
            }
        });
        surebtn.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pausedialog.dismiss();
                ispaused = true;
                statuscheckbox.setImageResource(R.drawable.d_c);
                PauseTrac(false);
            }
        });
        pausedialog.setContentView(view2);
    }

    /**
     * Builds the continue confirmation; pause shows it only while ispaused is true.
     */
    public void initDialog2() {
        pausedialog2 = new Dialog(this, R.style.myDialogStyle);
        View view2 = getLayoutInflater().inflate(R.layout.trac_dialog_continue, null);
        Button errbtn = (Button) view2.findViewById(R.id.errbtn);
        Button surebtn = (Button) view2.findViewById(R.id.surebtn);
        errbtn.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pausedialog2.dismiss();
            }
        });
        surebtn.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pausedialog2.dismiss();
                // The dialog appears only while ispaused is true, so flipping it sets it to false.
                ispaused = !ispaused;
                statuscheckbox.setImageResource(R.drawable.d_b);
                // Resetting starttime and clearing the points starts a fresh segment. startTimer
                // then reloads the detail record that PauseTrac saved, and its values become the
                // offsets: for example, 0.50 h saved plus 0.10 h new shows 0.60.
                starttime = new Date().getTime();
                latLngs.clear();
                startTimer();
                // Restarts location requests with the map listener kept since activate; pauseGps
                // left both the proxy and that listener in place.
                start(locationChangedListener);
            }
        });
        pausedialog2.setContentView(view2);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("path", path);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // deactivate stops location updates and the timer before the map view is destroyed.
        LoginUserUtil.clearActivites();
        deactivate();
        mapView.onDestroy();
    }

    private OnLocationChangedListener locationChangedListener;
    private LocationManagerProxy mLocationManagerProxy;

    /**
     * Shared by activate and the continue dialog. The proxy is created once and then reused, so
     * only stopGps, which destroys it and sets it to null, forces a new instance.
     */
    private void start(OnLocationChangedListener listener) {
        locationChangedListener = listener;
        if (mLocationManagerProxy == null) {
            mLocationManagerProxy = LocationManagerProxy.getInstance(this);
        }
        mLocationManagerProxy.setGpsEnable(true);
        // Asks the "lbs" provider for fixes with a 15000 ms interval and a 100 m minimum distance;
        // results arrive in onLocationChanged(AMapLocation).
        mLocationManagerProxy.requestLocationData("lbs", 15000, 100, this);
    }

    /**
     * Stops fixes and the timer but keeps the proxy and the map listener, so start can resume
     * without a new activate.
     */
    public void pauseGps() {
        if (mLocationManagerProxy != null) {
            mLocationManagerProxy.removeUpdates(this);
        }
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Clearing the listener makes onLocationChanged ignore any fix that still arrives; the proxy
     * is destroyed and set to null so that a later start builds a new one.
     */
    private void stopGps() {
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
     * These four are the platform LocationListener methods that AMapLocationListener extends; they
     * are left empty because fixes come through the AMapLocation overload.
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
        // Fixes are dropped once deactivate has cleared the listener, and also when the reported
        // error code is nonzero.
        if (locationChangedListener != null && amapLocation != null) {
            if (amapLocation != null && amapLocation.getAMapException().getErrorCode() == 0) {
                double latitude = amapLocation.getLatitude();
                double longgitude = amapLocation.getLongitude();
                double altitude = amapLocation.getAltitude();
                Log.i("Location", "latitude=" + latitude + ",longgitude=" + longgitude);
                String city = amapLocation.getCity();
                String xian = amapLocation.getDistrict();
                // The latest position, city and district are stored in LoginUserUtil on every
                // valid fix, before any track check.
                LoginUserUtil.setLatLng(new LatLng(latitude, longgitude));
                LoginUserUtil.setCity(city);
                LoginUserUtil.setXian(xian);

                // A point is appended only when it differs from the last one, so a device standing
                // still adds no zero-length steps; the first point of a segment is always added.
                if (latLngs.size() != 0) {
                    LatLng latLng = latLngs.get(latLngs.size() - 1);
                    if (latLng.latitude != latitude || latLng.longitude != longgitude) {//如果和上次的值不相同
                        latLngs.add(new LatLng(latitude, longgitude));
                    }
                } else {
                    latLngs.add(new LatLng(latitude, longgitude));
                }
                // Forwarding the fix to the map's listener updates the my-location display.
                locationChangedListener.onLocationChanged(amapLocation);
                // Only the first valid fix centers the map, zooms in and starts or resumes the
                // track; when creating the track fails, the next fix counts as first again.
                if (isFirst) {
                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(latitude, longgitude)));
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(18));
                    startTrac(longgitude, latitude, altitude);
                    isFirst = false;
                }
                // The whole line is rebuilt on every valid fix, even when the point was a
                // duplicate and nothing was added.
                drawpolyLine();
            }
        }
    }

    /**
     * Adds a new green geodesic line of width 10 through all points and only then removes the
     * previous one, so the field always refers to the single line on the map.
     */
    private void drawpolyLine() {
        PolylineOptions polylineOptions = new PolylineOptions();
        polylineOptions.addAll(latLngs);
        polylineOptions.color(Color.GREEN);
        polylineOptions.width(10);
        polylineOptions.geodesic(true);
        polylineOptions.isDottedLine();
        Polyline polyline1 = aMap.addPolyline(polylineOptions);
        if (polyline != null) {
            polyline.remove();
        }
        polyline = polyline1;
    }

    @Override
    public void activate(OnLocationChangedListener listener) {
        start(listener);
    }

    @Override
    public void deactivate() {
        stopGps();
    }

    /**
     * Single-method callback run just before this screen finishes.
     */
    public interface NotifiListener {
        public void onNotifi();
    }

    @Override
    public void onBackPressed() {
        // An enabled stop button means a track is running. Unless it is paused, leaving goes
        // through the stop dialog, which either pauses and closes or completes the track. In every
        // other case the screen finishes at once with RESULT_OK.
        if (stopbtn.isEnabled()) {
            if (ispaused) {
                if (notifiListener != null) {
                    notifiListener.onNotifi();
                }
                setResult(RESULT_OK, getIntent());
                finish();
            } else {
                showDialog(true);
            }
        } else {
            if (notifiListener != null) {
                notifiListener.onNotifi();
            }
            setResult(RESULT_OK, getIntent());
            finish();
        }
    }

    /**
     * Same decision as onBackPressed, for the back button in the layout.
     */
    public void back(View view) {
        if (stopbtn.isEnabled()) {
            if (ispaused) {
                if (notifiListener != null) {
                    notifiListener.onNotifi();
                }
                setResult(RESULT_OK, getIntent());
                finish();
            } else {
                showDialog(true);
            }
        } else {
            if (notifiListener != null) {
                notifiListener.onNotifi();
            }
            setResult(RESULT_OK, getIntent());
            finish();
        }
    }

    /**
     * Reuses the shared dialog for the photo menu. All four buttons route to onClick, and after
     * show() the window is stretched to the screen width and pinned to the bottom.
     */
    public void takephoto(View view) {
        View view2 = getLayoutInflater().inflate(R.layout.takephotodialog, null); // 设置dialog布局
        Button takephotobtn = (Button) view2.findViewById(R.id.takephotobtn);
        Button clumbbtn = (Button) view2.findViewById(R.id.clumbbtn);
        Button guijibtn = (Button) view2.findViewById(R.id.guijibtn);
        Button canclebtn = (Button) view2.findViewById(R.id.canclebtn);
        takephotobtn.setOnClickListener(this);
        clumbbtn.setOnClickListener(this);
        guijibtn.setOnClickListener(this);
        canclebtn.setOnClickListener(this);
        dialog.setContentView(view2);
        dialog.show();// 浮动dialog消息体
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes(); // 设置dialog的宽度在底部
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        lp.width = dm.widthPixels;
        lp.gravity = Gravity.BOTTOM;
        dialog.getWindow().setAttributes(lp);
    }

    // 回调方法区
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled. Request 1 is the camera: path was set in onClick,
        // or restored in onCreate, and is stored as an Img row. Any other code, such as 2 from the
        // album, takes the path from the "imguri" extra. Both branches then open the preview.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {// 拍照
                Img img = new Img();
                img.setImguri(path.toString());
                DatabaseUtil.getInstance(this).addImg(img);
            } else { // 相册。获得图片路径
                path = data.getStringExtra("imguri");
            }
            Intent intent = new Intent(this, BrowActivity.class); // 跳转到预览界面
            intent.putExtra("imguri", path.toString());
            startActivity(intent);
        }
    }

    // bitmap转成Base64
    private void toBase64(String path) {
        try {
            // Compresses the image with PicUtil, reads the file in 1024-byte chunks and stores its
            // Base64 text in iconBase64; an exception is only printed, and iconBase64 keeps its
            // old value.
            File file = PicUtil.zipImage(path);// 压缩图片
            FileInputStream in = new FileInputStream(file);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buff = new byte[1024];
            for (int len; (len = in.read(buff)) != -1; ) {
                baos.write(buff, 0, len);
            }
            iconBase64 = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
            baos.flush();
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 其他点击方法

    @Override
    public void onClick(View v) {
        // Handles the four buttons of the photo menu, and each one dismisses the menu first.
        switch (v.getId()) {
            case R.id.takephotobtn:
                dialog.dismiss();
                String state = Environment.getExternalStorageState(); // 判断sdcard是否可用
                // Only the MEDIA_UNMOUNTED state shows the toast; every other state goes on to the
                // camera.
                if (Environment.MEDIA_UNMOUNTED.equals(state)) {
                    ToastUtil.showToast(this, "当前没有可用的SD卡，无法进行拍照存储！", Toast.LENGTH_SHORT);
                } else {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);// 跳转到拍照界面
                    path = Environment.getExternalStorageDirectory().toString() + "/西藏骑行"; // 这里是图片存放的路径
                    File dir = new File(path);
                    if (!dir.exists()) { // 目录不存在时创建
                        dir.mkdirs();
                    }
                    // A random UUID name keeps each photo distinct, and path is overwritten with
                    // the full file path so onActivityResult finds the image the camera writes
                    // there.
                    File file = new File(dir, UUID.randomUUID() + ".jpg");
                    path = file.toString();
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));// 保存的路径/保存的名称
                    startActivityForResult(intent, 1);// 跳回onActivityForResult方法
                }
                break;
            case R.id.clumbbtn:
                dialog.dismiss();
                Intent intent = new Intent(this, PhotoClumb.class);// 到达相册界面
                // Request code 2 sends the album result into the non-camera branch of
                // onActivityResult.
                startActivityForResult(intent, 2);// 跳回onActivityForResult方法
                break;
            case R.id.guijibtn:
                dialog.dismiss();
                Intent intent2 = new Intent(this, PublishLive.class);// 代开直播列表
                startActivity(intent2);
                break;
            case R.id.canclebtn:
                dialog.dismiss();
                break;
        }
    }

    /**
     * Shows the stop choice in the shared dialog, centred. The err button pauses, saves and closes
     * through PauseTrac(true), and the sure button completes the track.
     */
    private void showDialog(final boolean isfinish) {
        View view2 = getLayoutInflater().inflate(R.layout.trac_dialog, null);
        Button errbtn = (Button) view2.findViewById(R.id.errbtn);
        Button surebtn = (Button) view2.findViewById(R.id.surebtn);
        errbtn.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ispaused = true;
                statuscheckbox.setImageResource(R.drawable.d_c);
                PauseTrac(true);
            }
        });
        surebtn.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                complite();
            }
        });
        dialog.setContentView(view2);
        dialog.show();// 浮动dialog消息体
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Saves locally first with completed status 2, so even when the request fails the next session
     * creates a new track. The screen finishes in both the response and the error callback,
     * whatever the response holds.
     */
    private void complite() {
        savedb(true);
        Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
        // The type 2 endpoint receives the final trackset and totals; Volley calls getParams when
        // it builds the request body, so the values reflect that moment.
        String url = HttpConfig.mergUrl("Idailytrack/addmsg/type/2", null);
        StringRequest stringRequest = new StringRequest(Method.POST, url, new Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    jsonObject.getInt("code");
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    if (notifiListener != null) {
                        notifiListener.onNotifi();
                    }
                    setResult(RESULT_OK, getIntent());
                    finish();
                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (notifiListener != null) {
                    notifiListener.onNotifi();
                }
                setResult(RESULT_OK, getIntent());
                finish();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> keyvalues = new HashMap<String, String>();
                keyvalues.put("userid", userInfo.getUserid() + "");
                keyvalues.put("smallimg", getSmallimg());
                keyvalues.put("trackset", getTrackset());
                keyvalues.put("trackhistoryid", dailyRoad.getTrackhistoryid() + "");
                keyvalues.put("endtime", new Date().getTime() + "");
                // casttime and totalmileage here cover only the current segment, in hours and
                // kilometres, while the local record written in savedb holds the displayed totals
                // that include earlier segments.
                keyvalues.put("casttime", getCastTime() + "");
                keyvalues.put("totalmileage", getAllMile() + "");
                keyvalues.put("dailytrackhistoryid", dailyRoad.getWayid() + "");
                keyvalues.put("token", TimeUtil.getBase64("TOKEN_KEY_PLACEHOLDER"));
                return keyvalues;
            }
        };
        MyUtil.getRequestQueen(this).add(stringRequest);
    }

    /**
     * Serialises the current segment as "lat,lng|" for each point, with a trailing bar: points
     * (1.0,2.0) and (3.0,4.0) give "1.0,2.0|3.0,4.0|", and an empty list gives "".
     */
    private String getTrackset() {
        StringBuilder trackset = new StringBuilder("");
        if (latLngs.size() > 0) {
            for (LatLng latLng : latLngs) {
                trackset.append(latLng.latitude + "," + latLng.longitude + "|");
            }
        }
        return trackset.toString();
    }

    /**
     * Ignored until startTimer enables the button.
     */
    public void stop(View view) {
        if (stopbtn.isEnabled()) {
            showDialog(true);
        }
    }

    /**
     * Shows the pause or the continue confirmation depending on ispaused; ignored until tracking
     * has started.
     */
    public void pause(View view) {
        if (statuscheckbox.isEnabled()) {
            if (!ispaused) {
                pausedialog.show();
            } else {
                pausedialog2.show();
            }
        }
    }

    /**
     * No local record, or one with status 2 (written by savedb on completion), leads to creating a
     * new track on the server; any other status resumes the last record by starting the timer,
     * which loads its saved offsets.
     */
    private void startTrac(double longitude, double latitude, double height) {
        if (dailyRoad == null) {
            addTrac(longitude, latitude, height);
        } else {
            if (dailyRoad.getQxstatus() != 2) {
                startTimer();
            } else {
                addTrac(longitude, latitude, height);
            }
        }
    }

    private void addTrac(double longitude, double latitude, double height) {
        // The shared dialog stays visible while the request runs and is dismissed in every
        // outcome.
        dialog.show();
        String url = HttpConfig.mergUrl("Idailytrack/addmsg/type/1", null);
        StringRequest stringRequest = new StringRequest(Method.POST, url, new Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    // Only on code 200 is the local record saved and the timer started; any other
                    // code leaves the buttons disabled until the next fix tries again.
                    if (code == 200) {
                        // Both ids come from the msg object of the same response:
                        // dailytrackhistoryid becomes the way id, and trackhistoryid links the
                        // detail records to this track.
                        AddmsgType1Bean2 type1Bean2 = JSON.parseObject(response, AddmsgType1Bean2.class);
                        long userid = userInfo.getUserid();
                        long wayid = type1Bean2.getMsg().getDailytrackhistoryid();
                        long trackhistoryid = type1Bean2.getMsg().getTrackhistoryid();
                        dailyRoad = new DailyRoad(userid, wayid, trackhistoryid, getSmallimg(), 1, starttime,
                                (new Date()).getTime(), 0.0);
                        databaseUtil.saveDailyRoad(dailyRoad);
                        //////////////////////// 记录每次开始
                        detialRoad = new DetialRoad();
                        // A zeroed detail record with an empty trackset is inserted, so that
                        // startTimer, which reads the last detail record of this trackhistoryid,
                        // and later savedb have a row to work with.
                        detialRoad.setTrackhistoryid(trackhistoryid);
                        detialRoad.setStarttime(starttime);
                        detialRoad.setEndtime(new Date().getTime());
                        detialRoad.setTrackset("");
                        detialRoad.setCasttime(0.0);
                        detialRoad.setTotalmileage(0.0);
                        detialRoad.setType(1);
                        databaseUtil.insertDetailRoad(detialRoad);
                        ///////////////////////////////////////// 记录
                        startTimer();
                    } else {
                        isFirst = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    dialog.dismiss();
                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(TracDailyActivity.this, "连接服务器失败，请检查网络！", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
                // The next fix tries again.
                isFirst = true;
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Only the start time is known at creation; end time, mileage and cast time are
                // sent as empty strings.
                Map<String, String> keyvalues = new HashMap<String, String>();
                keyvalues.put("userid", userInfo.getUserid() + "");
                keyvalues.put("smallimg", getSmallimg());
                keyvalues.put("trackset", getTrackset());
                keyvalues.put("addtime", starttime + "");
                keyvalues.put("endtime", "");
                keyvalues.put("begintime", starttime + "");
                keyvalues.put("totalmileage", "");
                keyvalues.put("casttime", "");
                keyvalues.put("token", TimeUtil.getBase64("TOKEN_KEY_PLACEHOLDER"));
                return keyvalues;
            }
        };
        MyUtil.getRequestQueen(this).add(stringRequest);
    }

    /**
     * Writes the running totals into the current detail record, adds a record for this segment,
     * and on completion marks the daily record finished. detialRoad and dailyRoad must already be
     * set, which happens before startTimer enables the buttons that lead here.
     */
    private void savedb(boolean isComplite) {
        detialRoad.setEndtime(new Date().getTime());
        // Cast time and mileage are parsed back from the displayed text, so they include the
        // earlier segments' offsets and share its two-decimal rounding.
        detialRoad.setCasttime(Double.parseDouble(timetextview.getText().toString()));
        detialRoad.setTotalmileage(Double.parseDouble(alreadtextview.getText().toString()));
        // The stored trackset is the earlier segments' points followed by this segment's, so it
        // grows across pauses.
        detialRoad.setTrackset(lasttrackset + getTrackset());
        databaseUtil.updateDetailRoad(1, detialRoad);

        //////////////////////// 记录每次开始
        detialRoad_Detaile = new DetialRoad_Detaile();
        detialRoad_Detaile.setStarttime(starttime);
        detialRoad_Detaile.setEndtime(new Date().getTime());
        detialRoad_Detaile.setCasttime(getCastTime());
        detialRoad_Detaile.setTotalmileage(getAllMile());
        detialRoad_Detaile.setTrackset(getTrackset());
        databaseUtil.insertDetailRoad_Detaile(detialRoad_Detaile);
        if (isComplite) {
            // Status 2 is what startTrac and startTimer treat as finished.
            dailyRoad.setEndtime((new Date()).getTime());
            dailyRoad.setQxstatus(2);
            databaseUtil.saveDailyRoad(dailyRoad);
        }
    }

    /**
     * Saves locally first, stops fixes and the timer, then posts the segment. On a 200 reply with
     * isclose true the screen finishes; with isclose false, or any other reply, it stays open, and
     * a network error only shows a toast.
     */
    private void PauseTrac(final boolean isclose) {
        savedb(false);
        Toast.makeText(this, "暂停成功", Toast.LENGTH_SHORT).show();
        // pauseGps keeps the map listener, so the continue dialog can restart updates without the
        // map calling activate again.
        pauseGps();
        String url = HttpConfig.mergUrl("Idailytrack/addmsg/type/1", null);
        StringRequest stringRequest = new StringRequest(Method.POST, url, new Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        if (isclose) {
                            if (notifiListener != null) {
                                notifiListener.onNotifi();
                            }
                            setResult(RESULT_OK, getIntent());
                            finish();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(TracDailyActivity.this, "连接服务器失败，请检查网络！", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> keyvalues = new HashMap<String, String>();
                keyvalues.put("userid", userInfo.getUserid() + "");
                keyvalues.put("smallimg", getSmallimg());
                keyvalues.put("trackset", getTrackset());
                keyvalues.put("trackhistoryid", dailyRoad.getTrackhistoryid() + "");
                keyvalues.put("endtime", new Date().getTime() + "");
                keyvalues.put("totalmileage", getAllMile() + "");
                keyvalues.put("casttime", getCastTime() + "");
                keyvalues.put("dailytrackhistoryid", dailyRoad.getWayid() + "");
                keyvalues.put("token", TimeUtil.getBase64("TOKEN_KEY_PLACEHOLDER"));
                return keyvalues;
            }
        };
        MyUtil.getRequestQueen(this).add(stringRequest);
    }

    /**
     * For an unfinished record, the last detail row supplies the offsets; when none is found, the
     * earlier offsets stay. The buttons are then enabled, and a new Timer fires at once and then
     * every 10 s.
     */
    private void startTimer() {
        if (dailyRoad != null && dailyRoad.getQxstatus() != 2) {
            detialRoad = databaseUtil.getLastDetialRoad(1, dailyRoad.getTrackhistoryid());
            if (detialRoad != null) {
                lastcasttime = detialRoad.getCasttime();
                lastmaileage = detialRoad.getTotalmileage();
                lasttrackset = detialRoad.getTrackset();
            }
            LoginUserUtil.setTrackhistoryid(dailyRoad.getTrackhistoryid());
        }

        statuscheckbox.setEnabled(true);
        stopbtn.setEnabled(true);
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the timer's own thread, so the view updates are posted to the
                // handler created on the main thread.
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        // Worked example: lastmaileage 2.0 plus maile 1.0 gives 3.00 km, and
                        // lastcasttime 0.5 plus hours 0.25 gives 0.75 h, so the first speed shows
                        // 3.0 / 0.75 = 4.00 km/h.
                        double maile = getAllMile();
                        double hours = getCastTime();
                        double m_today = All_todaymaileage + maile;
                        double m_all = All_totalmaileage + maile;
                        double m_casttime = All_totalcasttime + hours;
                        double l_casttime = lastcasttime + hours;
                        double l_maile = lastmaileage + maile;
                        // With positive mileage but zero time, the speed text is left as it was
                        // instead of dividing by zero.
                        if (l_maile <= 0) {
                            speedt1extview.setText("0.00");
                        } else if (l_casttime > 0) {
                            double speed = l_maile / l_casttime;
                            String speed_result = String.format("%.2f", speed);
                            speedt1extview.setText(speed_result);
                        }
                        // The second speed divides the all-time mileage read at start-up plus the
                        // live segment by the all-time cast time plus the live segment.
                        if (m_all <= 0) {
                            speedt2extview.setText("0.00");
                        } else if (m_casttime > 0) {
                            double speed = m_all / m_casttime;
                            String speed_result = String.format("%.2f", speed);
                            speedt2extview.setText(speed_result);
                        }
                        String lastmaileage_result = String.format("%.2f", l_maile);
                        alreadtextview.setText(lastmaileage_result);
                        String lastcasttime_result = String.format("%.2f", l_casttime);
                        timetextview.setText(lastcasttime_result);
                        String todaymileage_result = String.format("%.2f", m_today);
                        todaymailetextview.setText(todaymileage_result);
                    }
                });
            }
        }, 0, 10 * 1000);
    }

    // 获取总里程
    private double getAllMile() {
        // Sums the rounded distances between consecutive points and rounds the total to two
        // decimals; fewer than two points give 0. For example, three points 1.5 km apart give 1.5
        // + 1.5 = 3.0.
        double maile = 0;
        for (int i = 0; i < latLngs.size(); i++) {
            if (i != 0) {
                LatLng a = latLngs.get(i - 1);
                LatLng b = latLngs.get(i);
                maile += getMaile(a, b);
            }
        }
        String maile_result = String.format("%.2f", maile);
        // Rounding goes through String.format and parseDouble, so the returned double has at most
        // two decimals.
        return Double.parseDouble(maile_result);
    }

    /**
     * Returns 0 when either point is null; otherwise the distance is computed once for the log
     * line and once for the result.
     */
    private double getMaile(LatLng a, LatLng b) {
        double d = 0;
        if (a != null && b != null) {
            Log.i("Location", a.latitude + "," + a.longitude + "-----" + DistanceOfTwoPoints(a.latitude, a.longitude,
                    b.latitude, b.longitude) + "-----" + b.latitude + "," + b.longitude);
            d = DistanceOfTwoPoints(a.latitude, a.longitude, b.latitude, b.longitude);
        }
        return d;
    }

    // 获取时间 单位（小时）
    private double getCastTime() {
        // Elapsed milliseconds since starttime converted to hours and rounded to two decimals:
        // 5,400,000 ms gives 1.50, and 30 s gives 0.0083, shown as 0.01.
        double d = (new Date().getTime() - starttime) / 1000.0 / 60.0 / 60.0;
        String casttime_result = String.format("%.2f", d);
        return Double.parseDouble(casttime_result);
    }

    /**
     * 需要smallimg
     */
    private String getSmallimg() {
        // The first decode reads only the icon's size. The sample size is its height divided by
        // 200, truncated: 600 px gives 3 and a one-third-size bitmap, while anything under 200 px
        // gives 0, which is raised to 1. The result is compressed as JPEG at quality 50 and
        // encoded as Base64 text.
        Options opts = new Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), R.drawable.appicon, opts);
        opts.inJustDecodeBounds = false;
        int sampleX = (int) (opts.outHeight / (float) 200);
        if (sampleX <= 0) {
            sampleX = 1;
        }
        opts.inSampleSize = sampleX;
        Bitmap bitmapOrg = BitmapFactory.decodeResource(getResources(), R.drawable.appicon, opts);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmapOrg.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        // Base64.DEFAULT inserts line breaks. The icon is decoded again on every
        // call.
        byte[] b = Base64.encode(baos.toByteArray(), Base64.DEFAULT);

        return new String(b);
    }

    // 地球半径
    private static final double EARTH_RADIUS = 6378137;

    /**
     * Haversine great-circle distance on a sphere: a and b are the latitude and longitude
     * differences in radians, and s is first the central angle. Example: two points 0.01° of
     * latitude apart on one meridian give about 0.0001745 rad, roughly 1113 m, returned as 1.11.
     */
    public static double DistanceOfTwoPoints(double lat1, double lng1, double lat2, double lng2) {
        double radLat1 = rad(lat1);
        double radLat2 = rad(lat2);
        double a = radLat1 - radLat2;
        double b = rad(lng1) - rad(lng2);
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        s = s * EARTH_RADIUS;
        // The arc length in meters is multiplied by 10000 and divided by 10000 and 1000, which
        // gives kilometres; for example 1500 m becomes 1.5, and the result is then rounded to two
        // decimals, so a step under 5 m adds 0.
        s = s * 10000 / 10000 / 1000;
        String result = String.format("%.2f", s);
        // Each call also prints the rounded result to standard output.
        System.out.println("s=" + result);
        return Double.parseDouble(result);
    }

    /**
     * Degrees to radians: 180 gives π and 90 gives π/2.
     */
    private static double rad(double d) {
        return d * Math.PI / 180.0;
    }
}
