// Stand-in for the AMap location SDK's LocationManagerProxy: hands location requests on to Android's LocationManager and Geocoder.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each getInstance call gives its own proxy, so one screen's destroy() does not stop another
 * screen's updates. Fixes reach the app's listener on the main thread, after Geocoder has been
 * asked for the place names.
 */
public class LocationManagerProxy {
	public static final int WEATHER_TYPE_LIVE = 1;

	/** Error code of the weather answer: there is no weather service behind this stand-in. */
	private static final int NO_WEATHER_SERVICE = 1;

	private final Context context;
	private final LocationManager locationManager;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final Map<AMapLocationListener, Relay> relays = new HashMap<AMapLocationListener, Relay>();
	private boolean gpsEnable;

	private LocationManagerProxy(Context context) {
		this.context = context.getApplicationContext();
		this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	/**
	 * "lbs" (network location) is served by the GPS provider. The last known fix, if any, is
	 * handed on at once; minTime -1 asks for that one fix only.
	 */
	public void requestLocationData(String provider, long minTime, float minDistance, AMapLocationListener listener) {
		removeUpdates(listener);
		String realProvider = LocationProviderProxy.AMapNetwork.equals(provider) ? LocationManager.GPS_PROVIDER : provider;
		boolean singleShot = minTime == -1;
		Relay relay = new Relay(listener, singleShot);
		relays.put(listener, relay);
		Location last = locationManager.getLastKnownLocation(realProvider);
		if (last != null) {
			relay.onLocationChanged(last);
			if (singleShot) {
				return;
			}
		}
		locationManager.requestLocationUpdates(realProvider, Math.max(minTime, 0), minDistance, relay, Looper.getMainLooper());
	}

	/** All fixes come from the GPS provider here, so this only records the wish. */
	public void setGpsEnable(boolean enable) {
		gpsEnable = enable;
	}

	public void removeUpdates(AMapLocationListener listener) {
		Relay relay = relays.remove(listener);
		if (relay != null) {
			relay.stop();
		}
	}

	public void destroy() {
		for (Relay relay : relays.values()) {
			relay.stop();
		}
		relays.clear();
	}

	/** Older spelling of destroy(), still called by the app. */
	public void destory() {
		destroy();
	}

	/** No weather service here: the live answer comes back with a non-zero error code. */
	public void requestWeatherUpdates(int weatherType, final AMapLocalWeatherListener listener) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onWeatherLiveSearched(new AMapLocalWeatherLive(new AMapLocException(NO_WEATHER_SERVICE)));
			}
		});
	}

	/** Receives Android fixes for one app listener and hands them on as AMapLocation. */
	private class Relay implements LocationListener {
		private final AMapLocationListener listener;
		private final boolean singleShot;
		private boolean fixSeen;
		private boolean stopped;

		Relay(AMapLocationListener listener, boolean singleShot) {
			this.listener = listener;
			this.singleShot = singleShot;
		}

		void stop() {
			stopped = true;
			locationManager.removeUpdates(this);
		}

		@Override
		public void onLocationChanged(Location fix) {
			if (stopped || (singleShot && fixSeen)) {
				return;
			}
			fixSeen = true;
			if (singleShot) {
				locationManager.removeUpdates(this);
			}
			// The fix keeps the WGS-84 coordinates Android gives, while the SDK's fixes inside
			// China are in GCJ-02, so positions here can differ from what the SDK would report.
			resolve(new AMapLocation(fix));
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			if (!stopped) {
				listener.onStatusChanged(provider, status, extras);
			}
		}

		@Override
		public void onProviderEnabled(String provider) {
			if (!stopped) {
				listener.onProviderEnabled(provider);
			}
		}

		@Override
		public void onProviderDisabled(String provider) {
			if (!stopped) {
				listener.onProviderDisabled(provider);
			}
		}

		/** Asks Geocoder for the place names, off the main thread, then delivers. */
		private void resolve(final AMapLocation location) {
			if (!Geocoder.isPresent()) {
				deliver(location);
				return;
			}
			final Geocoder geocoder = new Geocoder(context);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1, new Geocoder.GeocodeListener() {
					@Override
					public void onGeocode(List<Address> addresses) {
						setPlace(location, addresses);
						deliver(location);
					}

					@Override
					public void onError(String errorMessage) {
						deliver(location);
					}
				});
			} else {
				new Thread() {
					@Override
					public void run() {
						try {
							setPlace(location, geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1));
						} catch (IOException e) {
							// no answer: the place names stay null
						}
						deliver(location);
					}
				}.start();
			}
		}

		private void setPlace(AMapLocation location, List<Address> addresses) {
			if (addresses == null || addresses.isEmpty()) {
				return;
			}
			Address a = addresses.get(0);
			location.setPlace(a.getLocality(), a.getSubLocality(), a.getThoroughfare(),
					a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null);
		}

		private void deliver(final AMapLocation location) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					if (!stopped) {
						listener.onLocationChanged(location);
					}
				}
			});
		}
	}
}
