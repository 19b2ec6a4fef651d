/*
 * End-to-end tests of the daily exercise started from MainActivity. They run against a Backend
 * started for each test, with positions set through Backend.at and the geocoder replaced by
 * CityGeocoder. setUp waits for the home route card, logs in, and records the rider's distance on
 * the server, so riddenOnServer compares only what each test adds. Each test launches
 * TracDailyActivity from the intent MainActivity asked to start, waits with Backend.await for the
 * screen to become usable, and answers dialogs with confirm. tearDown restores the server
 * property, which the offline test overwrites.
 */
package com.evvatec.tsxz.riding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evvatec.tsxz.Backend;
import com.evvatec.tsxz.R;
import com.evvatec.tsxz.dao.DailyRoad;
import com.evvatec.tsxz.ui.MainActivity;
import com.evvatec.tsxz.ui.TracDailyActivity;
import com.evvatec.tsxz.util.DatabaseUtil;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The daily exercise (开始锻炼 / 继续锻炼) from the home page: the track from the positions fed, pause, resume, finish.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CityGeocoder.class)
public class DailyExerciseTest {


	private MainActivity main;
	/**
	 * Rider "2"'s distance on the server before the test; every distance check is made relative to
	 * it.
	 */
	private double ridden;
	/**
	 * The address returned by Backend.start. Tests that go offline restore the "tsxz.server"
	 * property to it.
	 */
	private String server;

	@Before
	public void setUp() {
		server = Backend.start();
		Ride.loggedOut();
		Backend.at(30.6586, 104.0647);
		main = Ride.open(MainActivity.class, null);
		// Waits for the route card, so the home page has finished its first load before the login.
		Backend.await(() -> text(R.id.choose_route_bt).startsWith("川藏线"));
		Backend.login("rider@example.com", "abcdef");
		ridden = Ride.rider("2").getDoubleValue("distance");
	}

	@After
	public void tearDown() {
		System.setProperty("tsxz.server", server);
		Ride.close();
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	private static void confirm() {
		ShadowDialog.getLatestDialog().findViewById(R.id.surebtn).performClick();
	}

	/** Clicks the exercise button; its first click shows the GPS notice, which is confirmed. */
	private IntentForResult startExercise(boolean first) {
		main.findViewById(R.id.start_exercise_bt).performClick();
		if (first) {
			ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		}
		// MainActivity only records the start request, so the intent is returned for Ride.open to
		// launch by hand.
		return shadowOf(main).getNextStartedActivityForResult();
	}

	private void riddenOnServer(final double km) {
		// Compares the added distance within 0.01 km, polling until the server reflects it.
		Backend.await(() -> Math.abs(Ride.rider("2").getDoubleValue("distance") - ridden - km) < 0.01);
	}

	@Test
	public void anExerciseRecordsTheTrackThroughPauseAndResumeToTheEnd() {
		IntentForResult started = startExercise(true);
		final TracDailyActivity exercise = Ride.open(TracDailyActivity.class, started.intent);
		Backend.await(() -> exercise.findViewById(R.id.stopbtn).isEnabled());

		// A 0.009-degree step in latitude is about 0.009 × 111 km ≈ 1 km.
		Backend.at(30.6676, 104.0647); // 1 km north
		exercise.findViewById(R.id.statuscheckbox).performClick();
		confirm();
		assertEquals("暂停成功", ShadowToast.getTextOfLatestToast());
		// The pause has already sent the first kilometre to the server.
		riddenOnServer(1.0);
		exercise.findViewById(R.id.statuscheckbox).performClick();
		confirm();
		Backend.at(30.6766, 104.0647); // 1 km further
		exercise.findViewById(R.id.stopbtn).performClick();
		confirm();
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		Backend.await(() -> exercise.isFinishing());

		riddenOnServer(2.0);
		DailyRoad done = DatabaseUtil.getInstance(main).getLastDailyRoad();
		assertEquals(2, done.getQxstatus().intValue());
		// The track set lists "lat,lng|" pairs. The position where the exercise paused appears
		// twice: once at the pause and once at the resume.
		assertEquals("30.6586,104.0647|30.6676,104.0647|30.6676,104.0647|30.6766,104.0647|",
				DatabaseUtil.getInstance(main).getLastDetialRoad(1, done.getTrackhistoryid()).getTrackset());
		// back home, where the exercise's result must not be taken for a chosen route
		shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(exercise).getResultIntent());
		assertEquals("开始锻炼", text(R.id.start_exercise_bt));
		assertTrue(text(R.id.times_textview).endsWith("KM . 1次"));
	}

	@Test
	public void anExerciseLeftPausedGoesOnWhereItStopped() {
		final TracDailyActivity first = Ride.open(TracDailyActivity.class, startExercise(true).intent);
		Backend.await(() -> first.findViewById(R.id.stopbtn).isEnabled());
		Backend.at(30.6676, 104.0647);
		first.findViewById(R.id.statuscheckbox).performClick();
		confirm();
		// Leaving with back while paused keeps the exercise, so the home button changes to the
		// continue text.
		first.onBackPressed();
		assertEquals("继续锻炼", text(R.id.start_exercise_bt));
		riddenOnServer(1.0);

		// Kept to check that the resumed exercise writes to the same track rather than a new one.
		long track = DatabaseUtil.getInstance(main).getLastDailyRoad().getTrackhistoryid();
		// false: this is not the first click, so no GPS notice is expected.
		final TracDailyActivity again = Ride.open(TracDailyActivity.class, startExercise(false).intent);
		Backend.await(() -> again.findViewById(R.id.stopbtn).isEnabled());
		Backend.at(30.6766, 104.0647);
		again.findViewById(R.id.stopbtn).performClick();
		confirm();
		Backend.await(() -> again.isFinishing());
		riddenOnServer(2.0);
		assertEquals(track, DatabaseUtil.getInstance(main).getLastDailyRoad().getTrackhistoryid().longValue());
	}

	@Test
	public void withoutTheNetworkTheExerciseStartsAtTheNextFixAndAPauseOnLeavingCanGoOn() {
		// With the server unreachable, the start fails with the connection toast.
		Backend.offline();
		final TracDailyActivity exercise = Ride.open(TracDailyActivity.class, startExercise(true).intent);
		Backend.await(() -> "连接服务器失败，请检查网络！".equals(ShadowToast.getTextOfLatestToast()));
		// Points the app back at the server before the next position fix, so the exercise can
		// start then.
		System.setProperty("tsxz.server", server);
		Backend.at(30.6676, 104.0647);
		Backend.await(() -> exercise.findViewById(R.id.stopbtn).isEnabled());

		Backend.offline();
		exercise.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.errbtn).performClick(); // pause and leave
		Backend.await(() -> "连接服务器失败，请检查网络！".equals(ShadowToast.getTextOfLatestToast()));
		System.setProperty("tsxz.server", server);
		// The failed pause leaves the screen open with the paused icon. One click with confirm
		// resumes it and switches back to the running icon.
		assertFalse(exercise.isFinishing());
		ImageButton status = (ImageButton) exercise.findViewById(R.id.statuscheckbox);
		assertEquals(R.drawable.d_c, shadowOf(status.getDrawable()).getCreatedFromResId());
		status.performClick();
		confirm(); // 继续
		assertEquals(R.drawable.d_b, shadowOf(status.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void aPhotoTakenWhileTheExerciseScreenWasRecreatedGoesToItsPreview() {
		// Registers MediaScan as the MediaStore provider, so the photo flow's media calls reach
		// it.
		Robolectric.setupContentProvider(MediaScan.class, MediaStore.AUTHORITY);
		TracDailyActivity exercise = Ride.open(TracDailyActivity.class, startExercise(true).intent);
		ArrayList<View> photo = new ArrayList<View>();
		exercise.getWindow().getDecorView().findViewsWithText(photo, "拍照", View.FIND_VIEWS_WITH_TEXT);
		photo.get(0).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.takephotobtn).performClick();
		IntentForResult camera = shadowOf(exercise).getNextStartedActivityForResult();
		String path = ((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();

		// Recreates the screen between taking the photo and receiving the result. The path handed
		// to the camera must survive the recreation to reach the preview.
		exercise = Ride.restored(exercise);
		shadowOf(exercise).receiveResult(camera.intent, Activity.RESULT_OK, null);
		assertEquals(path, shadowOf(exercise).getNextStartedActivity().getStringExtra("imguri"));
	}
}
