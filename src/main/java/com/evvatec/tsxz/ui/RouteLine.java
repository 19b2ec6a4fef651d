/*
 * Draws the points from the "positions" extra as one green geodesic line and moves the camera onto
 * them through RidingTrackActivity.fitCamera. The MapView is created in onCreate with the saved
 * state and then gets every lifecycle call the activity gets, so the map follows the activity's
 * life. A missing or empty extra draws nothing and leaves the map at its default camera.
 */
package com.evvatec.tsxz.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.PolylineOptions;
import com.evvatec.tsxz.R;
import com.evvatec.tsxz.ui.activity.RidingTrackActivity;

import java.util.LinkedList;

/**
 * 骑行轨迹: shows the points recorded so far (extra "positions", a LinkedList of LatLng from
 * TrajectoryFragment) as a line on the map, with the camera on them.
 */
public class RouteLine extends Activity {
	private MapView mapView;
	private AMap aMap;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.routeline);
		mapView = (MapView) findViewById(R.id.mapview);
		// The map view needs its onCreate call, given the saved state, before getMap and any
		// drawing; onSaveInstanceState below fills that state.
		mapView.onCreate(savedInstanceState);
		aMap = mapView.getMap();
		// The cast depends on the sender putting a LinkedList of LatLng under this key; any other
		// serializable type fails here with a ClassCastException.
		LinkedList<LatLng> positions = (LinkedList<LatLng>) getIntent().getSerializableExtra("positions");
		if (positions != null && positions.size() > 0) {
			drawLine(positions);
		}
	}

	private void drawLine(LinkedList<LatLng> positions) {
		PolylineOptions options = new PolylineOptions();
		options.addAll(positions);
		options.color(Color.GREEN);
		options.width(10);
		options.geodesic(true);
		aMap.addPolyline(options);
		// at the recorders' zoom
		RidingTrackActivity.fitCamera(aMap, positions, 18);
	}

	public void back(View view) {
		finish();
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
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}
}
