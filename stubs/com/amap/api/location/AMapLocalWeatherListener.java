// Stand-in for the AMap location SDK's AMapLocalWeatherListener: receives the answers of requestWeatherUpdates.
package com.amap.api.location;

public interface AMapLocalWeatherListener {
	void onWeatherLiveSearched(AMapLocalWeatherLive live);

	void onWeatherForecaseSearched(AMapLocalWeatherForecast forecast);
}
