// Stand-in for the AMap map SDK's CameraUpdate: a new camera target and/or zoom.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public final class CameraUpdate {
	/** null: target unchanged. */
	final LatLng target;
	/** NaN: zoom unchanged. */
	final float zoom;

	CameraUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
