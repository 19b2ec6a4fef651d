// Stand-in for the AMap location SDK's LocationProviderProxy: the provider name the app passes for network location.
package com.amap.api.location;

public class LocationProviderProxy {
	/** Same value as the "lbs" the app also passes literally. */
	public static final String AMapNetwork = "lbs";
}
