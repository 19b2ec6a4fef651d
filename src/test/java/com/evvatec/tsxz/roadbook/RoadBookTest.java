/*
 * Drives the road book from two entry points: the home screen's RoadBookActivity and the journey's
 * RoadBookFragment. Each test opens the screens through open so tearDown can destroy them, and
 * starts from an empty offline store. The day list opens by itself once the stages load. Picking a
 * stage hands its result back, which redraws the map markers, the title, and the description HTML.
 * Service points are filtered by type buttons, and their cards lead to a phone call or to
 * navigation. Positions come from the simulated GPS, and the offline test switches the server away
 * and back through the tsxz.server property.
 */
package com.evvatec.tsxz.roadbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.NaviLatLng;
import com.evvatec.tsxz.Backend;
import com.evvatec.tsxz.R;
import com.evvatec.tsxz.bean.GetCompanyBean;
import com.evvatec.tsxz.riding.CityGeocoder;
import com.evvatec.tsxz.ui.MainActivity;
import com.evvatec.tsxz.ui.activity.JourneyActivity;
import com.evvatec.tsxz.ui.activity.RoadBookActivity;
import com.evvatec.tsxz.ui.activity.RoadLineActivity;
import com.evvatec.tsxz.ui.fragment.RoadBookFragment;
import com.evvatec.tsxz.util.DatabaseUtilForWayBook;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The road book: from the home screen's 行车必读 button (RoadBookActivity) and the journey's 路书 tab.
 * Tour 51 of the stand-in has three day stages; stage 502 (雅安—天全) has a hotel and a repair shop.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CityGeocoder.class)
public class RoadBookTest {

	/**
	 * The server's base URL, used to check image sources and to restore tsxz.server after an
	 * offline test.
	 */
	private String server;
	private final List<ActivityController<? extends Activity>> screens = new ArrayList<ActivityController<? extends Activity>>();

	@Before
	public void setUp() {
		server = Backend.start();
		// a fresh offline store, so that no downloaded book leaks into or out of these tests
		ReflectionHelpers.setStaticField(DatabaseUtilForWayBook.class, "instance", null);
	}

	@After
	public void tearDown() {
		// Points the app back at the server, so that an offline test does not leave the next test
		// without a network.
		System.setProperty("tsxz.server", server);
		for (int i = screens.size() - 1; i >= 0; i--) {
			// Skips screens a test has already destroyed itself, as the journey test does.
			if (!screens.get(i).get().isDestroyed()) {
				screens.get(i).pause().stop().destroy();
			}
		}
		Backend.logout();
		// Drops the store once more, so a downloaded book does not reach later tests.
		ReflectionHelpers.setStaticField(DatabaseUtilForWayBook.class, "instance", null);
	}

	private <T extends Activity> ActivityController<T> open(Class<T> screen, Intent intent) {
		// The controller is kept so tearDown can destroy its screen.
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		screens.add(controller);
		return controller;
	}

	/** The home screen of a logged-in rider, its route card loaded. */
	private MainActivity home() {
		final MainActivity main = open(MainActivity.class, null).get();
		// The login comes after the home screen opens, and the route card is awaited so its
		// buttons can start a route.
		Backend.login("13800000001", "123456");
		Backend.await(() -> ((TextView) main.findViewById(R.id.choose_route_bt)).getText().toString().contains("川藏线"));
		return main;
	}

	/** Taps 行车必读 on the home screen. */
	private RoadBookActivity openRoadBook(MainActivity main) {
		main.findViewById(R.id.road_book_bt).performClick();
		// The started intent is checked before it is used, so a wrong target fails right here.
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(RoadBookActivity.class.getName(), next.getComponent().getClassName());
		return open(RoadBookActivity.class, next).get();
	}

	/** A fix from the GPS (the test's Geocoder puts every place in 成都市). */
	private static void feedPosition(double lat, double lng) {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(lat);
		here.setLongitude(lng);
		// The fix goes through Robolectric's LocationManager shadow, and the main looper is idled
		// so listeners receive it before the next step.
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The day list the road book opened (by itself or on a tap), as a user sees it. */
	private static ShadowActivity.IntentForResult awaitDayList(final Activity book) {
		// Polls without consuming the start. Plain starts and starts for a result are kept in
		// separate queues, so the class check and the for-result record each take the same start
		// once.
		Backend.await(() -> shadowOf(book).peekNextStartedActivity() != null);
		assertEquals(RoadLineActivity.class.getName(), shadowOf(book).getNextStartedActivity().getComponent().getClassName());
		return shadowOf(book).getNextStartedActivityForResult();
	}

	private RoadLineActivity dayList(ShadowActivity.IntentForResult request) {
		RoadLineActivity lines = open(RoadLineActivity.class, request.intent).get();
		// Idling lets the list adapter fill its rows before they are read.
		shadowOf(Looper.getMainLooper()).idle();
		return lines;
	}

	private static String row(RoadLineActivity lines, int i) {
		View row = ((ListView) lines.findViewById(R.id.road_line_activity_list)).getChildAt(i);
		// The day and the stage name are joined with a space, giving for example "第1天 成都—雅安".
		return ((TextView) row.findViewById(R.id.road_line_item_day)).getText() + " "
				+ ((TextView) row.findViewById(R.id.road_line_item_name)).getText();
	}

	private static Marker markerAt(Activity activity, double lat, double lng) {
		return markerAt(activity.getWindow().getDecorView(), lat, lng);
	}

	private static Marker markerAt(View screen, double lat, double lng) {
		for (Marker m : markers(screen)) {
			// Both coordinates must agree within 1e-6 degrees. The first match is returned, and
			// null means no such marker is on the map.
			if (Math.abs(m.getPosition().latitude - lat) < 1e-6 && Math.abs(m.getPosition().longitude - lng) < 1e-6) {
				return m;
			}
		}
		return null;
	}

	private static List<Marker> markers(View screen) {
		return ((MapView) screen.findViewById(R.id.mapView)).getMap().getMapScreenMarkers();
	}

	private static String page(Activity activity) {
		// The HTML the WebView was last given, that is, the current stage's description.
		return shadowOf((WebView) activity.findViewById(R.id.road_book_activity_web)).getLastLoadDataWithBaseURL().data;
	}

	private static TextView text(View root, int id) {
		return (TextView) root.findViewById(id);
	}

	@Test
	public void roadBookShowsTheDayStagesAStageAndItsServicePoints() {
		MainActivity main = home();
		// The position is fed before the road book opens, so it becomes the rider's marker and the
		// start of navigation.
		feedPosition(29.99, 103.01);
		final RoadBookActivity book = openRoadBook(main);

		// the day list opens by itself once the stages arrived; the first stage is on the map
		ShadowActivity.IntentForResult request = awaitDayList(book);
		RoadLineActivity lines = dayList(request);
		assertEquals("第1天 成都—雅安", row(lines, 0));
		assertEquals("第3天 天全—泸定", row(lines, 2));
		Backend.await(() -> "成都—雅安".equals(text(book.getWindow().getDecorView(), R.id.road_book_activity_title).getText().toString()));
		// its description whole: a picture that is no jpg, from the server too, and the text after a second picture
		assertTrue(page(book).contains("src=\"" + server + "/img/route_501.png\""));
		assertTrue(page(book).contains("雅安多雨，备好雨衣。"));

		// day 2: its track from start to end, its description with the picture from the server
		((ListView) lines.findViewById(R.id.road_line_activity_list)).getChildAt(1).performClick();
		// A tap finishes the day list, and its result is then handed to the road book by hand.
		assertTrue(lines.isFinishing());
		shadowOf(book).receiveResult(request.intent, shadowOf(lines).getResultCode(), shadowOf(lines).getResultIntent());
		// Day 2's end marker is awaited, then its start marker is checked.
		Backend.await(() -> markerAt(book, 30.0660, 102.7580) != null);
		assertNotNull(markerAt(book, 29.9877, 103.0010));
		assertNotNull(markerAt(book, 29.99, 103.01)); // the rider's own position stays on the map
		assertEquals("雅安—天全", text(book.getWindow().getDecorView(), R.id.road_book_activity_title).getText().toString());
		assertTrue(page(book).contains("全程约60公里"));
		assertTrue(page(book).contains("src=\"" + server + "/img/route_502.jpg\""));

		// its service points by type, on the map and in the list
		ListView points = (ListView) book.findViewById(R.id.road_book_activity_list);
		// The tap is repeated inside the wait, because the points may arrive after the first
		// click; the wait ends once exactly the repair shop is listed.
		Backend.await(() -> {
			book.findViewById(R.id.road_book_activity_repair).performClick();
			return points.getAdapter().getCount() == 1
					&& "天全车行".equals(((GetCompanyBean.Msg) points.getAdapter().getItem(0)).getCompanyname());
		});
		// A marker's snippet starts with the company name followed by "@@".
		assertTrue(markerAt(book, 30.0650, 102.7600).getSnippet().startsWith("天全车行@@"));
		book.findViewById(R.id.road_book_activity_hotel).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Switching to hotels removes the repair shop's marker, so one type is shown at a time.
		assertNull(markerAt(book, 30.0650, 102.7600));
		assertEquals(View.VISIBLE, points.getVisibility());
		assertEquals("天全青衣客栈", text(points.getChildAt(0), R.id.road_item_name).getText().toString());
		assertNotNull(markerAt(book, 30.0660, 102.7580));

		// a tap on it: its card; 电话 calls it, 导航 plans the way there from here
		points.performItemClick(points.getChildAt(0), 0, 0);
		PopupWindow card = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertEquals("天全青衣客栈", text(card.getContentView(), R.id.map_pop_view_title).getText().toString());
		assertEquals("联系电话：08357005005", text(card.getContentView(), R.id.map_pop_view_showphone).getText().toString());
		card.getContentView().findViewById(R.id.map_pop_view_phone).performClick();
		Intent call = shadowOf(book).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:08357005005", call.getDataString());
		card.getContentView().findViewById(R.id.map_pop_view_navigation).performClick();
		// Navigation closes the card, and the planned path runs from the fed position to the
		// hotel.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(card.isShowing());
		List<NaviLatLng> way = AMapNavi.getInstance(book).getNaviPath().getCoordList();
		assertEquals(29.99, way.get(0).getLatitude(), 1e-9);
		assertEquals(30.0660, way.get(way.size() - 1).getLatitude(), 1e-9);
		assertEquals(102.7580, way.get(way.size() - 1).getLongitude(), 1e-9);
	}

	@Test
	public void downloadedRoadBookOpensWithoutTheNetwork() {
		MainActivity main = home();

		// no network and nothing downloaded: no road book
		Backend.offline();
		final RoadBookActivity first = openRoadBook(main);
		Backend.await(() -> "连接服务器失败，请检查网络！".equals(ShadowToast.getTextOfLatestToast()));
		// With no network, no day list is started.
		assertNull(shadowOf(first).peekNextStartedActivity());

		// 下载 stores the whole book
		System.setProperty("tsxz.server", server);
		RoadBookActivity online = openRoadBook(main);
		online.findViewById(R.id.road_book_activity_down).performClick();
		PopupWindow ask = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertEquals("是否下载离线路书？", text(ask.getContentView(), R.id.pop_view_title).getText().toString());
		// Confirming the popup starts the download, and the test waits for its completion toast.
		ask.getContentView().findViewById(R.id.pop_view_sure).performClick();
		Backend.await(() -> "离线路书下载已完成".equals(ShadowToast.getTextOfLatestToast()));

		// without the network it opens from the stored book: the day list, day 1 and its description
		Backend.offline();
		RoadBookActivity book = openRoadBook(main);
		// The day list and the first stage now come from the stored book.
		RoadLineActivity lines = dayList(awaitDayList(book));
		assertEquals("第2天 雅安—天全", row(lines, 1));
		assertEquals("成都—雅安", text(book.getWindow().getDecorView(), R.id.road_book_activity_title).getText().toString());
		assertTrue(page(book).contains("全程约140公里"));
		// Day 1's start marker appears once the stored stage has been drawn.
		Backend.await(() -> markerAt(book, 29.9877, 103.0010) != null);
		assertNotNull(markerAt(book, 30.6586, 104.0647));
	}

	@Test
	public void journeysRoadBookTabShowsTheStagesAndTheServicePointsNearby() {
		MainActivity main = home();
		// A position near day 3, so that nearby service points belong to that stage.
		feedPosition(29.8610, 102.4510);
		main.findViewById(R.id.start_journey_bt).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(JourneyActivity.class.getName(), next.getComponent().getClassName());
		ActivityController<JourneyActivity> controller = open(JourneyActivity.class, next);
		final JourneyActivity journey = controller.get();
		RoadBookFragment tab = null;
		// The tab is the RoadBookFragment among the journey's fragments. If there is none, tab
		// stays null and the next line fails.
		for (Fragment f : journey.getSupportFragmentManager().getFragments()) {
			if (f instanceof RoadBookFragment) {
				tab = (RoadBookFragment) f;
			}
		}
		final View view = tab.getView();

		// the day list opens by itself; day 3 is picked
		ShadowActivity.IntentForResult request = awaitDayList(journey);
		RoadLineActivity lines = dayList(request);
		assertEquals("第3天 天全—泸定", row(lines, 2));
		Backend.await(() -> "成都—雅安".equals(text(view, R.id.road_book_activity_title).getText().toString()));
		String day1 = shadowOf((WebView) view.findViewById(R.id.road_book_activity_web)).getLastLoadDataWithBaseURL().data;
		assertTrue(day1.contains("src=\"" + server + "/img/route_501.png\"") && day1.contains("雅安多雨，备好雨衣。"));
		((ListView) lines.findViewById(R.id.road_line_activity_list)).getChildAt(2).performClick();
		shadowOf(journey).receiveResult(request.intent, shadowOf(lines).getResultCode(), shadowOf(lines).getResultIntent());
		Backend.await(() -> "天全—泸定".equals(text(view, R.id.road_book_activity_title).getText().toString()));
		// Day 3's end and start markers are checked, along with the rider's own position.
		Backend.await(() -> markerAt(view, 29.9140, 102.2340) != null);
		assertNotNull(markerAt(view, 30.0660, 102.7580));
		assertNotNull(markerAt(view, 29.8610, 102.4510)); // the rider's own position stays on the map

		// the service points near here: a noodle shop, no hotel; a tap on the map's marker shows its card
		final ListView points = (ListView) view.findViewById(R.id.road_book_activity_list);
		// The food button is pressed until the nearby list holds exactly the noodle shop.
		Backend.await(() -> {
			view.findViewById(R.id.road_book_activity_food).performClick();
			return points.getAdapter().getCount() == 1
					&& "二郎山面馆".equals(((GetCompanyBean.Msg) points.getAdapter().getItem(0)).getCompanyname());
		});
		// The marker is found by the snippet prefix; if several match, the last one wins.
		Marker food = null;
		for (Marker m : markers(view)) {
			if (m.getSnippet().startsWith("二郎山面馆@@")) {
				food = m;
			}
		}
		assertEquals(29.8600, food.getPosition().latitude, 1e-9);
		// Calls the fragment's marker handler directly, as a tap on the map marker would.
		tab.onMarkerClick(food);
		PopupWindow card = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertEquals("联系电话：08363008008", text(card.getContentView(), R.id.map_pop_view_showphone).getText().toString());
		view.findViewById(R.id.road_book_activity_hotel).performClick();
		// There are no hotels near this position, so the list empties.
		assertEquals(0, points.getAdapter().getCount());

		// left on the 轨迹 tab and closed, the journey no longer closes the road book's day list
		journey.findViewById(R.id.phone_photo_album_btn).performClick();
		// The journey is destroyed while the 轨迹 tab is showing.
		controller.pause().stop().destroy();
		RoadBookActivity book = openRoadBook(main);
		RoadLineActivity again = dayList(awaitDayList(book));
		// A day list opened later from the home screen's road book must stay open, unaffected by
		// the ended journey.
		assertFalse(again.isFinishing());
	}
}
