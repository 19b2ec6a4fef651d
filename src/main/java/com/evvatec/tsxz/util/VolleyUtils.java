/*
 * Issues GET requests through the app's shared Volley queue, using a private Request subclass that
 * keeps the HTTP status alongside the decoded body. parseNetworkResponse runs on a Volley worker
 * thread and stores the status. deliverResponse runs later on the main thread and passes both
 * status and body to the caller's ResponseData.
 */
package com.evvatec.tsxz.util;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.evvatec.tsxz.constant.MyUtil;
import com.evvatec.tsxz.impl.ResponseData;
import com.evvatec.tsxz.tools.SysPrintUtil;

import java.io.UnsupportedEncodingException;

public class VolleyUtils {

	/**
	 * GETs url on the app's request queue and hands the HTTP status and the body to
	 * responseData.getResponseData on the main thread. The body is read in the charset the answer
	 * names, UTF-8 when it names none. A failed request is only logged.
	 */
	public static void getVolleyData(final String url, Context context, ResponseData responseData) {
		BodyRequest request = new BodyRequest(url, responseData, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				SysPrintUtil.pt("VolleyUtils", url + " " + error);
			}
		});
		MyUtil.getRequestQueen(context).add(request);
	}

	private static class BodyRequest extends Request<String> {

		private final ResponseData responseData;
		/**
		 * Written during parsing and read at delivery. Each request object carries one response,
		 * so the field is never shared between calls.
		 */
		private int statusCode;

		BodyRequest(String url, ResponseData responseData, Response.ErrorListener errorListener) {
			super(Method.GET, url, errorListener);
			this.responseData = responseData;
		}

		@Override
		protected Response<String> parseNetworkResponse(NetworkResponse response) {
			statusCode = response.statusCode;
			String body;
			try {
				body = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				// A charset name the platform does not know falls back to the platform default
				// instead of failing the request.
				body = new String(response.data);
			}
			// parseCacheHeaders lets the queue cache the answer as far as the response headers
			// allow.
			return Response.success(body, HttpHeaderParser.parseCacheHeaders(response));
		}

		@Override
		protected void deliverResponse(String body) {
			responseData.getResponseData(statusCode, body);
		}
	}
}
