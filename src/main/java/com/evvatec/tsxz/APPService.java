/*
 * Posts the logged-in user's latitude, longitude and city to the User/updateLocation endpoint each
 * time the service is started. onStartCommand keeps the last values in fields and calls
 * toUserLocation. That method queues a Volley POST whose form parameters are built when the
 * request is sent, and it shows the server's success message as a toast. Nothing can bind to the
 * service, and it uploads only while LoginUserUtil has a user.
 */
package com.evvatec.tsxz;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evvatec.tsxz.constant.HttpConfig;
import com.evvatec.tsxz.constant.MyUtil;
import com.evvatec.tsxz.tools.TimeUtil;
import com.evvatec.tsxz.util.LoginUserUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class APPService extends Service {

    private String lng;
    private String lat;
    private String cityName;
    private Context context;

    /**
     * The screens make their own instance with their context; the system's instance, made by the
     * no-argument constructor, is its own context.
     */
    public APPService(Context context) {
        this.context = context;
    }

    public APPService() {
        this.context = this;
    }

    public IBinder onBind(Intent intent) {
        // Returning null makes the service start-only, so clients cannot bind to it.
        return null;
    }

    public void onCreate() {
        super.onCreate();
    }


    public int onStartCommand(Intent intent, int flags, int startId) {
        // Coordinates and city come from the "bundle" extra. Without that extra, the values from
        // the previous start are sent again, as on the system's restart, which gives no intent. A
        // missing (null) coordinate is sent empty.
        Bundle myBundle = intent == null ? null : intent.getBundleExtra("bundle");
        if (myBundle != null) {
            lat = myBundle.getString("lat");
            lng = myBundle.getString("lng");
            cityName = myBundle.getString("cityName");
        }
        // The upload is skipped when no user is logged in, because getParams reads the user id
        // from that user.
        if (LoginUserUtil.getUserInfo()!=null) {
            toUserLocation( lat,  lng,  cityName);
        }
        // Service's default result is START_STICKY, which lets the system restart the service with
        // a null intent.
        return super.onStartCommand(intent, flags, startId);
    }
    //上传用户的位置
    private void toUserLocation(final String lat, final String lng, final String cityName) {
        String url = HttpConfig.mergUrl("User/updateLocation", null);

        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only code 200 gives a toast, showing the server's msg; other codes,
                    // unparsable bodies and network errors are dropped without notice.
                    if (jsonObject.optInt("code") == 200) {
                        Toast.makeText(context, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        };
        StringRequest request = new StringRequest(Request.Method.POST, url, listener, errorListener) {
            // Volley calls getParams when it encodes the POST body, so the user id is read at that
            // moment rather than when the request is built.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> keyvalues = new HashMap<String, String>();
                keyvalues.put("userid", LoginUserUtil.getUserInfo().getUserid()+"");
                keyvalues.put("lat", lat == null ? "" : lat);
                keyvalues.put("lng", lng == null ? "" : lng);
                keyvalues.put("location", cityName);
                keyvalues.put("token", TimeUtil.getBase64("YOUR_API_TOKEN"));
                return keyvalues;
            }
        };
        // Volley delivers responses on the main thread, which is why the listener can show a
        // Toast.
        MyUtil.getRequestQueen(context).add(request);
    }

}
