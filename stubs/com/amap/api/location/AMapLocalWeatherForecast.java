// Stand-in for the AMap location SDK's AMapLocalWeatherForecast: a forecast answer (never made here: no weather service).
package com.amap.api.location;

public class AMapLocalWeatherForecast {
	AMapLocalWeatherForecast() {
	}
}
