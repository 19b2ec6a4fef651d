/*
 * Drives the sign-up details screen under Robolectric against the test backend. Each test logs in
 * the seeded account and builds ChangeInfoActivity from the backend's route list and a travel day.
 * It then taps the calendar, the place wheels or the save button, and checks the text shown, the
 * result intent or the user record stored on the server. setUp and tearDown both clear the login,
 * so no user or stored account carries over between tests. Saving is asynchronous, so server-side
 * checks wait with Backend.await until the screen is finishing.
 */
package com.evvatec.tsxz.routes;

import static com.evvatec.tsxz.routes.Screens.tapDay;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evvatec.tsxz.Backend;
import com.evvatec.tsxz.R;
import com.evvatec.tsxz.bean.GetWayInfoBean;
import com.evvatec.tsxz.customview.KCalendar;
import com.evvatec.tsxz.ui.activity.ChangeInfoActivity;
import com.evvatec.tsxz.util.LoginUserUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The sign-up details: the travel day (route 51 advises 2026-12-01..2027-02-28 and
 * 2027-05-01..2027-09-30) and the checks before the details are saved.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangeInfoTest {

	@Before
	public void setUp() {
		// The backend must be running before the login below posts to it.
		Backend.start();
		Screens.loggedOut();
		Screens.login("13800000001", "123456");
	}

	@After
	public void tearDown() {
		Screens.loggedOut();
	}

	/** The details screen as the sign-up screen opens it: route 51 with the given travel day. */
	private ChangeInfoActivity open(String date) {
		// Route 51 is the route whose advised ranges the calendar tests rely on.
		return open(date, routes());
	}

	private static GetWayInfoBean routes() {
		// The backend's answer is turned into a JSON string and parsed into GetWayInfoBean, the
		// type the screen reads from its getWayInfoBean extra.
		return JSON.parseObject(Backend.post("Way/getWayInfo").toJSONString(), GetWayInfoBean.class);
	}

	private ChangeInfoActivity open(String date, GetWayInfoBean ways) {
		Intent intent = new Intent(Intent.ACTION_VIEW).putExtra("getWayInfoBean", ways).putExtra("date", date);
		// The position extra is the index of route 51 in the list handed over. If no route has
		// wayid 51, no position extra is set at all.
		for (int i = 0; i < ways.getMsg().size(); i++) {
			if ("51".equals(ways.getMsg().get(i).getWayid())) {
				intent.putExtra("position", i);
			}
		}
		// setup() runs create, start and resume, so the screen is fully shown before the test
		// touches it.
		return Robolectric.buildActivity(ChangeInfoActivity.class, intent).setup().get();
	}

	private static String returned(ChangeInfoActivity info) {
		// Back is pressed first, so the result read next is the one the screen set on leaving; the
		// travel day comes back in its time extra.
		info.findViewById(R.id.backimg).performClick();
		return shadowOf(info).getResultIntent().getStringExtra("time");
	}

	/** A tap on a wheel's row just below its middle one (the wheels show three rows). */
	private static void tapNext(View wheel) {
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			// Down and up fall at the same point with no move between them: x 10, y five sixths of
			// the height. For a 300 px wheel that is y 250, inside the bottom row of three 100 px
			// rows, so the wheel steps one item forward.
			MotionEvent ev = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10,
					wheel.getHeight() * 5 / 6, 0);
			wheel.dispatchTouchEvent(ev);
			ev.recycle();
		}
	}

	@Test
	public void theTravelDayHandedInIsKept() {
		// With nothing tapped, the day handed in is the day handed back.
		assertEquals("2027-05-10", returned(open("2027-05-10")));
	}

	@Test
	public void anyAdvisedDayCanBePickedAndTheDayShownIsReturned() {
		ChangeInfoActivity info = open("2026-12-05");
		KCalendar calendar = (KCalendar) info.findViewById(R.id.popupwindow_calendar);
		TextView shown = (TextView) info.findViewById(R.id.travel_time_tv);
		// The handed-in day puts the calendar on December 2026, so day 10 of the shown month is 10
		// December.
		tapDay(calendar, 10, true); // a day of the first of two ranges
		assertEquals("2026-12-10", shown.getText().toString());
		tapDay(calendar, 2, false); // greyed 2 January: the calendar turns the page
		assertEquals("2027年1月", ((TextView) info.findViewById(R.id.popupwindow_calendar_month)).getText().toString());
		// Turning the page picks no day, so the text still holds the 10 December picked before,
		// and the result does too.
		assertEquals("2026-12-10", shown.getText().toString());
		assertEquals("2026-12-10", returned(info));
	}

	@Test
	public void aRouteWithoutAdvisedDaysOpensWithNoTravelDay() {
		GetWayInfoBean ways = routes();
		for (GetWayInfoBean.Msg way : ways.getMsg()) {
			// Every route loses its advised ranges, route 51 included, so the screen has no day to
			// offer.
			way.getAdvisetime().clear();
		}
		// the route list hands on no day for such a route
		ChangeInfoActivity info = open(null, ways);
		// With a null date extra the travel day text is empty.
		assertEquals("", ((TextView) info.findViewById(R.id.travel_time_tv)).getText().toString());
	}

	@Test
	public void aMobileNumberOf17IsTakenAsAPhone() {
		ChangeInfoActivity info = open("2027-05-10");
		((EditText) info.findViewById(R.id.change_info_activity_tel2)).setText("17712345678");
		// head_right_rel saves the details. The emergency number starts with 17, and it must pass
		// the phone check for the save to reach the server.
		info.findViewById(R.id.head_right_rel).performClick();
		// The save posts in the background and the screen finishes when it is done, so the test
		// waits before reading the user back from the server.
		Backend.await(info::isFinishing);
		assertEquals("17712345678", Backend.post("User/getUserInfo", "userid", "1")
				.getJSONObject("msg").getString("emergencytel"));
	}

	@Test
	public void theDetailsNeedValidPhonesAndAChangeSuchAsABirthplace() {
		ChangeInfoActivity info = open("2027-05-10");
		// The stored emergency number is kept so that putting it back below makes the details
		// equal to what is already saved.
		String emergency = LoginUserUtil.getUserInfo().getEmergencytel();
		((EditText) info.findViewById(R.id.change_info_activity_tel2)).setText("12345");
		info.findViewById(R.id.head_right_rel).performClick();
		// A five-digit number fails the format check. The toast is read straight after the click,
		// so this check runs before anything is posted.
		assertEquals("请按正确格式完善联系信息", ShadowToast.getTextOfLatestToast());

		((EditText) info.findViewById(R.id.change_info_activity_tel2)).setText(emergency);
		info.findViewById(R.id.head_right_rel).performClick();
		// With every field as saved, the save is refused. The toast may come later, so the test
		// waits for its prefix, checks the whole text, and checks that the screen stays open.
		Backend.await(() -> ShadowToast.getTextOfLatestToast().startsWith("信息未修改"));
		assertEquals("信息未修改:请至少修改一条信息（不包括出行时间）", ShadowToast.getTextOfLatestToast());
		assertFalse(info.isFinishing());

		// the wheels open on 天津市 | 市辖区 | its second district
		info.findViewById(R.id.change_info_activity_jiguan).performClick();
		// The place dialog is shown through the main looper, so the looper is idled before the
		// latest dialog is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		Dialog places = ShadowDialog.getLatestDialog();
		// One step forward on each wheel in turn (province, city, district) moves the pick from
		// the opening place to the one asserted at the end.
		tapNext(places.findViewById(R.id.wheelcity_country));
		tapNext(places.findViewById(R.id.wheelcity_city));
		tapNext(places.findViewById(R.id.wheelcity_ccity));
		// Confirming the dialog writes the new birthplace into the details. That is the change
		// that lets the next save go through.
		places.findViewById(R.id.view_alert_dialog_positive).performClick();
		info.findViewById(R.id.head_right_rel).performClick();
		Backend.await(() -> info.isFinishing());
		assertEquals("河北省 | 唐山市 | 路北区", Backend.post("User/getUserInfo", "userid", "1")
				.getJSONObject("msg").getString("userbronlocation"));
	}
}
