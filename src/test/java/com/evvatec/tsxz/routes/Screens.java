/*
 * Helpers shared by the route screen tests. They read and tap list rows through each list's
 * adapter, find calendar day cells by number and colour, fetch the latest popup, and decide who is
 * logged in. loggedOut, login and newUser all delete the accounts the app stores, so the main
 * screen never logs itself in on its own. A test sets its user only through these calls.
 */
package com.evvatec.tsxz.routes;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evvatec.tsxz.Backend;
import com.evvatec.tsxz.customview.KCalendar;
import com.evvatec.tsxz.dao.UserInfo;
import com.evvatec.tsxz.util.LoginUserUtil;
import com.evvatec.tsxz.util.UserInfoUtil;

import org.robolectric.RuntimeEnvironment;

/** Small steps the route screen tests share. */
final class Screens {

	/**
	 * Counts the accounts registered in this run; together with the nanoTime suffix it keeps each
	 * new email unique.
	 */
	private static int accounts;

	private Screens() {
	}

	/** The row the list shows at this position (built by its adapter, with its listeners). */
	static View row(ListView list, int position) {
		// A fresh row view is built from the adapter instead of reading a child of the list, so
		// this works even when the list has not laid out that row.
		return list.getAdapter().getView(position, null, list);
	}

	/** Taps a row as the user does. */
	static void tapRow(ListView list, int position) {
		// The position doubles as the id. The main looper is idled so that whatever the click
		// posts runs before the caller checks.
		list.performItemClick(row(list, position), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The number of rows the list shows (0 with no adapter yet). */
	static int count(ListView list) {
		// Lists fill asynchronously, so a list without an adapter yet counts as empty instead of
		// throwing.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	/** The popup shown last. */
	static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** A day cell: of the shown month, or a greyed one of the month around it. */
	static TextView day(KCalendar calendar, int day, boolean shownMonth) {
		// The scan starts at child 1, so the calendar's first child is never matched; each later
		// child is read as a row of day cells.
		for (int r = 1; r < calendar.getChildCount(); r++) {
			ViewGroup week = (ViewGroup) calendar.getChildAt(r);
			for (int c = 0; c < week.getChildCount(); c++) {
				TextView cell = (TextView) week.getChildAt(c);
				if (cell.getText().toString().equals(String.valueOf(day))
						&& (cell.getCurrentTextColor() == 0xFF333333) == shownMonth) {
					return cell;
				}
			}
		}
		// When no cell matches, an AssertionError is thrown, so a missing day fails the test at
		// once.
		throw new AssertionError("no day " + day);
	}

	static void tapDay(KCalendar calendar, int day, boolean shownMonth) {
		day(calendar, day, shownMonth).performClick();
	}

	/**
	 * No one logged in, and no stored account for the main screen to log in again. Server answers
	 * still on their way from an earlier screen are let in first.
	 */
	static void loggedOut() {
		// Twenty-five rounds of idling the main looper with a 20 ms sleep between them (about half
		// a second) let answers still running on other threads post their results and be handled
		// before the login is cleared.
		for (int i = 0; i < 25; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		forgetStoredAccounts();
		LoginUserUtil.setUserInfo(null);
	}

	private static void forgetStoredAccounts() {
		UserInfoUtil users = UserInfoUtil.getInstance(RuntimeEnvironment.getApplication());
		for (UserInfo saved : users.loadAll()) {
			users.deleteUser(saved);
		}
	}

	/** Logs in as the app does; the account is not kept for the main screen's own login. */
	static UserInfo login(String account, String password) {
		UserInfo user = Backend.login(account, password);
		// Any account the login stored is deleted straight away, leaving only the in-memory login.
		forgetStoredAccounts();
		return user;
	}

	/** Registers a new account (so no other test has touched it) and logs it in. */
	static UserInfo newUser() {
		// The email looks like routes1_<nanoTime>@example.com, so no other test or run has used
		// it.
		String email = "routes" + (++accounts) + "_" + System.nanoTime() + "@example.com";
		Backend.post("User/register", "email", email, "pwd", "secret", "name", "路线测试");
		return login(email, "secret");
	}
}
