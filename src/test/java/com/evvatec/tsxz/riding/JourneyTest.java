/*
 * Runs a route journey from start to finish under Robolectric, with CityGeocoder as the geocoder
 * shadow. The home screen starts JourneyActivity for a result, and the positions handed to Backend
 * become the track. Pause, resume and stop each take effect only after the dialog is confirmed.
 * setUp leaves every test on a logged-out phone at a fixed start point, and tearDown destroys
 * every screen through Ride. The checks read three places: the server's rider record, the phone's
 * QxRoad and DetialRoad rows, and the home screen once the journey's result is delivered to it.
 */
package com.evvatec.tsxz.riding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.evvatec.tsxz.Backend;
import com.evvatec.tsxz.R;
import com.evvatec.tsxz.dao.DetialRoad;
import com.evvatec.tsxz.dao.QxRoad;
import com.evvatec.tsxz.dao.UserInfo;
import com.evvatec.tsxz.ui.MainActivity;
import com.evvatec.tsxz.ui.activity.JourneyActivity;
import com.evvatec.tsxz.ui.activity.RoadLineActivity;
import com.evvatec.tsxz.util.DatabaseUtil;
import com.evvatec.tsxz.util.LoginUserUtil;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A route journey (踏上征程 / 自助骑行): the track from the positions fed, pause, resume, finish.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CityGeocoder.class)
public class JourneyTest {

	@Before
	public void setUp() {
		// The server must be up before logging out, because the home screen loads its route card
		// from it as soon as it opens.
		Backend.start();
		Ride.loggedOut();
		// This position is the track's first point: it is the first pair of the trackset checked
		// below, written longitude first.
		Backend.at(30.6586, 104.0647);
	}

	@After
	public void tearDown() {
		Ride.close();
	}

	/**
	 * Presses the sure button of the dialog shown last; each of pause, resume and stop is followed
	 * by this.
	 */
	private static void confirm() {
		ShadowDialog.getLatestDialog().findViewById(R.id.surebtn).performClick();
	}

	@Test
	public void aJourneyRecordsTheTrackThroughPauseAndResumeToTheEnd() throws Exception {
		final MainActivity main = Ride.open(MainActivity.class, null);
		// Starting a journey needs the route card, so the test waits until the card's title shows
		// the route.
		Backend.await(() -> ((TextView) main.findViewById(R.id.choose_route_bt)).getText().toString().startsWith("川藏线"));
		Backend.login("13800000003", "654321");
		// The distance is read before the ride, so the final check measures only this ride's
		// kilometres, whatever earlier rides left on the account.
		double ridden = Ride.rider("3").getDoubleValue("distance");

		main.findViewById(R.id.start_journey_bt).performClick();
		// The journey is started for a result, so its result intent can be handed back to the home
		// screen at the end.
		IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		final JourneyActivity journey = Ride.open(JourneyActivity.class, started.intent);
		// The stop button turns on only once the server has created the track; the refused-track
		// test checks that it stays off otherwise.
		Backend.await(() -> journey.findViewById(R.id.stopbtn).isEnabled());
		assertEquals("创建成功!", ShadowToast.getTextOfLatestToast());

		Backend.at(30.6676, 104.0647); // 1 km north
		// The position moves before the pause, so the pause records the 1 km point.
		journey.findViewById(R.id.statuscheckbox).performClick();
		confirm();
		Backend.await(() -> "暂停成功".equals(ShadowToast.getTextOfLatestToast()));
		journey.findViewById(R.id.statuscheckbox).performClick();
		confirm();
		Backend.at(30.6766, 104.0647); // 1 km further
		journey.findViewById(R.id.stopbtn).performClick();
		confirm();
		Backend.await(() -> journey.isFinishing());
		assertEquals("骑行完成", ShadowToast.getTextOfLatestToast());

		// the server has both kilometres, each once
		assertEquals(ridden + 2.0, Ride.rider("3").getDoubleValue("distance"), 0.01);
		// Route 51 is the route the home screen's card started.
		QxRoad ride = DatabaseUtil.getInstance(main).searchLastQxRoadWithWayId(51);
		assertEquals(2, ride.getQxstatus().intValue());
		assertEquals("2026-12-01", ride.getBtime());
		DetialRoad track = DatabaseUtil.getInstance(main).getLastDetialRoad(2, ride.getTrackhistoryid());
		// Four points: the start, the pause point, the same point again at resume, and the finish.
		// Tracing the distance gives 1 km + 0 km + 1 km = 2 km, which matches ridden + 2.0 above.
		assertEquals("104.0647,30.6586|104.0647,30.6676|104.0647,30.6676|104.0647,30.6766|", track.getTrackset());
		// the route's picture went with the finish as the track's thumbnail
		URL thumbnail = new URL(Backend.start() + "/img/track_" + ride.getTrackhistoryid() + ".jpg");
		assertEquals(HttpURLConnection.HTTP_OK, ((HttpURLConnection) thumbnail.openConnection()).getResponseCode());

		// Delivers the journey's own result intent to the home screen, as the system would after
		// the journey finishes.
		shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(journey).getResultIntent());
		assertEquals("自助骑行", ((TextView) main.findViewById(R.id.start_journey_bt)).getText().toString());
		// The mileage line ends with the ride count, which is one after this journey.
		assertTrue(((TextView) main.findViewById(R.id.times_textview)).getText().toString().endsWith("KM . 1次"));
	}

	@Test
	public void aTrackTheServerRefusesIsNotReportedAsCreated() {
		// The logged-in rider has an id the server rejects, so track creation fails.
		LoginUserUtil.setUserInfo(new UserInfo(999)); // an account the server does not know
		// The database is switched after the user change, in the same way Ride.loggedOut does it.
		DatabaseUtil.exChange();
		JourneyActivity journey = Ride.journey();
		final Dialog creating = ShadowDialog.getLatestDialog();
		// Once the creating dialog has closed, the absence of any toast shows that "创建成功!" was
		// never shown.
		Backend.await(() -> !creating.isShowing());
		assertNull(ShadowToast.getTextOfLatestToast());
		assertFalse(journey.findViewById(R.id.stopbtn).isEnabled());
	}

	@Test
	public void aDayStageChosenOnTheRoadBookTabIsNotTakenForAPhoto() {
		Backend.login("13800000003", "654321");
		JourneyActivity journey = Ride.journey();
		// On the default tab the header button opens the day list, not the camera menu.
		journey.findViewById(R.id.head_right).performClick();
		IntentForResult roadLines = shadowOf(journey).getNextStartedActivityForResult();
		assertEquals(RoadLineActivity.class.getName(), roadLines.intent.getComponent().getClassName());
		// Pending starts are cleared, so the check below sees only what the day-stage result
		// itself started.
		shadowOf(journey).clearNextStartedActivities();
		shadowOf(journey).receiveResult(roadLines.intent, Activity.RESULT_OK,
				new Intent().putExtra("id", "502").putExtra("xian", "雅安—天全"));
		// A day-stage result carrying an id and a name must not start a photo screen, and must not
		// end the journey.
		assertNull(shadowOf(journey).getNextStartedActivity());
		assertFalse(journey.isFinishing());
	}
}
