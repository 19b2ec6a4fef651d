/*
 * Holds the session state in static fields that any screen reads and writes through plain getters
 * and setters. Nothing is persisted, so everything resets when the process dies. A separate
 * activity list lets the ride and publish flow register its screens and later close them all at
 * once with clearActivites.
 */
package com.evvatec.tsxz.util;

import android.app.Activity;

import com.amap.api.maps.model.LatLng;
import com.evvatec.tsxz.dao.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * In-memory session: the logged-in user (null = logged out) and the ride state that screens hand
 * each other (current way, track, last position, city, district, weather, which recorder started a
 * publish), plus the ride/publish screens that clearActivites() closes together.
 */
public class LoginUserUtil {

	/**
	 * Stored and returned by reference, so a screen that edits the object from getUserInfo changes
	 * the session's user for every reader.
	 */
	private static UserInfo userInfo;
	// 当前路线ID
	private static long wayId;
	// 当前轨迹ID，直播挂在该轨迹下
	private static long trackhistoryid;
	// 1 日常锻炼 2 路线骑行
	private static int fromWhere;
	/**
	 * Last known position; null until some screen sets it.
	 */
	private static LatLng latLng;
	private static String city;
	private static String xian;
	private static String weather;
	/**
	 * Screens stay here until clearActivites runs. Registering the same screen twice keeps two
	 * entries and finishes it twice.
	 */
	private static List<Activity> activities = new ArrayList<Activity>();

	public static UserInfo getUserInfo() {
		return userInfo;
	}

	public static void setUserInfo(UserInfo userInfo) {
		LoginUserUtil.userInfo = userInfo;
	}

	public static long getWayId() {
		return wayId;
	}

	public static void setWayId(long wayId) {
		LoginUserUtil.wayId = wayId;
	}

	public static long getTrackhistoryid() {
		return trackhistoryid;
	}

	public static void setTrackhistoryid(long trackhistoryid) {
		LoginUserUtil.trackhistoryid = trackhistoryid;
	}

	public static int getFromWhere() {
		return fromWhere;
	}

	public static void setFromWhere(int fromWhere) {
		LoginUserUtil.fromWhere = fromWhere;
	}

	public static LatLng getLatLng() {
		return latLng;
	}

	public static void setLatLng(LatLng latLng) {
		LoginUserUtil.latLng = latLng;
	}

	public static String getCity() {
		return city;
	}

	public static void setCity(String city) {
		LoginUserUtil.city = city;
	}

	public static String getXian() {
		return xian;
	}

	public static void setXian(String xian) {
		LoginUserUtil.xian = xian;
	}

	public static String getWeather() {
		return weather;
	}

	public static void setWeather(String weather) {
		LoginUserUtil.weather = weather;
	}

	public static void addActivity(Activity activity) {
		activities.add(activity);
	}

	/**
	 * Finishes every registered screen and empties the list. The list is emptied first, because a
	 * finished screen calls this again from its onDestroy.
	 */
	public static void clearActivites() {
		// Looping over a copy also keeps a re-entrant call during finish from changing the list
		// being iterated, which would throw ConcurrentModificationException.
		List<Activity> list = new ArrayList<Activity>(activities);
		activities.clear();
		for (Activity activity : list) {
			activity.finish();
		}
	}

}
