// Stand-in for the AMap navigation SDK's AMapNavi: "calculates" a drive route as the straight path through the given points.
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

public class AMapNavi {
	/** Route strategy; there is no road network here, so every strategy gives the same path. */
	public static final int DrivingFastestTime = 0;

	private static AMapNavi instance;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final List<AMapNaviListener> listeners = new ArrayList<AMapNaviListener>();
	private AMapNaviPath naviPath;

	private AMapNavi() {
	}

	public static synchronized AMapNavi getInstance(Context context) {
		if (instance == null) {
			instance = new AMapNavi();
		}
		return instance;
	}

	public void setAMapNaviListener(AMapNaviListener listener) {
		// Listeners only ever get onCalculateRouteSuccess; unlike the SDK, which reports
		// onInitNaviSuccess once its engine is ready, no other AMapNaviListener callback is made
		// here.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeAMapNaviListener(AMapNaviListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Builds the path from, way points, to (in that order) and reports onCalculateRouteSuccess
	 * to the listeners on the main thread. Returns false when a start or an end is missing.
	 */
	public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints, int strategy) {
		if (from == null || from.isEmpty() || to == null || to.isEmpty()) {
			return false;
		}
		List<NaviLatLng> points = new ArrayList<NaviLatLng>(from);
		if (wayPoints != null) {
			points.addAll(wayPoints);
		}
		points.addAll(to);
		naviPath = new AMapNaviPath(points);
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				for (AMapNaviListener listener : new ArrayList<AMapNaviListener>(listeners)) {
					listener.onCalculateRouteSuccess();
				}
			}
		});
		return true;
	}

	public AMapNaviPath getNaviPath() {
		return naviPath;
	}
}
