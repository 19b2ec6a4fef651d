/*
 * A Robolectric shadow that replaces Geocoder in the ride tests. isPresent always reports a
 * geocoder. The listener form of getFromLocation ignores the coordinates and maxResults and
 * answers at once with one Address. That address's locality is the static city, and its district
 * and street are fixed.
 */
package com.evvatec.tsxz.riding;

import android.location.Address;
import android.location.Geocoder;

import java.util.Collections;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Geocoder for the ride tests: every position is in 成都市 (unless a test names another city), 武侯区, 人民南路. */
@Implements(Geocoder.class)
public class CityGeocoder {

	/**
	 * Static and mutable, so a test can change the city for all geocoding. A test that changes it
	 * must reset it afterwards, as HomeDashboardTest's tearDown does.
	 */
	static String city = "成都市";

	@Implementation
	protected static boolean isPresent() {
		return true;
	}

	@Implementation
	protected void getFromLocation(double latitude, double longitude, int maxResults, Geocoder.GeocodeListener listener) {
		Address address = new Address(Locale.CHINA);
		address.setLocality(city);
		address.setSubLocality("武侯区");
		address.setThoroughfare("人民南路");
		// The listener is called synchronously on the caller's thread, before getFromLocation
		// returns.
		listener.onGeocode(Collections.singletonList(address));
	}
}
