// Stand-in for the AMap navigation SDK's AMapNaviPath: a calculated route, here the requested points in order.
package com.amap.api.navi.model;

import java.util.ArrayList;
import java.util.List;

public class AMapNaviPath {
	private final List<NaviLatLng> coordList;

	public AMapNaviPath(List<NaviLatLng> coordList) {
		this.coordList = new ArrayList<NaviLatLng>(coordList);
	}

	/** Read by RouteOverLay. */
	public List<NaviLatLng> getCoordList() {
		return coordList;
	}
}
