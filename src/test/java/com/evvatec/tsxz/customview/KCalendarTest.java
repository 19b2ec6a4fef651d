/*
 * Exercises KCalendar as a plain view built with a null attribute set. showCalendar fills a grid:
 * its first child row holds the weekday names, and the rows after it hold day cells, including
 * greyed days of the neighbouring months. The first test marks days with a background colour,
 * reads the marks back, taps cells, and clears one mark. The second steps months across a year
 * boundary and checks that the date-changed listener sees every month shown, including the one set
 * by showCalendar itself.
 */
package com.evvatec.tsxz.customview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

@RunWith(RobolectricTestRunner.class)
public class KCalendarTest {

	/** The day cell at week row r, column c (row 0 of the view holds the weekday names). */
	private static View cell(KCalendar calendar, int r, int c) {
		// r + 1 skips the weekday-name row, so r counts week rows from 0.
		return ((ViewGroup) calendar.getChildAt(r + 1)).getChildAt(c);
	}

	@Test
	public void markedDaysGetTheirBackgroundAndTapsGiveTheDate() {
		KCalendar calendar = new KCalendar(RuntimeEnvironment.getApplication(), null);
		final List<String> clicked = new ArrayList<String>();
		calendar.setOnCalendarClickListener(new KCalendar.OnCalendarClickListener() {
			@Override
			public void onCalendarClick(int row, int col, String dateFormat) {
				clicked.add(row + "," + col + "," + dateFormat);
			}
		});
		// May 2016 starts on a Sunday, the first column.
		calendar.showCalendar(2016, 5);
		// The marks are set after showCalendar, when the day cells already exist.
		calendar.setCalendarDaysBgColor(Arrays.asList("2016-05-15", "2016-05-16"), 0xFF00A9BD);

		// With the month starting in column 0, day 15 lies at week row (15-1)/7 = 2 and column
		// (15-1)%7 = 0.
		View may15 = cell(calendar, 2, 0);
		assertTrue(may15.getBackground() instanceof ColorDrawable);
		assertEquals(0xFF00A9BD, ((ColorDrawable) may15.getBackground()).getColor());
		assertEquals(0xFF00A9BD, calendar.getCalendarDayBgColor("2016-05-16"));
		// Day 17 lies at row 2, column 2. It is unmarked, so its colour must differ from the mark.
		View may17 = cell(calendar, 2, 2);
		assertFalse(((ColorDrawable) may17.getBackground()).getColor() == 0xFF00A9BD);

		may15.performClick();
		// Row 5, column 3 is cell 5*7+3 = 38 counted from the month start, which is day 39. After
		// a 31-day month that is day 8 of the next month, and the listener reports it with that
		// month's date.
		cell(calendar, 5, 3).performClick(); // a greyed day of June
		assertEquals(Arrays.asList("2,0,2016-05-15", "5,3,2016-06-08"), clicked);

		calendar.removeCalendarDayBgColor("2016-05-15");
		// A removed mark reads back as 0, and the cell's background colour returns to 0.
		assertEquals(0, calendar.getCalendarDayBgColor("2016-05-15"));
		assertEquals(0, ((ColorDrawable) cell(calendar, 2, 0).getBackground()).getColor());
	}

	@Test
	public void monthChangesAreReportedAcrossTheYear() {
		KCalendar calendar = new KCalendar(RuntimeEnvironment.getApplication(), null);
		final List<String> shown = new ArrayList<String>();
		calendar.setOnCalendarDateChangedListener(new KCalendar.OnCalendarDateChangedListener() {
			@Override
			public void onCalendarDateChanged(int year, int month) {
				shown.add(year + "-" + month);
			}
		});
		// Starting in month 12 checks wrapping. nextMonth goes to month 1 of the next year, and
		// two lastMonth calls come back to month 11 of the first year.
		calendar.showCalendar(2016, 12);
		calendar.nextMonth();
		calendar.lastMonth();
		calendar.lastMonth();
		assertEquals(Arrays.asList("2016-12", "2017-1", "2016-12", "2016-11"), shown);
		assertEquals(2016, calendar.getCalendarYear());
		assertEquals(11, calendar.getCalendarMonth());
	}
}
