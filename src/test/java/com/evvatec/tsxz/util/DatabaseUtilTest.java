/*
 * Writes ride data through DatabaseUtil and reads it back with the queries the screens use. setUp
 * sets a new logged-in UserInfo, then calls DatabaseUtil.exChange and takes the instance, so the
 * user must be set before exChange. ride stores a track row in two steps, insert then update, and
 * session stores one chart row. The tests cover route and daily rows, totals by type, paged
 * history, the day, week and month sums, and the photo list.
 */
package com.evvatec.tsxz.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evvatec.tsxz.dao.DailyRoad;
import com.evvatec.tsxz.dao.DetialRoad;
import com.evvatec.tsxz.dao.DetialRoad_Detaile;
import com.evvatec.tsxz.dao.Img;
import com.evvatec.tsxz.dao.QxRoad;
import com.evvatec.tsxz.dao.UserInfo;

import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The ride rows written and read back the way the recorders, home, history and charts do. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseUtilTest {

	private static final long DAY = 24L * 60 * 60 * 1000;
	/**
	 * Static, so it keeps counting over all tests in one run and each test gets the next id.
	 */
	private static long nextUser = 500;

	private DatabaseUtil db;
	private long now;

	@Before
	public void setUp() {
		// a user of its own for each test, so each starts on an empty database
		LoginUserUtil.setUserInfo(new UserInfo(nextUser++));
		DatabaseUtil.exChange();
		db = DatabaseUtil.getInstance(RuntimeEnvironment.getApplication());
		// Taken once, so every row in a test is timed against the same moment.
		now = System.currentTimeMillis();
	}

	/** Creates the track as the recorder does on the server's answer, then saves one pause. */
	private DetialRoad ride(int type, long trackhistoryid, long start, double hours, double km) {
		// The first write carries zero time, zero mileage and an empty track, with end equal to
		// start.
		DetialRoad road = new DetialRoad();
		road.setTrackhistoryid(trackhistoryid);
		road.setStarttime(start);
		road.setEndtime(start);
		road.setTrackset("");
		road.setCasttime(0.00);
		road.setTotalmileage(0.00);
		road.setType(type);
		db.insertDetailRoad(road);

		// The row is read back by type and trackhistoryid and updated in place, e.g. ride(2, 300,
		// now, 1.5, 30.0) leaves one type-2 row with 1.5 h and 30 km; a failed lookup ends in a
		// NullPointerException.
		DetialRoad saved = db.getLastDetialRoad(type, trackhistoryid);
		saved.setCasttime(hours);
		saved.setTotalmileage(km);
		saved.setTrackset("104.06,30.65|104.07,30.66|");
		db.updateDetailRoad(type, saved);
		return saved;
	}

	private DetialRoad_Detaile session(long start, double hours, double km) {
		DetialRoad_Detaile detaile = new DetialRoad_Detaile();
		detaile.setStarttime(start);
		// Each chart row ends one second after it starts.
		detaile.setEndtime(start + 1000);
		detaile.setCasttime(hours);
		detaile.setTotalmileage(km);
		detaile.setTrackset("");
		db.insertDetailRoad_Detaile(detaile);
		return detaile;
	}

	@Test
	public void routeRideIsResumedThenFinishedInOneRow() {
		QxRoad qxRoad = new QxRoad(9L, 51L, 300L, "川藏线", "http://img/51.jpg", "2016-05-01", "1", 1, 0L,
				now, now, 0.00);
		// Wayid 51 and trackhistoryid 300 are what the lookups below use; the type-2 ride with 300
		// is this route's track.
		db.saveQxRoad(qxRoad);
		ride(2, 300L, now, 1.5, 30.0);

		assertEquals(1, db.searchLastQxRoadWithWayId(51L).getQxstatus().intValue());
		assertEquals(30.0, db.getLastDetialRoad(2, 300L).getTotalmileage(), 1e-9);

		// Saving the same object again with status 2 is what getLastQxRoad returns after the
		// reread.
		qxRoad.setQxstatus(2);
		db.saveQxRoad(qxRoad);
		// read back from the file, as after the next login
		DatabaseUtil.exChange();

		assertEquals(2, db.getLastQxRoad().getQxstatus().intValue());
		assertEquals("川藏线", db.getQxroad(300L).getWayname());
		// An unknown wayid gives null.
		assertNull(db.searchLastQxRoadWithWayId(52L));
		// getTotalCount counts track rows, here the single type-2 ride.
		assertEquals(1, db.getTotalCount());
	}

	@Test
	public void lastDailyExerciseIsTheOneStartedLast() {
		// Null while nothing has been saved.
		assertNull(db.getLastDailyRoad());
		db.saveDailyRoad(new DailyRoad(9L, 70L, 401L, "img", 2, now - DAY, now - DAY, 0.0));
		DailyRoad today = new DailyRoad(9L, 71L, 402L, "img", 1, now, now, 0.0);
		db.saveDailyRoad(today);
		// The later exercise is saved again with status 2, and that is what comes back: 402,
		// started a day after 401.
		today.setQxstatus(2);
		db.saveDailyRoad(today);
		DatabaseUtil.exChange();

		DailyRoad last = db.getLastDailyRoad();
		assertEquals(402L, last.getTrackhistoryid().longValue());
		assertEquals(71L, last.getWayid().longValue());
		assertEquals(2, last.getQxstatus().intValue());
	}

	@Test
	public void totalsAddUpByTypeAndToday() {
		ride(2, 300L, now, 1.5, 30.0);
		ride(1, 401L, now, 0.5, 10.0);
		ride(1, 402L, now - 2 * DAY, 1.0, 20.0);

		// Type 0 and no argument both sum every type, 30 + 10 + 20 = 60 km; type 1 gives 10 + 20 =
		// 30 and type 2 gives 30.
		assertEquals(60.0, db.getTotalMileage(0), 1e-9);
		assertEquals(60.0, db.getTotalMileage(), 1e-9);
		assertEquals(30.0, db.getTotalMileage(1), 1e-9);
		assertEquals(30.0, db.getTotalMileage(2), 1e-9);
		// Only the type-1 ride started today counts: 10 km.
		assertEquals(10.0, db.getToadayTotalMileage(1), 1e-9);
		// Type-1 hours are 0.5 + 1.0 = 1.5; all hours are 1.5 + 0.5 + 1.0 = 3.0.
		assertEquals(1.5, db.getTotalCastTime(1), 1e-9);
		assertEquals(3.0, db.getTotalCastTime(), 1e-9);
		assertEquals(3, db.getTotalCount());
	}

	@Test
	public void historyPagesNewestFirstAndDeletes() {
		// Ids 1000 to 1011 start 12 down to 1 days ago, so 1011 is the newest type-1 ride.
		for (int i = 0; i < 12; i++) {
			ride(1, 1000L + i, now - (12 - i) * DAY, 1.0, 1.0 + i);
		}
		ride(2, 300L, now, 1.0, 5.0);

		// Pages hold ten rows of one type, newest first: page 0 runs from 1011 down to 1002 and
		// page 1 holds 1001 and 1000; the type-2 ride appears only under its own type.
		List<DetialRoad> page0 = db.searchDetialRoad(0, 1);
		List<DetialRoad> page1 = db.searchDetialRoad(1, 1);
		assertEquals(10, page0.size());
		assertEquals(2, page1.size());
		assertEquals(1011L, page0.get(0).getTrackhistoryid().longValue());
		assertEquals(1000L, page1.get(1).getTrackhistoryid().longValue());
		assertEquals(1, db.searchDetialRoad(0, 2).size());

		// Deleting type 1, id 1011 makes 1010 the newest and takes the count from 13 to 12.
		db.deleteDetialroad(1L, 1011L);
		assertEquals(1010L, db.searchDetialRoad(0, 1).get(0).getTrackhistoryid().longValue());
		assertNull(db.getLastDetialRoad(1, 1011L));
		assertEquals(12, db.getTotalCount());
	}

	@Test
	public void chartsSumTheSessionsOfEachPeriodNewestFirst() {
		Calendar noon = Calendar.getInstance();
		noon.set(Calendar.HOUR_OF_DAY, 12);
		long today = noon.getTimeInMillis();
		// Sessions at 11:00 and 12:00 today and one 40 days back; 40 days always lands in an
		// earlier calendar month and week.
		session(today - 3600000, 1.0, 10.0);
		session(today, 0.5, 5.0);
		session(today - 40 * DAY, 2.0, 20.0);

		List<DetialRoad_Detaile> days = db.getDayInfo();
		// Today's sessions merge into one day of 10 + 5 = 15 km and 1.0 + 0.5 = 1.5 h with noon as
		// its start, and the newest day comes first.
		assertEquals(2, days.size());
		assertEquals(today, days.get(0).getStarttime().longValue());
		assertEquals(15.0, days.get(0).getTotalmileage(), 1e-9);
		assertEquals(1.5, days.get(0).getCasttime(), 1e-9);
		assertEquals(20.0, days.get(1).getTotalmileage(), 1e-9);
		assertEquals(2, db.getWeekInfo().size());
		List<DetialRoad_Detaile> months = db.getMonthInfo();
		assertEquals(2, months.size());
		assertEquals(15.0, months.get(0).getTotalmileage(), 1e-9);
		// The largest single session is the 20 km one.
		assertEquals(20.0, db.searchMaxDetialRoad_detail().getTotalmileage(), 1e-9);
	}

	@Test
	public void ridingAlbumListsNewestPhotoFirst() {
		assertTrue(db.searchAll().isEmpty());
		db.addImg(new Img("/sdcard/西藏骑行/a.jpg"));
		db.addImg(new Img("/sdcard/西藏骑行/b.jpg"));

		List<Img> all = db.searchAll();
		assertEquals(2, all.size());
		// The photo added last is listed first.
		assertEquals("/sdcard/西藏骑行/b.jpg", all.get(0).getImguri());
	}

}
