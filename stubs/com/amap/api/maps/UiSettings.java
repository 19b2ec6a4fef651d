// Stand-in for the AMap map SDK's UiSettings: keeps the control settings (no controls are drawn).
package com.amap.api.maps;

public class UiSettings {
	private int zoomPosition;
	private boolean scaleControlsEnabled;
	private boolean myLocationButtonEnabled;

	UiSettings() {
	}

	public void setZoomPosition(int position) {
		this.zoomPosition = position;
	}

	public void setScaleControlsEnabled(boolean enabled) {
		this.scaleControlsEnabled = enabled;
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		this.myLocationButtonEnabled = enabled;
	}
}
