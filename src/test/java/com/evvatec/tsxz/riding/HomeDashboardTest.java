/*
 * Tests MainActivity's home page against a per-test Backend at a fixed position, with CityGeocoder
 * supplying the address. They cover the weather and city shown, the route card and the values it
 * shares through LoginUserUtil, a route picked in RouteListSelect, a card rebuilt from a locally
 * stored ride, and the SOS dot driven by a broadcast. Tests that store rows for a user set
 * LoginUserUtil and then call DatabaseUtil.exChange, so the rows go to that user's data. tearDown
 * closes the activity and resets CityGeocoder.city, which one test blanks.
 */
package com.evvatec.tsxz.riding;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvatec.tsxz.Backend;
import com.evvatec.tsxz.R;
import com.evvatec.tsxz.bean.GetIndexWayBean;
import com.evvatec.tsxz.dao.DailyRoad;
import com.evvatec.tsxz.dao.QxRoad;
import com.evvatec.tsxz.dao.UserInfo;
import com.evvatec.tsxz.ui.MainActivity;
import com.evvatec.tsxz.ui.RouteListSelect;
import com.evvatec.tsxz.ui.SosActivity;
import com.evvatec.tsxz.ui.StartravleFragment;
import com.evvatec.tsxz.ui.TracDailyActivity;
import com.evvatec.tsxz.util.DatabaseUtil;
import com.evvatec.tsxz.util.LoginUserUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The home page (开始骑行): weather and city from the position, the route card and its choice, the SOS dot.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CityGeocoder.class)
public class HomeDashboardTest {

	private MainActivity main;

	@Before
	public void setUp() {
		Backend.start();
		Ride.loggedOut();
		Backend.at(30.6586, 104.0647);
		main = Ride.open(MainActivity.class, null);
	}

	@After
	public void tearDown() {
		Ride.close();
		CityGeocoder.city = "成都市";
	}

	/** Opens a page of the side drawer. */
	private void page(int position) {
		// Clicks the drawer row at that position, using the position as the id too, then idles the
		// main looper so the page change is applied.
		ListView menu = (ListView) main.findViewById(R.id.meunlist);
		menu.performItemClick(menu.getChildAt(position), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	@Test
	public void theHomeShowsWeatherCityRouteCardAndTheSosDot() {
		final ImageView weather = (ImageView) main.findViewById(R.id.weather_img_iv);
		// Waits for both the weather icon and the route card, since the two arrive by separate
		// asynchronous loads.
		Backend.await(() -> shadowOf(weather.getDrawable()).getCreatedFromResId() == R.drawable.biz_plugin_weather_duoyun
				&& text(R.id.choose_route_bt).startsWith("川藏线"));
		assertEquals("12°C", text(R.id.weather_temp_tv));
		assertEquals("微风(<10km/h)", text(R.id.weather_WS_tv));
		assertEquals("成都 chengdu 多云", text(R.id.weather_city_weather_tv));
		assertEquals("成都", text(R.id.up_riding_starttime_position_iv));
		// the watermark and the live post take the weather from here
		assertEquals("多云", LoginUserUtil.getWeather());
		assertEquals("川藏线·成都至拉萨>", text(R.id.choose_route_bt));
		assertEquals("2026-12-01", text(R.id.up_riding_starttime_time_iv));
		assertEquals("自助骑行", text(R.id.start_journey_bt));
		// The card's way id is shared through LoginUserUtil for the rest of the app.
		assertEquals(51, LoginUserUtil.getWayId());

		View dot = main.findViewById(R.id.iv_newsdot);
		// A broadcast with flag true shows the dot; idling the looper delivers it.
		main.sendBroadcast(new Intent(StartravleFragment.MESSAGE_RECEIVED_ACTION).putExtra("flag", true));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, dot.getVisibility());
		main.findViewById(R.id.sosbtn).performClick();
		assertEquals(SosActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// Opening the SOS page hides the dot again.
		assertEquals(View.INVISIBLE, dot.getVisibility());
	}

	@Test
	public void aRouteChosenInTheListGoesOnTheCard() {
		main.findViewById(R.id.choose_route_bt).performClick();
		IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		// The route list runs as its own activity from the intent main asked for, and its result
		// is handed back by hand with receiveResult.
		RouteListSelect select = Ride.open(RouteListSelect.class, started.intent);
		final ListView routes = (ListView) select.findViewById(R.id.listview_no);
		// Waits until the two routes from the server are listed.
		Backend.await(() -> routes.getChildCount() == 2);
		routes.getChildAt(1).findViewById(R.id.route_choose_item2_check).performClick();
		select.findViewById(R.id.head_right_rel).performClick();
		shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(select).getResultIntent());

		assertEquals("青海湖环湖骑行>", text(R.id.choose_route_bt));
		assertEquals("2027-06-01--2027-08-31", text(R.id.up_riding_starttime_time_iv));
		assertEquals(52, LoginUserUtil.getWayId());
	}

	@Test
	public void aCardRebuiltFromTheLastLocalRideKeepsItsStartTime() {
		Backend.await(() -> text(R.id.choose_route_bt).startsWith("川藏线"));
		// The QxRoad must land in user 1's data: set the user, switch the database with exChange,
		// then save.
		LoginUserUtil.setUserInfo(new UserInfo(1));
		DatabaseUtil.exChange();
		DatabaseUtil.getInstance(main).saveQxRoad(new QxRoad(1L, 52L, 7L, "青海湖环湖骑行", "/img/way_52.jpg", "2027-06-15",
				"1", 2, 0L, 1L, 2L, 0.0));
		// The login rebuilds the card from this stored ride, so it shows the stored start time,
		// not a server route.
		Backend.login("13800000001", "123456");
		assertEquals("青海湖环湖骑行>", text(R.id.choose_route_bt));
		assertEquals("2027-06-15", text(R.id.up_riding_starttime_time_iv));

		main.findViewById(R.id.start_journey_bt).performClick();
		GetIndexWayBean card = (GetIndexWayBean) shadowOf(main).getNextStartedActivity().getSerializableExtra("getIndexWayBean");
		// the journey keeps this as the ride's start time, without which the history hides the ride
		assertEquals("2027-06-15", card.getMsg().getBtime());
	}

	@Test
	public void aPlaceWithoutACityNameLeavesTheCityOut() {
		Ride.close();
		// With an empty locality the weather update fails with its toast, and the city label stays
		// empty.
		CityGeocoder.city = "";
		main = Ride.open(MainActivity.class, null);
		Backend.await(() -> "更新天气信息失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", text(R.id.up_riding_starttime_position_iv));
	}

	@Test
	public void afterAVisitToAnotherPageTheHomeFollowsLoginAndLogoutAndStartsTheExercise() {
		// The daily ride is stored for user 2, then the current user is cleared, so the paused
		// exercise shows only after that user logs in.
		LoginUserUtil.setUserInfo(new UserInfo(2));
		DatabaseUtil.exChange();
		DatabaseUtil.getInstance(main).saveDailyRoad(new DailyRoad(2L, 5L, 12L, "", 1, 1L, 2L, 0.0));
		LoginUserUtil.setUserInfo(null);
		DatabaseUtil.exChange();

		// The login happens while another page is shown, and the home view is rebuilt on the way
		// back.
		page(3);
		Backend.login("rider@example.com", "abcdef");
		page(0);
		assertEquals("继续锻炼", text(R.id.start_exercise_bt));
		// one push receiver for the page shown, none left from the page's earlier view
		int receivers = 0;
		for (Object receiver : shadowOf(RuntimeEnvironment.getApplication())
				.getReceiversForIntent(new Intent(StartravleFragment.MESSAGE_RECEIVED_ACTION))) {
			receivers += receiver instanceof StartravleFragment.MessageReceiver ? 1 : 0;
		}
		assertEquals(1, receivers);

		main.findViewById(R.id.start_exercise_bt).performClick();
		// The first click shows the GPS notice. The request it starts is drained, so the second
		// click's request can be checked alone.
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		shadowOf(main).getNextStartedActivityForResult();
		main.findViewById(R.id.start_exercise_bt).performClick();
		assertEquals(TracDailyActivity.class.getName(),
				shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());

		// After logout the button falls back to the start text.
		Backend.logout();
		assertEquals("开始锻炼", text(R.id.start_exercise_bt));
	}
}
