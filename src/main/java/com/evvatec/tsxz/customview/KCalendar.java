/*
 * Builds all its views once in init, then refills the same 42 cells through fillCells whenever the
 * month or a background changes. Its state is the shown year and month plus a map from date text
 * to background, and every mutator changes one of them and then refills the whole grid. Taps read
 * the Day tag left by the last fill.
 */
package com.evvatec.tsxz.customview;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A month calendar: a row of weekday names over 6 weeks of 7 days, Sunday first. Days of the
 * months before and after are shown greyed. Dates are "yyyy-MM-dd" strings (as TimeUtil.getEveryDay
 * makes them). A day can be given a background: a drawable resource id or an ARGB colour. A tap on
 * a day gives its week row, column and date; a change of the month shown is reported too.
 */
public class KCalendar extends LinearLayout {

	public interface OnCalendarClickListener {
		void onCalendarClick(int row, int col, String dateFormat);
	}

	public interface OnCalendarDateChangedListener {
		void onCalendarDateChanged(int year, int month);
	}

	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };
	private static final int ROWS = 6;
	private static final int COLS = 7;
	private static final int TEXT_MONTH = 0xFF333333;
	private static final int TEXT_OTHER_MONTH = 0xFFBBBBBB;

	private int calendarYear;
	/** 1-based. */
	private int calendarMonth;
	/**
	 * Created once in init and reused; fillCells only changes text, colour, tag and background.
	 */
	private TextView[][] cells = new TextView[ROWS][COLS];
	/** Background of a date: a drawable id (0x7f......) or a colour. */
	private Map<String, Integer> dayBgColor = new HashMap<String, Integer>();
	private OnCalendarClickListener onCalendarClickListener;
	private OnCalendarDateChangedListener onCalendarDateChangedListener;

	public KCalendar(Context context) {
		super(context);
		init(context);
	}

	public KCalendar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		int cellHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
				getResources().getDisplayMetrics());
		LinearLayout titles = new LinearLayout(context);
		for (int c = 0; c < COLS; c++) {
			TextView title = new TextView(context);
			title.setGravity(Gravity.CENTER);
			title.setText(WEEK[c]);
			title.setTextColor(TEXT_MONTH);
			// Width 0 with weight 1 splits the row into seven equal columns.
			titles.addView(title, new LayoutParams(0, cellHeight, 1));
		}
		addView(titles, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		OnClickListener click = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag comes from the last fill, so row and col are grid positions and the date
				// may lie in an adjacent month.
				Day day = (Day) v.getTag();
				if (onCalendarClickListener != null) {
					onCalendarClickListener.onCalendarClick(day.row, day.col, day.date);
				}
			}
		};
		for (int r = 0; r < ROWS; r++) {
			LinearLayout row = new LinearLayout(context);
			for (int c = 0; c < COLS; c++) {
				TextView cell = new TextView(context);
				cell.setGravity(Gravity.CENTER);
				cell.setOnClickListener(click);
				row.addView(cell, new LayoutParams(0, cellHeight, 1));
				cells[r][c] = cell;
			}
			addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
		Calendar today = Calendar.getInstance();
		calendarYear = today.get(Calendar.YEAR);
		calendarMonth = today.get(Calendar.MONTH) + 1;
		// Fills the grid without notifying the date listener, which cannot be set yet.
		fillCells();
	}

	public int getCalendarYear() {
		return calendarYear;
	}

	public int getCalendarMonth() {
		return calendarMonth;
	}

	/** Shows the given month (1-12) of the given year. */
	public void showCalendar(int year, int month) {
		calendarYear = year;
		calendarMonth = month;
		fillCells();
		// Called on every change, including those from lastMonth and nextMonth, even when the
		// month is the same.
		if (onCalendarDateChangedListener != null) {
			onCalendarDateChangedListener.onCalendarDateChanged(calendarYear, calendarMonth);
		}
	}

	public void lastMonth() {
		// Wraps the year: January steps back to December of the year before, keeping month within
		// 1-12.
		if (calendarMonth == 1) {
			showCalendar(calendarYear - 1, 12);
		} else {
			showCalendar(calendarYear, calendarMonth - 1);
		}
	}

	public void nextMonth() {
		if (calendarMonth == 12) {
			showCalendar(calendarYear + 1, 1);
		} else {
			showCalendar(calendarYear, calendarMonth + 1);
		}
	}

	/** value: a drawable resource id or an ARGB colour. */
	public void setCalendarDayBgColor(String date, int value) {
		dayBgColor.put(date, value);
		// Refills the whole grid, so the new background shows at once if that date is on screen.
		fillCells();
	}

	/**
	 * Puts every date first and refills once, rather than once per date.
	 */
	public void setCalendarDaysBgColor(List<String> dates, int value) {
		for (String date : dates) {
			dayBgColor.put(date, value);
		}
		fillCells();
	}

	public void removeCalendarDayBgColor(String date) {
		dayBgColor.remove(date);
		fillCells();
	}

	/** The value last given for the date, or 0. */
	public int getCalendarDayBgColor(String date) {
		Integer value = dayBgColor.get(date);
		// Returns 0 when absent, so a stored 0 and a missing entry look the same.
		return value == null ? 0 : value;
	}

	public void setOnCalendarClickListener(OnCalendarClickListener listener) {
		onCalendarClickListener = listener;
	}

	public void setOnCalendarDateChangedListener(OnCalendarDateChangedListener listener) {
		onCalendarDateChangedListener = listener;
	}

	/** Puts the days of the shown month, with the greyed days around it, into the grid. */
	private void fillCells() {
		Calendar day = Calendar.getInstance();
		day.clear();
		// clear drops the current time fields first, so only the year, the month and day 1 are
		// set.
		day.set(calendarYear, calendarMonth - 1, 1);
		// Steps back DAY_OF_WEEK minus SUNDAY days to the Sunday on or before the 1st: if the 1st
		// is a Wednesday (4), it moves back 3 days, so row 0 starts with three greyed days.
		day.add(Calendar.DAY_OF_MONTH, -(day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY));
		for (int r = 0; r < ROWS; r++) {
			for (int c = 0; c < COLS; c++) {
				TextView cell = cells[r][c];
				// Locale.US keeps the digits ASCII, so this text matches yyyy-MM-dd keys in the
				// background map.
				String date = String.format(Locale.US, "%04d-%02d-%02d", day.get(Calendar.YEAR),
						day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH));
				cell.setText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
				// A 31-day month starting on a Saturday fills 6 greyed days, then 31 dark ones,
				// then 5 greyed ones.
				cell.setTextColor(day.get(Calendar.MONTH) + 1 == calendarMonth ? TEXT_MONTH : TEXT_OTHER_MONTH);
				cell.setTag(new Day(r, c, date));
				Integer bg = dayBgColor.get(date);
				if (bg == null) {
					// Reset explicitly because cells are reused from month to month.
					cell.setBackgroundColor(Color.TRANSPARENT);
				} else if ((bg >>> 24) == 0x7f) {
					// A top byte of 0x7f sends the value here, so a colour given with alpha 0x7f
					// is applied as a resource id.
					cell.setBackgroundResource(bg);
				} else {
					cell.setBackgroundColor(bg);
				}
				day.add(Calendar.DAY_OF_MONTH, 1);
			}
		}
	}

	/** What a day cell stands for. */
	private static class Day {
		final int row;
		final int col;
		final String date;

		Day(int row, int col, String date) {
			this.row = row;
			this.col = col;
			this.date = date;
		}
	}
}
