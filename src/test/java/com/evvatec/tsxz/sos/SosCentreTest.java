/*
 * Drives the SOS centre screens under Robolectric against Backend: paging and pull-to-refresh of
 * the public list, the login gate on the own-requests tab and on publishing, position tracking
 * after a detail, lists that arrive without items, and the route's help-phone dialog. setUp starts
 * Backend, clears the user and the stored wayid, so every test begins logged out with no route
 * chosen. The static helpers (prefs, postSos, openCentre, shownList, contents, drag, leave) are
 * shared with SosDetailTest and SosPushTest. openCentre blocks until at least one SOS row has
 * loaded, so callers can read the list at once.
 */
package com.evvatec.tsxz.sos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evvatec.tsxz.Backend;
import com.evvatec.tsxz.R;
import com.evvatec.tsxz.bean.GetIndexWayBean;
import com.evvatec.tsxz.bean.SosBean;
import com.evvatec.tsxz.ui.Login;
import com.evvatec.tsxz.ui.MainActivity;
import com.evvatec.tsxz.ui.SosActivity;
import com.evvatec.tsxz.ui.SosFragment;
import com.evvatec.tsxz.ui.Sos_Detail;
import com.evvatec.tsxz.ui.activity.JourneyActivity;
import com.evvatec.tsxz.util.LoginUserUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

/** The SOS centre: its two lists (public, my own) and the help phones of the current route. */
@RunWith(RobolectricTestRunner.class)
public class SosCentreTest {

	@Before
	public void setUp() {
		Backend.start();
		// Tests that need a rider log in themselves through Backend.login.
		LoginUserUtil.setUserInfo(null);
		// With no stored wayid, the phone dialog falls back to the single police row that the last
		// test checks.
		prefs().edit().remove("wayid").commit();
	}

	/** The screens stay open after a test: the next test class starts with no SOS list on screen and nobody logged in. */
	@After
	public void tearDown() {
		leave();
	}

	/**
	 * Resets static state that outlives an activity, namely SosFragment.isOnline and the logged-in
	 * user; the other SOS test classes call this from their own tearDown.
	 */
	static void leave() {
		SosFragment.isOnline = false;
		LoginUserUtil.setUserInfo(null);
	}

	/**
	 * The preferences file the app reads: tests write wayid here, and the push tests read flag and
	 * sostype from it.
	 */
	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("isreadconfig", Context.MODE_PRIVATE);
	}

	/** Posts an SOS as the rider would (form fields of Isos/addsosmsg, no photos). */
	static void postSos(String userid, String text) {
		// The userid decides whose own-requests tab the SOS later shows in; the position and wayid
		// are fixed for every post.
		Backend.post("Isos/addsosmsg", "userid", userid, "soscontent", text, "soslat", "29.1", "soslng", "101.2",
				"type", "1", "wayid", "51");
	}

	/** The SOS centre as the home screen's SOS button opens it, its public list loaded. */
	static SosActivity openCentre(Intent intent) {
		return openCentre(Robolectric.buildActivity(SosActivity.class, intent));
	}

	static SosActivity openCentre(ActivityController<SosActivity> controller) {
		// setup runs create, start and resume before the list is looked up.
		SosActivity sos = controller.setup().get();
		final ListView list = shownList(sos);
		// The adapter also counts the XListView header and footer as rows, so more than two means
		// at least one SOS has arrived.
		Backend.await(() -> list.getAdapter().getCount() > 2);
		return sos;
	}

	static ListView shownList(Activity sos) {
		// Searching inside R.id.container finds the list of whichever tab fragment is showing, so
		// the same helper serves the public and the own tab.
		return (ListView) sos.findViewById(R.id.container).findViewById(R.id.listview);
	}

	/** The SOS contents the list shows, in order (header and footer left out). */
	static List<String> contents(ListView list) {
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			// Only SosBean.Msg items are kept, which drops the header and footer rows the adapter
			// also reports.
			if (item instanceof SosBean.Msg) {
				shown.add(((SosBean.Msg) item).getSoscontent());
			}
		}
		return shown;
	}

	/**
	 * One down, ten evenly spaced moves and an up: from 20 to 320 the moves land at 50, 80, … 320,
	 * so the list sees a gradual pull rather than a jump.
	 */
	static void drag(View view, float fromY, float toY) {
		touch(view, MotionEvent.ACTION_DOWN, fromY);
		for (int i = 1; i <= 10; i++) {
			touch(view, MotionEvent.ACTION_MOVE, fromY + (toY - fromY) * i / 10);
		}
		touch(view, MotionEvent.ACTION_UP, toY);
	}

	private static void touch(View view, int action, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both now, at x = 50; recycle returns the pooled event once
		// it has been dispatched.
		MotionEvent ev = MotionEvent.obtain(now, now, action, 50, y, 0);
		view.dispatchTouchEvent(ev);
		ev.recycle();
	}

	@Test
	public void homeOpensThePublicListThatPagesAndRefreshes() {
		// Eleven posts are one more than a page of 10, so exactly one older post is left for load
		// more.
		for (int i = 1; i <= 11; i++) {
			postSos("3", "翻页求助" + i);
		}
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
		// Idling the main looper lets the home screen finish its posted work before its button is
		// clicked.
		shadowOf(Looper.getMainLooper()).idle();
		home.get().findViewById(R.id.sosbtn).performClick();
		Intent opened = shadowOf(home.get()).getNextStartedActivity();
		assertEquals(SosActivity.class.getName(), opened.getComponent().getClassName());
		home.pause().stop().destroy();

		// Robolectric only records the started intent, so the centre is built from it as a new
		// activity.
		SosActivity sos = openCentre(opened);
		final ListView list = shownList(sos);
		List<String> first = contents(list);
		assertEquals(10, first.size());
		// Newest first: post 11 heads the page and post 2 ends it, leaving post 1 for the next
		// page.
		assertEquals("翻页求助11", first.get(0));
		assertEquals("翻页求助2", first.get(9));

		// load more: the next, older page is appended
		list.findViewById(R.id.xlistview_footer_content).performClick();
		Backend.await(() -> contents(list).size() > 10);
		assertEquals("翻页求助1", contents(list).get(10));

		// pull to refresh: back to the newest page, with a post made meanwhile on top
		postSos("1", "刷新后的求助");
		// The drag goes three header heights down, well past the height a refresh needs.
		drag(list, 20, 20 + list.getResources().getDimensionPixelSize(R.dimen.xlistview_header_height) * 3);
		// The size falls back to 10 because a refresh replaces the list with the newest page
		// instead of appending to it.
		Backend.await(() -> contents(list).size() == 10);
		assertEquals("刷新后的求助", contents(list).get(0));
	}

	@Test
	public void myRequestsAndPublishingNeedALogin() {
		ActivityController<SosActivity> centre = Robolectric.buildActivity(SosActivity.class);
		SosActivity sos = openCentre(centre);
		sos.findViewById(R.id.myhelpbtn).performClick();
		// Logged out, both the own-requests tab and the publish button show a prompt dialog;
		// confirming the second starts Login.
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertTrue(prompt.isShowing());
		prompt.dismiss();
		sos.findViewById(R.id.addhelp).performClick();
		prompt = ShadowDialog.getLatestDialog();
		assertTrue(prompt.isShowing());
		prompt.findViewById(R.id.confirm).performClick();
		assertEquals(Login.class.getName(), shadowOf(sos).getNextStartedActivity().getComponent().getClassName());
		// The public tab's fragment is still shown after the prompts.
		assertTrue(sos.getSupportFragmentManager().findFragmentById(R.id.container) instanceof SosFragment);

		// back from the login screen: the tab shows the rider's own requests under the rider's name
		postSos("3", "老王自己的求助");
		Backend.login("13800000003", "654321");
		// pause and resume stand for coming back from the login screen before the tab is tried
		// again.
		centre.pause().resume();
		sos.findViewById(R.id.myhelpbtn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		final ListView mine = shownList(sos);
		Backend.await(() -> contents(mine).contains("老王自己的求助"));
		// Indexes 1 to count − 2 skip the header and footer; every SOS row must belong to user 3,
		// under that user's name.
		for (int i = 1; i < mine.getAdapter().getCount() - 1; i++) {
			SosBean.Msg item = (SosBean.Msg) mine.getAdapter().getItem(i);
			assertEquals("3", item.getUserid());
			assertEquals("老王", item.getUsername());
		}
	}

	/** A server on this machine that answers every call with answer[0] ("" = an empty body), as a broken backend might. */
	static HttpServer answering(final String[] answer) throws IOException {
		// Port 0 lets the system choose a free port, which the test reads back through getAddress.
		HttpServer fake = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		fake.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				// answer[0] is read on every request, so the test can change the reply between
				// calls.
				byte[] body = answer[0].getBytes("UTF-8");
				// For HttpServer, −1 means no body while 0 would mean chunked, so the empty reply
				// needs −1.
				exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, body.length == 0 ? -1 : body.length);
				exchange.getResponseBody().write(body);
				exchange.close();
			}
		});
		fake.start();
		return fake;
	}

	@Test
	public void theCentreFollowsThePositionAgainAfterADetail() {
		ActivityController<SosActivity> centre = Robolectric.buildActivity(SosActivity.class);
		SosActivity sos = openCentre(centre);
		Backend.at(29.05, 101.5);
		// Waits until the fragment's static latitude holds the position Backend.at set.
		Backend.await(() -> SosFragment.latitude == 29.05);
		ListView list = shownList(sos);
		// Position 1 is the first SOS, after the header row.
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertEquals(Sos_Detail.class.getName(), shadowOf(sos).getNextStartedActivity().getComponent().getClassName());
		centre.pause().stop();
		// back from the detail
		centre.restart().resume();
		Backend.at(30.04, 101.96);
		Backend.await(() -> SosFragment.latitude == 30.04 && SosFragment.longitude == 101.96);
	}

	@Test
	public void myRequestsAfterALoginFromTheTabAndAnswersWithoutAList() throws Exception {
		postSos("3", "老王的求助还在");
		Backend.login("13800000003", "654321");
		ActivityController<SosActivity> centre = Robolectric.buildActivity(SosActivity.class);
		SosActivity sos = openCentre(centre);
		// the session ends while the centre is open: the tab shows the error view, a tap on it the login
		Backend.logout();
		sos.findViewById(R.id.myhelpbtn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		final ListView mine = shownList(sos);
		View error = mine.getEmptyView();
		assertEquals(View.VISIBLE, error.getVisibility());
		error.performClick();
		assertEquals(Login.class.getName(), shadowOf(sos).getNextStartedActivity().getComponent().getClassName());
		Backend.login("13800000003", "654321");
		centre.pause().resume();
		// Once logged in, the same tap reloads the list instead of starting Login, which is why no
		// activity is started below.
		error.performClick();
		Backend.await(() -> contents(mine).contains("老王的求助还在"));
		assertNull(shadowOf(sos).getNextStartedActivity());

		// answers without a list: an end of the list on load more, an empty body on refresh
		final String[] answer = { "{\"code\":200}" };
		HttpServer fake = answering(answer);
		// The value Backend.start returns is what tsxz.server is reset to in the finally block, so
		// later requests reach Backend again.
		String real = Backend.start();
		System.setProperty("tsxz.server", "http://127.0.0.1:" + fake.getAddress().getPort());
		try {
			final TextView footer = (TextView) mine.findViewById(R.id.xlistview_footer_hint);
			mine.findViewById(R.id.xlistview_footer_content).performClick();
			// A code 200 without a list must put the footer back to its normal hint rather than
			// leave it loading.
			Backend.await(() -> footer.getText().toString().equals(sos.getString(R.string.xlistview_footer_hint_normal)));
			answer[0] = "";
			drag(mine, 20, 20 + mine.getResources().getDimensionPixelSize(R.dimen.xlistview_header_height) * 3);
			assertTrue(((XListView) mine).ismPullRefreshing());
			// With an empty body the pull refresh must still finish.
			Backend.await(() -> !((XListView) mine).ismPullRefreshing());
		} finally {
			System.setProperty("tsxz.server", real);
			fake.stop(0);
		}
		// The rows loaded before both replies are still shown.
		assertTrue(contents(mine).contains("老王的求助还在"));
	}

	@Test
	public void theHelpPhonesOfTheRouteAndACallOnTap() {
		// the route chosen in the route list; the journey's road book opens the centre
		prefs().edit().putString("wayid", "51").commit();
		// The bean from Way/getIndexWay is turned into JSON text and parsed into GetIndexWayBean,
		// the type the journey screen takes as an extra.
		Intent journey = new Intent(RuntimeEnvironment.getApplication(), JourneyActivity.class).putExtra("wayid", "51")
				.putExtra("getIndexWayBean", JSON.parseObject(Backend.post("Way/getIndexWay").toJSONString(), GetIndexWayBean.class));
		ActivityController<JourneyActivity> book = Robolectric.buildActivity(JourneyActivity.class, journey).setup();
		shadowOf(Looper.getMainLooper()).idle();
		book.get().findViewById(R.id.road_book_fragment_down).performClick();
		Intent opened = shadowOf(book.get()).getNextStartedActivity();
		assertEquals(SosActivity.class.getName(), opened.getComponent().getClassName());
		// The road book passes its wayid on to the centre.
		assertEquals("51", opened.getStringExtra("wayid"));
		book.pause().stop().destroy();
		SosActivity sos = openCentre(opened);
		sos.findViewById(R.id.phonebtn).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		final ListView phones = (ListView) dialog.findViewById(R.id.listview);
		Backend.await(() -> phones.getAdapter() != null);
		// Each row's text is followed by one space; the last row is the cancel row.
		assertEquals("川藏线救援中心:02888880001 雅安交警:08352220122 取消 ", rows(phones));

		// Row 1 is the second phone; its number becomes the tel: URI of an ACTION_CALL intent, and
		// the dialog closes.
		phones.performItemClick(null, 1, 1);
		Intent call = shadowOf(sos).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:08352220122", call.getDataString());
		assertFalse(dialog.isShowing());

		// no route chosen: the police number
		prefs().edit().remove("wayid").commit();
		// An empty intent carries no wayid either, so only the stored preference could name a
		// route.
		sos = openCentre(new Intent());
		sos.findViewById(R.id.phonebtn).performClick();
		final ListView police = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview);
		Backend.await(() -> police.getAdapter() != null);
		assertEquals("报警电话:110 取消 ", rows(police));
	}

	/**
	 * Builds each row view through the adapter and joins the texts of their R.id.textview, each
	 * followed by a space.
	 */
	private static String rows(ListView list) {
		StringBuilder shown = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			shown.append(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.textview)).getText()).append(' ');
		}
		return shown.toString();
	}
}
