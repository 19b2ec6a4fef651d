// Stand-in for the AMap location SDK's AMapLocalWeatherLive: a live-weather answer; here always "no weather" (no service).
package com.amap.api.location;

/**
 * Made only by LocationManagerProxy.requestWeatherUpdates with a non-zero error code; temperature
 * and humidity are then null.
 */
public class AMapLocalWeatherLive {
	private final AMapLocException exception;

	AMapLocalWeatherLive(AMapLocException exception) {
		this.exception = exception;
	}

	public AMapLocException getAMapException() {
		return exception;
	}

	/** No weather is known here. */
	public String getTemperature() {
		return null;
	}

	public String getHumidity() {
		return null;
	}
}
