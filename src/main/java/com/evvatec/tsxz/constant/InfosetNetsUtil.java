/*
 * Stores and reads four integer notification switches in the private "SETTING_INFO" preferences.
 * Each setter writes one key with commit, which blocks until the write is done and whose boolean
 * result is ignored. Each getter returns 0 when its key was never set. UserDetailedInfoUtil uses
 * the same preferences file, so key names must stay distinct across both classes.
 */
package com.evvatec.tsxz.constant;

import android.content.Context;
import android.content.SharedPreferences;

public class InfosetNetsUtil {

	/**
	 * Any int is stored as given; no range check is made.
	 */
	public static void setRouteBookNotice(Context context, int switch1) {
		SharedPreferences sp = context.getSharedPreferences("SETTING_INFO",
				context.MODE_PRIVATE);
		sp.edit().putInt("routeBookNotice", switch1).commit();
	}

	public static int getRouteBookNotice(Context context) {
		SharedPreferences sp = context.getSharedPreferences("SETTING_INFO",
				context.MODE_PRIVATE);
		// Until the setter has run, callers see 0, so 0 serves as the switch's default state.
		return sp.getInt("routeBookNotice", 0);
	}

	public static void setPrivateletterNotice(Context context, int switch1) {
		SharedPreferences sp = context.getSharedPreferences("SETTING_INFO",
				context.MODE_PRIVATE);
		sp.edit().putInt("privateletterNotice", switch1).commit();
	}

	public static int getPrivateletterNotice(Context context) {
		SharedPreferences sp = context.getSharedPreferences("SETTING_INFO",
				context.MODE_PRIVATE);
		return sp.getInt("privateletterNotice", 0);
	}

	public static void setEmergencyNotice(Context context, int switch1) {
		SharedPreferences sp = context.getSharedPreferences("SETTING_INFO",
				context.MODE_PRIVATE);
		sp.edit().putInt("emergencyNotice", switch1).commit();
	}

	public static int getEmergencyNotice(Context context) {
		SharedPreferences sp = context.getSharedPreferences("SETTING_INFO",
				context.MODE_PRIVATE);
		return sp.getInt("emergencyNotice", 0);
	}

	public static void setRidinginformationNotice(Context context, int switch1) {
		SharedPreferences sp = context.getSharedPreferences("SETTING_INFO",
				context.MODE_PRIVATE);
		sp.edit().putInt("ridinginformationNotice", switch1).commit();
	}

	public static int getRidinginformationNotice(Context context) {
		SharedPreferences sp = context.getSharedPreferences("SETTING_INFO",
				context.MODE_PRIVATE);
		return sp.getInt("ridinginformationNotice", 0);
	}
}
