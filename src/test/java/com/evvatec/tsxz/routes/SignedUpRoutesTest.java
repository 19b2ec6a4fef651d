/*
 * Walks from the main screen's avatar into the personal centre, opens 已报名路线 (its first row) and
 * checks the sign-ups listed from the test backend. The seeded account's one sign-up leads to its
 * introduction. An account whose only sign-up was cancelled gets an empty list and a toast. Each
 * next screen is built by hand from the intent the previous one started, and setUp and tearDown
 * clear the login.
 */
package com.evvatec.tsxz.routes;

import static com.evvatec.tsxz.routes.Screens.count;
import static com.evvatec.tsxz.routes.Screens.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvatec.tsxz.Backend;
import com.evvatec.tsxz.R;
import com.evvatec.tsxz.ui.FasteningRideNews;
import com.evvatec.tsxz.ui.MainActivity;
import com.evvatec.tsxz.ui.PersionCenterActivity;
import com.evvatec.tsxz.ui.RouteListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 已报名路线 of the personal centre and a sign-up's introduction. */
@RunWith(RobolectricTestRunner.class)
public class SignedUpRoutesTest {

	@Before
	public void setUp() {
		Backend.start();
		Screens.loggedOut();
	}

	@After
	public void tearDown() {
		Screens.loggedOut();
	}

	/** Main screen, the avatar, then 已报名路线. */
	private RouteListActivity openSignedUpRoutes() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.userimg).performClick();
		// The avatar starts the personal centre for a result; only its intent is used here.
		Intent toCentre = shadowOf(main).getNextStartedActivityForResult().intent;
		PersionCenterActivity centre = Robolectric.buildActivity(PersionCenterActivity.class, toCentre).setup().get();
		// Row 0 of the centre's menu is 已报名路线.
		tapRow((ListView) centre.findViewById(R.id.listview), 0);
		return Robolectric.buildActivity(RouteListActivity.class, shadowOf(centre).getNextStartedActivity()).setup().get();
	}

	@Test
	public void mySignUpsAndTheirIntroduction() {
		Screens.login("13800000001", "123456");
		RouteListActivity routes = openSignedUpRoutes();
		ListView list = (ListView) routes.findViewById(R.id.lv_list_route);
		// The list fills when the backend answers; the account has exactly one active sign-up.
		Backend.await(() -> count(list) == 1);
		tapRow(list, 0);

		FasteningRideNews news = Robolectric.buildActivity(FasteningRideNews.class,
				shadowOf(routes).getNextStartedActivity()).setup().get();
		// The sign-up's travel day is handed on and shown after the 出行时间： prefix.
		assertEquals("出行时间：2027-05-10", ((TextView) news.findViewById(R.id.tv_goaway)).getText().toString());
		WebView web = (WebView) news.findViewById(R.id.web_content);
		Backend.await(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("川藏南线"));
	}

	@Test
	public void aCancelledSignUpIsNotListed() {
		Screens.login("rider@example.com", "abcdef"); // signed up for route 52, then cancelled
		RouteListActivity routes = openSignedUpRoutes();
		// An empty answer shows up only as this toast, so the test waits for it and then checks
		// that no rows were added.
		Backend.await(() -> "亲,你还未参加过报名".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, count((ListView) routes.findViewById(R.id.lv_list_route)));
	}
}
