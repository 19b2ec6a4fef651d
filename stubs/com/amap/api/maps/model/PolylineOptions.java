// Stand-in for the AMap map SDK's PolylineOptions: collects the points and look of a new Polyline.
package com.amap.api.maps.model;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class PolylineOptions {
	private final List<LatLng> points = new ArrayList<LatLng>();
	private int color = Color.BLACK;
	private float width = 10f;
	private boolean geodesic;
	private boolean dottedLine;

	public PolylineOptions add(LatLng point) {
		points.add(point);
		return this;
	}

	public PolylineOptions addAll(Iterable<LatLng> newPoints) {
		for (LatLng point : newPoints) {
			points.add(point);
		}
		return this;
	}

	public PolylineOptions color(int color) {
		this.color = color;
		return this;
	}

	public PolylineOptions width(float width) {
		this.width = width;
		return this;
	}

	public PolylineOptions geodesic(boolean geodesic) {
		this.geodesic = geodesic;
		return this;
	}

	public PolylineOptions setDottedLine(boolean dottedLine) {
		this.dottedLine = dottedLine;
		return this;
	}

	public boolean isDottedLine() {
		return dottedLine;
	}

	public List<LatLng> getPoints() {
		return points;
	}
}
