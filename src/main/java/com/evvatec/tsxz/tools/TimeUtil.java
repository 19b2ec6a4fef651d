/*
 * Formats and splits dates with SimpleDateFormat and Calendar in the device's default time zone,
 * and Base64-encodes strings. Each method makes its own formatter, since SimpleDateFormat is not
 * thread-safe and none is shared.
 */
package com.evvatec.tsxz.tools;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 时间工具类: dates in the device's time zone, and the request token.
 */
public class TimeUtil {

	/**
	 * Base64 of the string's UTF-8 bytes, on one line without a line break.
	 */
	public static String getBase64(String str) {
		try {
			// Every Java platform must support UTF-8, so the catch does not run in practice; a
			// null str throws NullPointerException.
			return Base64.encodeToString(str.getBytes("UTF-8"), Base64.NO_WRAP);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The current time as "yyyy-MM-dd HH:mm".
	 */
	public static String getCurrTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	/**
	 * Seconds since the epoch as "yyyy-MM-dd".
	 */
	public static String timeToStr(long seconds) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(seconds * 1000));
	}

	/**
	 * Seconds since the epoch, as the server sends them, as "yyyy-MM-dd HH:mm".
	 */
	public static String timeToStr1(String seconds) {
		// A string that is not a whole number throws NumberFormatException.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.parseLong(seconds) * 1000));
	}

	/**
	 * Every day from begin to end, both included, as "yyyy-MM-dd". Both are "yyyy-MM-dd"; an
	 * end before begin gives an empty list, and so does a date that does not parse.
	 */
	public static List<String> getEveryDay(String begin, String end) {
		List<String> days = new ArrayList<String>();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Calendar day = Calendar.getInstance();
			day.setTime(format.parse(begin));
			Date last = format.parse(end);
			// Parsed dates fall at local midnight; Calendar.add rolls over month and year ends,
			// and the loop stops once the day passes end, so begin equal to end gives one day.
			while (!day.getTime().after(last)) {
				days.add(format.format(day.getTime()));
				day.add(Calendar.DAY_OF_MONTH, 1);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return days;
	}

	/**
	 * The week of its year that a time in milliseconds falls in. Weeks start on the locale's
	 * first day of the week, as the riding statistics group them (DatabaseUtil.getWeekInfo); the
	 * week holding 1 January is week 1, so the last days of December can be in week 53 (or 54).
	 */
	public static int getWeekPositionForYear(long millis) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(millis);
		int dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
		calendar.set(Calendar.DAY_OF_YEAR, 1);
		// days of that first week before 1 January: 0 when the year starts on the first weekday
		int daysBefore = (calendar.get(Calendar.DAY_OF_WEEK) - calendar.getFirstDayOfWeek() + 7) % 7;
		// Example, counting weekdays as Calendar does (Sunday 1, Wednesday 4): a year starting on
		// Wednesday with weeks starting on Sunday gives daysBefore (4 - 1 + 7) % 7 = 3; 1 January
		// gives (0 + 3) / 7 + 1 = 1, and the next Sunday, day 5, gives (4 + 3) / 7 + 1 = 2.
		return (dayOfYear - 1 + daysBefore) / 7 + 1;
	}

	/**
	 * The month, 1 to 12, of a time in milliseconds.
	 */
	public static int getMonthPositionForYear(long millis) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(millis);
		// Calendar.MONTH counts from 0, hence the + 1.
		return calendar.get(Calendar.MONTH) + 1;
	}
}
