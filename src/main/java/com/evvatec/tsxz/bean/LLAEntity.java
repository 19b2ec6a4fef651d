/*
 * Holds one latitude and one longitude as doubles, both 0.0 until set.
 */
package com.evvatec.tsxz.bean;

/**
 * 轨迹上的一个点
 */
public class LLAEntity {
	private double lat;
	private double lng;

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}
}
