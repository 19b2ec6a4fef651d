// Stand-in for the AMap map SDK's MapView: a plain view that keeps what the app adds (no map is rendered).
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.amap.api.maps.model.LatLng;

/**
 * Shows only a plain background and, while a marker's info window is open, the view the app's
 * InfoWindowAdapter made for it.
 */
public class MapView extends FrameLayout {
	private static final String KEY_LAT = "com.amap.api.maps.MapView.lat";
	private static final String KEY_LNG = "com.amap.api.maps.MapView.lng";
	private static final String KEY_ZOOM = "com.amap.api.maps.MapView.zoom";

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private AMap map;
	private View infoWindow;
	private boolean resumed;
	/** Set by onCreate: the app forwards the map's lifecycle, and the location layer starts only after it. */
	boolean created;

	public MapView(Context context) {
		super(context);
		init();
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		if (getBackground() == null) {
			setBackgroundColor(0xffe8e6e1);
		}
	}

	public AMap getMap() {
		if (map == null) {
			map = new AMap(this);
		}
		return map;
	}

	/** Restores the camera kept by onSaveInstanceState and starts the location layer if it was asked for. */
	public void onCreate(Bundle savedInstanceState) {
		created = true;
		getMap().updateLocationSource();
		if (savedInstanceState != null && savedInstanceState.containsKey(KEY_ZOOM)) {
			LatLng target = null;
			if (savedInstanceState.containsKey(KEY_LAT)) {
				target = new LatLng(savedInstanceState.getDouble(KEY_LAT), savedInstanceState.getDouble(KEY_LNG));
			}
			getMap().moveCamera(new CameraUpdate(target, savedInstanceState.getFloat(KEY_ZOOM)));
		}
	}

	/** Nothing is drawn: resuming and pausing record the state and start or stop the location layer. */
	public void onResume() {
		resumed = true;
		getMap().updateLocationSource();
	}

	public void onPause() {
		resumed = false;
		getMap().pauseLocationSource();
	}

	public void onSaveInstanceState(Bundle outState) {
		AMap m = getMap();
		LatLng target = m.getCameraTarget();
		if (target != null) {
			outState.putDouble(KEY_LAT, target.latitude);
			outState.putDouble(KEY_LNG, target.longitude);
		}
		outState.putFloat(KEY_ZOOM, m.getCameraZoom());
	}

	/** Drops the markers and lines. The location source is left to the app, which stops it itself. */
	public void onDestroy() {
		resumed = false;
		if (map != null) {
			map.clear();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// onMapLoaded fires on the first attach, with nothing to wait for; the SDK fires it once
		// the map has finished loading.
		getMap().onLoaded();
	}

	void showInfoWindow(final View view) {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				if (infoWindow != null) {
					removeView(infoWindow);
				}
				infoWindow = view;
				// The window is centred in the view, not placed above the marker as in the SDK,
				// because markers have no screen position here.
				addView(view, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
			}
		});
	}

	void hideInfoWindow() {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				if (infoWindow != null) {
					removeView(infoWindow);
					infoWindow = null;
				}
			}
		});
	}

	/** clear() and Marker.remove() are also called from the app's worker threads. */
	private void runOnMain(Runnable r) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			mainHandler.post(r);
		}
	}
}
