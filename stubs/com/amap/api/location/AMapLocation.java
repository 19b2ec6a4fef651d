// Stand-in for the AMap location SDK's AMapLocation: an Android Location plus the place names Geocoder gave for it.
package com.amap.api.location;

import android.location.Location;

/**
 * City, district, street and address are null when Geocoder had no answer (the app's callers
 * test for null, e.g. StartravleFragment before cutting the last character off the city).
 */
public class AMapLocation extends Location {
	private final AMapLocException exception = new AMapLocException(0);
	private String city;
	private String district;
	private String street;
	private String address;

	AMapLocation(Location fix) {
		super(fix);
	}

	void setPlace(String city, String district, String street, String address) {
		this.city = city;
		this.district = district;
		this.street = street;
		this.address = address;
	}

	/** Only real fixes are handed on, so the code is always 0. */
	public AMapLocException getAMapException() {
		return exception;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getStreet() {
		return street;
	}

	public String getAddress() {
		return address;
	}
}
