// Stand-in for the AMap map SDK's Polyline: a line kept by the AMap stand-in until removed (not drawn).
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

import java.util.ArrayList;
import java.util.List;

public class Polyline {
	private final AMap map;
	private final List<LatLng> points;

	/** Made by AMap.addPolyline; keeps a copy of the points. */
	public Polyline(AMap map, PolylineOptions options) {
		this.map = map;
		this.points = new ArrayList<LatLng>(options.getPoints());
	}

	public void remove() {
		map.removePolyline(this);
	}
}
