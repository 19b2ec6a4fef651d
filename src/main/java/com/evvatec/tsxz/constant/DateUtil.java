/*
 * Formats a millisecond timestamp held in a string as date text in the device's default time zone.
 * getTime gives year-month-day, and getTimes adds hour, minute and second. Both return an empty
 * string for null or empty input. Both throw NumberFormatException from Long.parseLong for
 * non-numeric text, which is not caught here.
 */
package com.evvatec.tsxz.constant;

import java.util.Calendar;

public class DateUtil {
	public static String getTime(String time) {
		String date = "";
		if (!"".equals(time) && time != null) {
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(Long.parseLong(time));
			int year = cal.get(Calendar.YEAR);
			int month = cal.get(Calendar.MONTH);
			int day = cal.get(Calendar.DAY_OF_MONTH);
			int hour = cal.get(Calendar.HOUR_OF_DAY);
			int minute = cal.get(Calendar.MINUTE);
			int second = cal.get(Calendar.SECOND);
			String month_time;
			String day_time;
			String hour_time;
			String minute_time;
			String second_time;
			// Calendar months start at 0, so 1 is added before padding; month index 2 becomes
			// "03".
			if (month + 1 < 10) {
				month_time = "0" + (month + 1);
			} else {
				month_time = "" + (month + 1);
			}
			// Values below 10 get a leading zero so each field has two digits; day 5 becomes "05".
			if (day < 10) {
				day_time = "0" + day;
			} else {
				day_time = "" + day;
			}
			if (hour < 10) {
				hour_time = "0" + hour;
			} else {
				hour_time = "" + hour;
			}
			if (minute < 10) {
				minute_time = "0" + minute;
			} else {
				minute_time = "" + minute;
			}
			if (second < 10) {
				second_time = "0" + second;
			} else {
				second_time = "" + second;
			}
			date = year + "-" + month_time + "-" + day_time ;
		}
		return date;
	}
	public static String getTimes(String time) {
		String date = "";
		if (!"".equals(time) && time != null) {
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(Long.parseLong(time));
			int year = cal.get(Calendar.YEAR);
			int month = cal.get(Calendar.MONTH);
			int day = cal.get(Calendar.DAY_OF_MONTH);
			int hour = cal.get(Calendar.HOUR_OF_DAY);
			int minute = cal.get(Calendar.MINUTE);
			int second = cal.get(Calendar.SECOND);
			String month_time;
			String day_time;
			String hour_time;
			String minute_time;
			String second_time;
			if (month + 1 < 10) {
				month_time = "0" + (month + 1);
			} else {
				month_time = "" + (month + 1);
			}
			if (day < 10) {
				day_time = "0" + day;
			} else {
				day_time = "" + day;
			}
			if (hour < 10) {
				hour_time = "0" + hour;
			} else {
				hour_time = "" + hour;
			}
			if (minute < 10) {
				minute_time = "0" + minute;
			} else {
				minute_time = "" + minute;
			}
			if (second < 10) {
				second_time = "0" + second;
			} else {
				second_time = "" + second;
			}
			// The result has the form year-MM-dd HH:mm:ss on a 24-hour clock, so hour 7, minute 8
			// and second 9 give "07:08:09"; the year is not padded.
			date = year + "-" + month_time + "-" + day_time + " " + hour_time
					+ ":" + minute_time + ":" + second_time;
		}
		return date;
	}
}
