// Stand-in for the AMap navigation SDK's RouteOverLay: puts a route on the map as one polyline through its points.
package com.amap.api.navi.view;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;

public class RouteOverLay {
	private final AMap aMap;
	private AMapNaviPath path;
	private Polyline polyline;

	public RouteOverLay(AMap aMap, AMapNaviPath path) {
		this.aMap = aMap;
		this.path = path;
	}

	public void setRouteInfo(AMapNaviPath path) {
		this.path = path;
	}

	/** Replaces the line this overlay put on the map before, if any. */
	public void addToMap() {
		if (path == null) {
			return;
		}
		PolylineOptions options = new PolylineOptions();
		for (NaviLatLng point : path.getCoordList()) {
			options.add(new LatLng(point.getLatitude(), point.getLongitude()));
		}
		if (polyline != null) {
			polyline.remove();
		}
		polyline = aMap.addPolyline(options);
	}
}
