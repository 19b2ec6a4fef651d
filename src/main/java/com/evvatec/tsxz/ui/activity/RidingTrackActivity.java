/*
 * Shows one stored ride passed as a DetialRoad: distance, riding time and start to end as text,
 * and the track as a green line with the camera fitted to it. The "from" extra sets both the title
 * and the coordinate order used when the parsed track becomes LatLng points. The static fitCamera
 * places the camera over any list of points and is shared with RouteLine. The MapView gets every
 * lifecycle call of the activity.
 */
package com.evvatec.tsxz.ui.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.PolylineOptions;
import com.evvatec.tsxz.R;
import com.evvatec.tsxz.bean.LLAEntity;
import com.evvatec.tsxz.dao.DetialRoad;
import com.evvatec.tsxz.tools.LLAUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 骑行轨迹: a stored ride (extra "msg", a DetialRoad) with its totals and its track on the map.
 * Extra "from" is "fr" for a route ride, whose track is written "lng,lat|" per point; a daily
 * exercise (no "from") writes "lat,lng|".
 */
public class RidingTrackActivity extends Activity implements View.OnClickListener {

	private ImageButton back;
	private TextView title;
	private TextView mileageTv;
	private TextView casttimeTv;
	private TextView timeTv;
	private MapView mapView;
	private AMap aMap;
	private DetialRoad detialRoad;
	private String from;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.riding_track_activity);
		detialRoad = (DetialRoad) getIntent().getSerializableExtra("msg");
		from = getIntent().getStringExtra("from");
		back = (ImageButton) findViewById(R.id.backimg);
		title = (TextView) findViewById(R.id.second_title_tv);
		mileageTv = (TextView) findViewById(R.id.riding_track_mileage_tv);
		casttimeTv = (TextView) findViewById(R.id.riding_track_casttime_tv);
		timeTv = (TextView) findViewById(R.id.riding_track_time_tv);
		mapView = (MapView) findViewById(R.id.riding_track_mapview);
		mapView.onCreate(savedInstanceState);
		aMap = mapView.getMap();
		back.setOnClickListener(this);
		// Any value other than "fr", including a missing extra, is treated as a daily exercise.
		title.setText("fr".equals(from) ? "沿途骑行" : "每日锻炼");
		showTotals();
		drawTrack();
	}

	private void showTotals() {
		mileageTv.setText("里程：" + detialRoad.getTotalmileage() + " km");
		// casttime is kept in hours.
		casttimeTv.setText("用时：" + String.format("%.2f", detialRoad.getCasttime()) + " 小时");
		// Start and end are epoch milliseconds, shown to the minute in the device's default time
		// zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		timeTv.setText(sdf.format(new Date(detialRoad.getStarttime())) + " - "
				+ sdf.format(new Date(detialRoad.getEndtime())));
	}

	/**
	 * One line through every point of the track, the camera on the whole track.
	 */
	private void drawTrack() {
		List<LLAEntity> points = LLAUtils.parseTrackset1(detialRoad.getTrackset());
		List<LatLng> latLngs = new ArrayList<LatLng>();
		for (LLAEntity point : points) {
			// parseTrackset1 puts the first number of a pair in lat, the second in lng.
			if ("fr".equals(from)) {
				// Swapping here turns a route track's "lng,lat" pair into latitude first.
				latLngs.add(new LatLng(point.getLng(), point.getLat()));
			} else {
				latLngs.add(new LatLng(point.getLat(), point.getLng()));
			}
		}
		// An empty track draws nothing and leaves the camera where it is, so fitCamera is only
		// reached with at least one point.
		if (latLngs.size() == 0) {
			return;
		}
		PolylineOptions options = new PolylineOptions();
		options.addAll(latLngs);
		options.color(Color.GREEN);
		options.width(getResources().getDimension(R.dimen.lines));
		aMap.addPolyline(options);
		// Zoom 16 only takes effect when the track has a single point.
		fitCamera(aMap, latLngs, 16);
	}

	/**
	 * One point: centre on it at the given zoom; more: fit the box around them.
	 */
	public static void fitCamera(AMap aMap, List<LatLng> latLngs, float zoom) {
		// A single point has no extent to fit, so it is centred at the caller's zoom; with two or
		// more points the zoom is whatever shows the whole box.
		if (latLngs.size() == 1) {
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLngs.get(0), zoom));
		} else {
			LatLngBounds.Builder builder = new LatLngBounds.Builder();
			for (LatLng latLng : latLngs) {
				builder.include(latLng);
			}
			// 50 is the padding in pixels kept between the box and the map edge.
			aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 50));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backimg:
			finish();
			break;
		}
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
