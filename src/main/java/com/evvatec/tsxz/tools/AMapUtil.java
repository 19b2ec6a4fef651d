/*
 * Turns a search service point into a map point, keeping latitude and longitude in their places.
 */
package com.evvatec.tsxz.tools;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

public class AMapUtil {

	/**
	 * The search API's point as a map point.
	 */
	public static LatLng convertToLatLng(LatLonPoint point) {
		return new LatLng(point.getLatitude(), point.getLongitude());
	}
}
