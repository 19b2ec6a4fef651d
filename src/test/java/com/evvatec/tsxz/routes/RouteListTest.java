/*
 * Exercises the drawer's route list inside MainActivity, opened from the menu by openRouteList.
 * From there each test follows taps through the calendar popup, the sign-up web screen, the
 * details screen and the route introduction. Each next activity is built by hand from the intent
 * the previous one started, and results are handed back with receiveResult. The fields main,
 * signed and others are set by openRouteList and shared by a test's steps; tearDown takes main
 * down before clearing the login. Server answers are asynchronous, so row counts are awaited, and
 * logins made while the screen is open change both lists in place.
 */
package com.evvatec.tsxz.routes;

import static com.evvatec.tsxz.routes.Screens.count;
import static com.evvatec.tsxz.routes.Screens.row;
import static com.evvatec.tsxz.routes.Screens.tapDay;
import static com.evvatec.tsxz.routes.Screens.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evvatec.tsxz.Backend;
import com.evvatec.tsxz.R;
import com.evvatec.tsxz.customview.KCalendar;
import com.evvatec.tsxz.ui.MainActivity;
import com.evvatec.tsxz.ui.RouteList_Detail;
import com.evvatec.tsxz.ui.activity.ChangeInfoActivity;
import com.evvatec.tsxz.ui.activity.SignWebActivity;
import com.evvatec.tsxz.util.LoginUserUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The route list of the drawer: my sign-ups apart from the other routes, a route's advised days,
 * signing up (SignWebActivity, then the details of ChangeInfoActivity) and a sign-up's introduction.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteListTest {

	/**
	 * The controller is kept rather than the activity, so tearDown and the tests can pause, resume
	 * and destroy the main screen.
	 */
	private ActivityController<MainActivity> main;
	/**
	 * The routes the logged-in user signed up for; this list is empty when no one is logged in.
	 */
	private ListView signed;
	/**
	 * The routes the user has not signed up for.
	 */
	private ListView others;

	@Before
	public void setUp() {
		Backend.start();
		Screens.loggedOut();
	}

	@After
	public void tearDown() {
		if (main != null) {
			// The controller is null when a test never opened the main screen. Otherwise it is
			// taken down in the platform's order: pause, stop, destroy.
			main.pause().stop().destroy();
		}
		Screens.loggedOut();
	}

	/** The main screen, then 线路列表 in the drawer. */
	private void openRouteList() {
		main = Robolectric.buildActivity(MainActivity.class).setup();
		ListView menu = (ListView) main.get().findViewById(R.id.meunlist);
		// Item 3 of the drawer menu opens 线路列表; its position also serves as the id.
		menu.performItemClick(menu.getChildAt(3), 3, 3);
		// The screen switch runs on the main looper, so the looper is idled before the two lists
		// are looked up.
		shadowOf(Looper.getMainLooper()).idle();
		signed = (ListView) main.get().findViewById(R.id.listview_bg);
		others = (ListView) main.get().findViewById(R.id.listview_no);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void listsMySignUpsApartAndShowsTheirIntroduction() {
		openRouteList();
		Backend.await(() -> count(others) == 2);
		// With no one logged in, both routes are in others and the signed list is empty.
		assertEquals(0, count(signed));

		// a route's advised days: the popup opens on the month of the first one
		row(others, 1).findViewById(R.id.route_choose_item2_img).performClick();
		PopupWindow popup = Screens.popup();
		assertEquals("2027年6月", text(popup.getContentView(), R.id.popupwindow_calendar_month));
		KCalendar calendar = (KCalendar) popup.getContentView().findViewById(R.id.popupwindow_calendar);
		// An advised day's cell has title_bg as its background colour; day 15 of the shown month
		// is one of them.
		assertEquals(main.get().getResources().getColor(R.color.title_bg),
				((ColorDrawable) Screens.day(calendar, 15, true).getBackground()).getColor());
		// The popup is dismissed so it doesn't stay over the list for the steps that follow.
		popup.dismiss();

		// A login made while the screen is open moves this account's sign-up from others to
		// signed, so both counts change together.
		Screens.login("13800000001", "123456");
		Backend.await(() -> count(signed) == 1 && count(others) == 1);
		assertEquals("川藏线·成都至拉萨", text(row(signed, 0), R.id.title));
		assertEquals("青海湖环湖骑行", text(row(others, 0), R.id.route_choose_item2_name));

		tapRow(signed, 0);
		Intent next = shadowOf(main.get()).getNextStartedActivity();
		// The tapped row started RouteList_Detail; the test builds that screen itself from the
		// intent.
		RouteList_Detail detail = Robolectric.buildActivity(RouteList_Detail.class, next).setup().get();
		// The sign-up label joins 已报名 and the travel day of the sign-up with a line break.
		assertEquals("已报名\n2027-05-10", text(detail.getWindow().getDecorView(), R.id.routelist_detail_activity_sign));
		WebView web = (WebView) detail.findViewById(R.id.routelist_detail_activity_webView);
		// The introduction is loaded into the WebView once the server answers, so the test waits
		// until data has been loaded with a base URL.
		Backend.await(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("川藏南线"));
	}

	@Test
	public void signingUpWithTheDetailsShowsTheRouteAsSignedUp() {
		Screens.newUser();
		openRouteList();
		Backend.await(() -> count(others) == 2);
		// the other route's calendar was looked at first: its day must not travel with this route
		row(others, 0).findViewById(R.id.route_choose_item2_img).performClick();
		Screens.popup().dismiss();
		// The row itself, not its calendar image, is tapped. The sign-up gets this route's first
		// advised day, 2027-06-01, and not a day from row 0's popup.
		tapRow(others, 1);
		Intent toSign = shadowOf(main.get()).getNextStartedActivity();
		assertEquals("2027-06-01", toSign.getStringExtra("date"));
		// The main screen is paused, as it would be behind the sign-up screen, so resuming it
		// later is like the user coming back.
		main.pause();

		SignWebActivity sign = Robolectric.buildActivity(SignWebActivity.class, toSign).setup().get();
		assertEquals("青海湖环湖骑行", text(sign.getWindow().getDecorView(), R.id.sign_web_name));
		sign.findViewById(R.id.sign_web_info).performClick();
		// The details screen is started for a result, and the test hands that result back to
		// SignWebActivity by hand below.
		Intent toInfo = shadowOf(sign).getNextStartedActivityForResult().intent;
		ChangeInfoActivity info = Robolectric.buildActivity(ChangeInfoActivity.class, toInfo).setup().get();
		((EditText) info.findViewById(R.id.change_info_activity_tel)).setText("13800000042");
		((EditText) info.findViewById(R.id.change_info_activity_tel2)).setText("13900000042");
		// Day 15 of the shown month, June 2027, replaces the day handed in.
		tapDay((KCalendar) info.findViewById(R.id.popupwindow_calendar), 15, true);
		info.findViewById(R.id.head_right_rel).performClick();
		Backend.await(info::isFinishing);
		assertEquals("13900000042", LoginUserUtil.getUserInfo().getEmergencytel());
		// The details screen's result code and intent are delivered to the sign-up screen, whose
		// date text then shows the picked day.
		shadowOf(sign).receiveResult(toInfo, shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
		assertEquals("出行时间：2027-06-15", text(sign.getWindow().getDecorView(), R.id.sign_web_date));

		sign.findViewById(R.id.sign_web_submit).performClick();
		// Submitting posts the sign-up, and the screen finishes once the server accepts it.
		Backend.await(sign::isFinishing);
		assertEquals("报名成功", ShadowToast.getTextOfLatestToast());
		main.resume();
		// After the resume the lists reload, and the new sign-up moves this route from others to
		// signed.
		Backend.await(() -> count(signed) == 1 && count(others) == 1);
		assertEquals("青海湖环湖骑行", text(row(signed, 0), R.id.title));
		tapRow(signed, 0);
		// A signed-up row hands its sign-up's travel day on as the bmtime extra.
		assertEquals("2027-06-15", shadowOf(main.get()).getNextStartedActivity().getStringExtra("bmtime"));
	}

	@Test
	public void anotherUsersLoginReplacesTheSignedUpRows() {
		Screens.login("13800000001", "123456");
		openRouteList();
		Backend.await(() -> count(signed) == 1);
		Screens.newUser();
		// A new user logged in while the screen is open replaces the old user's sign-up row, and
		// both routes appear in others again.
		Backend.await(() -> count(signed) == 0 && count(others) == 2);
	}

	@Test
	public void signUpNeedsALoginAndIsRefusedTwice() {
		openRouteList();
		Backend.await(() -> count(others) == 2);
		tapRow(others, 0);
		Intent toSign = shadowOf(main.get()).getNextStartedActivity();
		SignWebActivity sign = Robolectric.buildActivity(SignWebActivity.class, toSign).setup().get();
		sign.findViewById(R.id.sign_web_submit).performClick();
		// With no login, submitting is refused at once with a toast, and the Login screen is
		// started.
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertEquals("com.evvatec.tsxz.ui.Login", shadowOf(sign).getNextStartedActivity().getComponent().getClassName());

		Screens.login("13800000001", "123456");
		// A fresh SignWebActivity is built from the same intent, now logged in. This account is
		// already signed up for the route, so the server refuses and the screen stays open.
		Activity again = Robolectric.buildActivity(SignWebActivity.class, toSign).setup().get();
		again.findViewById(R.id.sign_web_submit).performClick();
		Backend.await(() -> "您已报名该路线".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(again.isFinishing());
	}
}
