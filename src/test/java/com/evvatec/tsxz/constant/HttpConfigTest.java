/*
 * Checks that HttpConfig.mergUrl appends a parameter map as a percent-encoded query string in the
 * map's own order, and that a null map gives the bare URL with no query.
 */
package com.evvatec.tsxz.constant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpConfigTest {

	@Test
	public void mergUrlAppendsTheParamsAsAQueryString() {
		// A LinkedHashMap keeps insertion order, which fixes the order of the expected query
		// string.
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("userid", 7);
		params.put("token", "dG9rZW4=");
		params.put("name", "老 王&a=b");
		String url = HttpConfig.mergUrl("User/getUserInfo", params);
		// Spaces must encode as %20 rather than +, and '=' and '&' inside values must be escaped.
		// Non-ASCII characters are encoded as their UTF-8 bytes.
		assertTrue(url, url.endsWith("/index.php/User/getUserInfo?userid=7&token=dG9rZW4%3D&name=%E8%80%81%20%E7%8E%8B%26a%3Db"));

		String bare = HttpConfig.mergUrl("Way/getIndexWay", null);
		// The bare URL must share the same base as the first one, up to the endpoint path, and
		// carry no trailing "?".
		assertEquals(url.substring(0, url.indexOf("User/")) + "Way/getIndexWay", bare);
	}
}
