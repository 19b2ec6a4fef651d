/*
 * Checks the TimeUtil helpers against fixed local times: Base64 encoding, turning epoch seconds
 * into date text, listing the days of a range, and finding a week or month position in the year.
 * The helper at builds each test instant from calendar fields, so each expected value can be read
 * straight off the test.
 */
package com.evvatec.tsxz.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimeUtilTest {

	/** A local time in milliseconds; month 1 to 12. */
	private static long at(int year, int month, int day, int hour, int minute) {
		Calendar calendar = Calendar.getInstance();
		// clear() zeroes the seconds, milliseconds and every other field. Without it they would
		// keep the current time's values, and the results would drift between runs.
		calendar.clear();
		calendar.set(year, month - 1, day, hour, minute);
		return calendar.getTimeInMillis();
	}

	@Test
	public void tokenIsBase64OfTheStringOnOneLine() {
		String token = TimeUtil.getBase64("YOUR_TOKEN_KEY");
		// Exact equality means a trailing line break would fail the test. The second check
		// round-trips Chinese text through UTF-8 and a Base64 decode.
		assertEquals("WU9VUl9UT0tFTl9LRVk=", token);
		assertEquals("骑行", new String(Base64.decode(TimeUtil.getBase64("骑行"), Base64.DEFAULT)));
	}

	@Test
	public void secondsBecomeDateAndDateTime() {
		// The helpers take seconds, so the milliseconds are divided by 1000. 23:59 checks that a
		// late hour stays on the same date and prints on the 24-hour clock.
		long seconds = at(2016, 3, 5, 23, 59) / 1000;
		assertEquals("2016-03-05", TimeUtil.timeToStr(seconds));
		assertEquals("2016-03-05 23:59", TimeUtil.timeToStr1(String.valueOf(seconds)));
	}

	@Test
	public void everyDayIncludesBothEnds() {
		// 2016 is a leap year, so 29 February falls between the two ends.
		assertEquals(Arrays.asList("2016-02-27", "2016-02-28", "2016-02-29", "2016-03-01"),
				TimeUtil.getEveryDay("2016-02-27", "2016-03-01"));
		assertEquals(Arrays.asList("2016-12-31"), TimeUtil.getEveryDay("2016-12-31", "2016-12-31"));
		// If the start comes after the end, the result is an empty list, not an error.
		assertTrue(TimeUtil.getEveryDay("2016-03-02", "2016-03-01").isEmpty());
	}

	@Test
	public void weeksStartOnTheLocalesFirstDayAndCountFromFirstOfJanuary() {
		Locale locale = Locale.getDefault();
		// The default locale is global to the JVM, so it is always put back, even when an
		// assertion fails.
		try {
			// Monday first; 2024 starts on a Monday, 2023 on a Sunday
			Locale.setDefault(Locale.GERMANY);
			assertEquals(1, TimeUtil.getWeekPositionForYear(at(2024, 1, 7, 23, 59)));
			assertEquals(2, TimeUtil.getWeekPositionForYear(at(2024, 1, 8, 0, 0)));
			// 1 January 2023 is a Sunday and makes a one-day week 1, so Monday 2 January already
			// counts as week 2. A rule that needs several days in the first week would give a
			// different number.
			assertEquals(2, TimeUtil.getWeekPositionForYear(at(2023, 1, 2, 0, 0)));
			// Sunday first
			Locale.setDefault(Locale.US);
			assertEquals(2, TimeUtil.getWeekPositionForYear(at(2023, 1, 8, 0, 0)));
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void monthsCountFromOne() {
		// The results run from 1 to 12, not the 0-based Calendar months.
		assertEquals(1, TimeUtil.getMonthPositionForYear(at(2016, 1, 1, 0, 0)));
		assertEquals(12, TimeUtil.getMonthPositionForYear(at(2016, 12, 31, 23, 59)));
	}
}
