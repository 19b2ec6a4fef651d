/*
 * Checks the history screen against rows written straight into the phone's database. One route
 * ride (QxRoad with a type-2 DetialRoad) and one daily exercise (DailyRoad with a type-1
 * DetialRoad) are stored. The test then opens the ride's track and deletes the exercise by swipe.
 * Text is read from list rows whose position 0 is the pull-to-refresh header.
 */
package com.evvatec.tsxz.riding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evvatec.tsxz.Backend;
import com.evvatec.tsxz.R;
import com.evvatec.tsxz.customview.zListView.widget.ZSwipeItem;
import com.evvatec.tsxz.dao.DailyRoad;
import com.evvatec.tsxz.dao.DetialRoad;
import com.evvatec.tsxz.dao.QxRoad;
import com.evvatec.tsxz.ui.MainActivity;
import com.evvatec.tsxz.ui.activity.RidingTrackActivity;
import com.evvatec.tsxz.util.DatabaseUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * 历史轨迹: the route rides and the daily exercises kept on the phone, a ride's track, swipe to delete.
 */
@RunWith(RobolectricTestRunner.class)
public class RideHistoryTest {

	@After
	public void tearDown() {
		Ride.close();
	}

	/**
	 * Stores a track with a start and end 3600000 ms apart, which is exactly one hour; the
	 * displayed speed below derives from that hour.
	 */
	private static void keep(DatabaseUtil db, long track, int type, String trackset, double km) {
		db.insertDetailRoad(new DetialRoad(null, track, 1767225600000L, 1767229200000L, trackset, 1.0, km, type));
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void theHistoryListsTheRidesOpensATrackAndDeletesBySwipe() {
		Backend.start();
		Ride.loggedOut();
		MainActivity main = Ride.open(MainActivity.class, null);
		Backend.login("13800000001", "123456");
		DatabaseUtil db = DatabaseUtil.getInstance(main);
		// The QxRoad row points at track 11, the DetialRoad written next.
		db.saveQxRoad(new QxRoad(1L, 51L, 11L, "川藏线·成都至拉萨", "/img/way_51.jpg", "2026-12-01", "1", 2, 0L, 1L, 2L, 0.0));
		keep(db, 11, 2, "104.0647,30.6586|104.0647,30.6676|", 1.0);
		db.saveDailyRoad(new DailyRoad(1L, 5L, 12L, "", 2, 1L, 2L, 0.0));
		// Daily exercises store their points latitude first, while route tracks store them
		// longitude first.
		keep(db, 12, 1, "30.6586,104.0647|30.6676,104.0647|", 1.5);

		ListView menu = (ListView) main.findViewById(R.id.meunlist);
		// Menu row 2 opens the history, and idling the main looper lets its fragment be shown.
		menu.performItemClick(menu.getChildAt(2), 2, 2);
		shadowOf(Looper.getMainLooper()).idle();
		ListView rides = (ListView) main.findViewById(R.id.line_riding_fragment_listView);
		View ride = rides.getChildAt(1); // after the pull-to-refresh header
		assertEquals("川藏线·成都至拉萨", text(ride, R.id.line_riding_list_item_name_tv));
		// The mileage shows the stored 1.0 km with one decimal and no space.
		assertEquals("1.0km", text(ride, R.id.riding_line_mileage_tv));

		rides.performItemClick(ride, 1, 1);
		Intent trackIntent = shadowOf(main).getNextStartedActivity();
		RidingTrackActivity track = Ride.open(RidingTrackActivity.class, trackIntent);
		assertEquals("沿途骑行", text(track.getWindow().getDecorView(), R.id.second_title_tv));
		// The track screen shows the same 1.0 km, formatted differently.
		assertEquals("里程：1.0 km", text(track.getWindow().getDecorView(), R.id.riding_track_mileage_tv));

		main.findViewById(R.id.history_route_daily_tab).performClick();
		ListView exercises = (ListView) main.findViewById(R.id.daily_exercise_fragment_listView);
		View exercise = exercises.getChildAt(1);
		assertEquals("1.5 km", text(exercise, R.id.totalmileage));
		assertEquals("1.50 km/时", text(exercise, R.id.casttime)); // 1.5 km in one hour
		((ZSwipeItem) exercise.findViewById(R.id.swipe_item)).open();
		exercise.findViewById(R.id.ll).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, exercises.getAdapter().getCount()); // only the header and the footer are left
		// Only the type-1 (daily) track is removed; the type-2 route track remains.
		assertTrue(db.searchDetialRoad(0, 1).isEmpty());
		assertEquals(1, db.searchDetialRoad(0, 2).size());
	}
}
