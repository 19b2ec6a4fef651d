/*
 * Checks the home screen's route picker with no one logged in. It waits for the two routes from
 * the test backend, opens route 51's calendar popup from its row image, picks 10 December and
 * confirms. It then reads the date extra of the screen the picker started. setUp and tearDown
 * clear any login, so the list is the same for every run.
 */
package com.evvatec.tsxz.routes;

import static com.evvatec.tsxz.routes.Screens.count;
import static com.evvatec.tsxz.routes.Screens.row;
import static com.evvatec.tsxz.routes.Screens.tapDay;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.evvatec.tsxz.Backend;
import com.evvatec.tsxz.R;
import com.evvatec.tsxz.customview.KCalendar;
import com.evvatec.tsxz.ui.RouteListSelect;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The route picker of the home screen: a travel day picked in a route's calendar goes to the sign-up.
 * (Returning the chosen route to the home screen's card: riding/HomeDashboardTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class RouteListSelectTest {

	@Before
	public void setUp() {
		Backend.start();
		Screens.loggedOut();
	}

	@After
	public void tearDown() {
		Screens.loggedOut();
	}

	@Test
	public void aDayOfAnyAdvisedRangeGoesToTheSignUp() {
		RouteListSelect select = Robolectric.buildActivity(RouteListSelect.class).setup().get();
		ListView all = (ListView) select.findViewById(R.id.listview_no);
		// The list is filled only once the backend answers, so the test waits until both routes
		// are shown.
		Backend.await(() -> count(all) == 2);
		row(all, 0).findViewById(R.id.route_choose_item2_img).performClick(); // route 51: two ranges
		View popup = Screens.popup().getContentView();
		tapDay((KCalendar) popup.findViewById(R.id.popupwindow_calendar), 10, true); // December: the first
		// Confirming the popup is what starts the sign-up screen with the picked day.
		popup.findViewById(R.id.popupwindow_calendar_bt_enter).performClick();
		// The intent the confirm button started carries the picked day as yyyy-MM-dd in its date
		// extra.
		assertEquals("2026-12-10", shadowOf(select).getNextStartedActivity().getStringExtra("date"));
	}
}
