/*
 * Builds request URLs from a fixed server address, which host can redirect, plus an API path and
 * optional query parameters.
 */
package com.evvatec.tsxz.constant;

import android.net.Uri;
import android.util.Log;

import java.util.Map;

public class HttpConfig {

	private static final String SERVER_ADDRESS = "http://203.0.113.10:8060/index.php/";
	public static final String BSER64_baseString = "YOUR_BASE64_KEY";

	/** url with its scheme and host replaced by the system property tsxz.server (e.g. http://127.0.0.1:8080) when set */
	public static String host(String url) {
		String server = System.getProperty("tsxz.server");
		return server == null ? url : url.replaceFirst("^[a-z]+://[^/]+", server);
	}

	public static String mergUrl(String api, Map<String, Object> params) {

		StringBuilder msb = new StringBuilder(host(SERVER_ADDRESS));

		msb.append(api);
		if (params != null && params.size() != 0) {
			msb.append("?");
			for (Map.Entry<String, Object> item : params.entrySet()) {
				// Values are percent-encoded with Uri.encode and keys are not, and pairs follow
				// the map's iteration order. For example, {tel=a b} becomes api?tel=a%20b once the
				// trailing & is dropped below.
				msb.append(item.getKey() + "=" + Uri.encode(String.valueOf(item.getValue())) + "&");
			}
			msb.deleteCharAt(msb.length() - 1);

			// Only URLs that carry parameters are logged.
			Log.i("Login", msb.toString());
			return msb.toString();
		} else {
			return msb.toString();
		}

	}
}
