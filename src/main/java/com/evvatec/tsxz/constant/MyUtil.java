/*
 * Hands out one Volley RequestQueue for the whole process. The first call builds it from the given
 * context, and later calls ignore their context and return the same queue.
 */
package com.evvatec.tsxz.constant;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;


public class MyUtil {

	public static int flag = 1;

	private static RequestQueue requestQueue;

	private static MyUtil queenUtil;

	private static Context context;

	/**
	 * The constructor fills the static queue, so creating the single instance is what makes
	 * getRequestQueen return non-null.
	 */
	private MyUtil(Context contex) {
		requestQueue = Volley.newRequestQueue(contex);
	}

	public static RequestQueue getRequestQueen(Context contex) {

		if (queenUtil == null) {

			queenUtil = new MyUtil(contex);

		}

		return requestQueue;

	}

}
