// Stand-in for the AMap map SDK's Marker: a point kept by the AMap stand-in until removed (not drawn).
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

public class Marker {
	private final AMap map;
	private LatLng position;
	private String title;
	private String snippet;
	private boolean visible = true;

	/** Made by AMap.addMarker. */
	public Marker(AMap map, MarkerOptions options) {
		this.map = map;
		this.position = options.getPosition();
		this.title = options.getTitle();
		this.snippet = options.getSnippet();
	}

	public void remove() {
		map.removeMarker(this);
	}

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSnippet() {
		return snippet;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isVisible() {
		return visible;
	}

	/** Puts the view of the map's InfoWindowAdapter for this marker on the MapView. */
	public void showInfoWindow() {
		map.showInfoWindow(this);
	}
}
