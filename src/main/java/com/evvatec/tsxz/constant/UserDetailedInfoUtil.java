/*
 * Keeps the user's profile, the chosen route and the last city and coordinates in the private
 * "SETTING_INFO" preferences. saveUserDetailedInfo flattens a GetUserInfoBean's Msg into string
 * keys, and getUserDetailedInfo rebuilds a bean from them. The other methods read or write single
 * keys. The lat and lng keys are shared, so setLat, setLng and saveUserDetailedInfo overwrite each
 * other and the last write wins.
 */
package com.evvatec.tsxz.constant;

import android.content.Context;
import android.content.SharedPreferences;

import com.evvatec.tsxz.bean.GetUserInfoBean;
import com.evvatec.tsxz.bean.RoadLineBean;

public class UserDetailedInfoUtil {
	/**
	 * getMsg() must return a non-null Msg, or the first putString throws NullPointerException. All
	 * fields go into one editor and are written together by a single commit.
	 */
	public static void saveUserDetailedInfo(Context context,
			GetUserInfoBean getUserInfoBean) {
		SharedPreferences sp = context.getSharedPreferences("SETTING_INFO",
				context.MODE_PRIVATE);
		sp.edit()
				.putString("userid", getUserInfoBean.getMsg().getUserid())
				.putString("tel", getUserInfoBean.getMsg().getTel())
				.putString("nickname", getUserInfoBean.getMsg().getNickname())
				.putString("sex", getUserInfoBean.getMsg().getSex())
				.putString("userimg", getUserInfoBean.getMsg().getUserimg())
				.putString("useremail", getUserInfoBean.getMsg().getUseremail())
				.putString("userage", getUserInfoBean.getMsg().getUserage())
				.putString("userjob", getUserInfoBean.getMsg().getUserjob())
				.putString("userlive", getUserInfoBean.getMsg().getUserlive())
				.putString("userschool",
						getUserInfoBean.getMsg().getUserschool())
				.putString("usertruename",
						getUserInfoBean.getMsg().getUsertruename())
				.putString("userbronlocation",
						getUserInfoBean.getMsg().getUserbronlocation())
				.putString("emergencytel",
						getUserInfoBean.getMsg().getEmergencytel())
				.putString("lng", getUserInfoBean.getMsg().getLng())
				.putString("lat", getUserInfoBean.getMsg().getLat())
				.putString("udid", getUserInfoBean.getMsg().getUdid())
				.putString("userbirthday",
						getUserInfoBean.getMsg().getUserbirthday()).commit();
	}

	public static GetUserInfoBean getUserDetailedInfo(Context context) {
		GetUserInfoBean getUserInfoBean = new GetUserInfoBean();
		// Msg is an inner class, so it is created through the outer bean instance.
		GetUserInfoBean.Msg msg = getUserInfoBean.new Msg();
		SharedPreferences sp = context.getSharedPreferences("SETTING_INFO",
				context.MODE_PRIVATE);
		// Every missing key reads as an empty string, so a profile that was never saved comes back
		// as a Msg of empty strings rather than null.
		msg.setUserid(sp.getString("userid", ""));
		msg.setTel(sp.getString("tel", ""));
		msg.setNickname(sp.getString("nickname", ""));
		msg.setSex(sp.getString("sex", ""));
		msg.setUserimg(sp.getString("userimg", ""));
		msg.setUseremail(sp.getString("useremail", ""));
		msg.setUserage(sp.getString("userage", ""));
		msg.setUserjob(sp.getString("userjob", ""));
		msg.setUserlive(sp.getString("userlive", ""));
		msg.setUserschool(sp.getString("userschool", ""));
		msg.setUsertruename(sp.getString("usertruename", ""));
		msg.setUserbronlocation(sp.getString("userbronlocation", ""));
		msg.setEmergencytel(sp.getString("emergencytel", ""));
		msg.setLng(sp.getString("lng", ""));
		msg.setLat(sp.getString("lat", ""));
		msg.setUdid(sp.getString("udid", ""));
		msg.setUserbirthday(sp.getString("userbirthday", ""));
		// The code is always set to 200, whether or not anything was stored, so callers cannot use
		// it to tell a saved profile from an empty one.
		getUserInfoBean.setCode(200);
		getUserInfoBean.setMsg(msg);
		return getUserInfoBean;
	}


	/**
	 * Only beginroutename and routeid are written, in one commit.
	 */
	public static void setLineName(Context context, RoadLineBean roadLine) {
		SharedPreferences sp = context.getSharedPreferences("SETTING_INFO",
				context.MODE_PRIVATE);
		sp.edit().putString("beginroutename", roadLine.beginroutename)
				.putString("routeid", roadLine.routeid).commit();
	}


	/**
	 * Returns a new bean with both fields set to "" when no route was saved.
	 */
	public static RoadLineBean getLineName(Context context) {
		RoadLineBean roadLine = new RoadLineBean();
		SharedPreferences sp = context.getSharedPreferences("SETTING_INFO",
				context.MODE_PRIVATE);
		roadLine.beginroutename = sp.getString("beginroutename", "");
		roadLine.routeid = sp.getString("routeid", "");
		return roadLine;
	}

	/**
	 * Stored as given; getCityName returns "" until this has run.
	 */
	public static void setCityName(Context context, String cityname) {
		SharedPreferences sp = context.getSharedPreferences("SETTING_INFO",
				context.MODE_PRIVATE);
		sp.edit().putString("cityname", cityname).commit();
	}

	public static void setLat(Context context, String lat) {
		SharedPreferences sp = context.getSharedPreferences("SETTING_INFO",
				context.MODE_PRIVATE);
		sp.edit().putString("lat", lat).commit();
	}

	public static void setLng(Context context, String lng) {
		SharedPreferences sp = context.getSharedPreferences("SETTING_INFO",
				context.MODE_PRIVATE);
		sp.edit().putString("lng", lng).commit();
	}

	public static String getCityName(Context context) {
		SharedPreferences sp = context.getSharedPreferences("SETTING_INFO",
				context.MODE_PRIVATE);
		return sp.getString("cityname", "");
	}

	/**
	 * Defaults to "0" here, while getUserDetailedInfo reads the same key with "" as its default,
	 * so the two disagree before any latitude has been saved.
	 */
	public static String getLat(Context context) {
		SharedPreferences sp = context.getSharedPreferences("SETTING_INFO",
				context.MODE_PRIVATE);
		return sp.getString("lat", "0");
	}

	/**
	 * Defaults to "0", matching getLat, while getUserDetailedInfo gives "" for the same unset key.
	 */
	public static String getLng(Context context) {
		SharedPreferences sp = context.getSharedPreferences("SETTING_INFO",
				context.MODE_PRIVATE);
		return sp.getString("lng", "0");
	}
}
