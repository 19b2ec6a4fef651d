/*
 * Keeps one greenDAO session for the logged-in user's database file and answers every ride query
 * through it. getSession opens the file lazily from the current userid, and exChange closes it so
 * the next call opens the file of whoever is logged in then. Every method goes through getSession,
 * so a call made after exChange but before the new user is set would open the previous user's file
 * again. Totals are raw SUM queries built by sumOfType; the day, week and month charts group
 * sessions in memory by periodStart boundaries in local time.
 */
package com.evvatec.tsxz.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evvatec.tsxz.dao.DailyRoad;
import com.evvatec.tsxz.dao.DailyRoadDao;
import com.evvatec.tsxz.dao.DaoMaster;
import com.evvatec.tsxz.dao.DaoSession;
import com.evvatec.tsxz.dao.DetialRoad;
import com.evvatec.tsxz.dao.DetialRoadDao;
import com.evvatec.tsxz.dao.DetialRoad_Detaile;
import com.evvatec.tsxz.dao.DetialRoad_DetaileDao;
import com.evvatec.tsxz.dao.Img;
import com.evvatec.tsxz.dao.QxRoad;
import com.evvatec.tsxz.dao.QxRoadDao;
import com.evvatec.tsxz.dao.UserInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The ride database of the logged-in user (one file per userid, 0 when nobody is logged in):
 * route rides (QX_ROAD), daily exercises (DAILY_ROAD), one DETIAL_ROAD row per track (type 1 daily,
 * 2 route) that all totals and history lists come from, one DETIAL_ROAD__DETAILE row per riding
 * session for the day/week/month charts, and the photos taken in the app (IMG).
 */
public class DatabaseUtil {

	// 历史列表每页条数
	public static final int PAGE_SIZE = 10;

	/**
	 * Shared by all callers; after creation only its context changes.
	 */
	private static DatabaseUtil instance;
	// 当前用户的数据库，登录时由exChange()关闭
	private static DaoMaster.DevOpenHelper helper;
	/**
	 * Null means no database is open; getSession opens one on demand.
	 */
	private static DaoSession daoSession;

	private Context context;

	private DatabaseUtil(Context context) {
		this.context = context;
	}

	/**
	 * The screens keep the instance they got, so it stays the same across logins and reaches the
	 * database of whoever is logged in at the time of each call.
	 */
	public static DatabaseUtil getInstance(Context context) {
		if (instance == null) {
			instance = new DatabaseUtil(null);
		}
		if (context != null) {
			// The application context is stored rather than the caller's, since this static
			// instance outlives any one screen.
			instance.context = context.getApplicationContext();
		}
		return instance;
	}

	/**
	 * Runs on each login, before the new user is set: closes the previous user's database, and
	 * the next call opens the new user's.
	 */
	public static void exChange() {
		if (helper != null) {
			helper.close();
		}
		// Clearing both makes the next getSession build a new helper, keyed by the user logged in
		// at that call.
		helper = null;
		daoSession = null;
	}

	private DaoSession getSession() {
		if (daoSession == null) {
			UserInfo userInfo = LoginUserUtil.getUserInfo();
			// Nobody logged in maps to its own file for userid 0; userid 42, for example, gives
			// tsxz_ride_42.db.
			long userid = userInfo == null ? 0 : userInfo.getUserid();
			helper = new DaoMaster.DevOpenHelper(context, "tsxz_ride_" + userid + ".db", null);
			// getWritableDatabase creates the file and its tables when they are missing.
			daoSession = new DaoMaster(helper.getWritableDatabase()).newSession();
		}
		return daoSession;
	}

	private static <T> T first(List<T> list) {
		// Turns a limit(1) result into its only row, or null for an empty list.
		return list.isEmpty() ? null : list.get(0);
	}

	// ---------------- DAILY_ROAD 日常锻炼 ----------------

	/** The daily exercise started last, or null. */
	public DailyRoad getLastDailyRoad() {
		// Ties on starttime go to the larger trackhistoryid.
		return first(getSession().getDailyRoadDao().queryBuilder()
				.orderDesc(DailyRoadDao.Properties.Starttime, DailyRoadDao.Properties.Trackhistoryid)
				.limit(1).list());
	}

	/** Inserts the track, or replaces the row with the same trackhistoryid. */
	public void saveDailyRoad(DailyRoad dailyRoad) {
		getSession().getDailyRoadDao().insertOrReplace(dailyRoad);
	}

	// ---------------- QX_ROAD 路线骑行 ----------------

	/** The route ride started last, or null. */
	public QxRoad getLastQxRoad() {
		return first(getSession().getQxRoadDao().queryBuilder()
				.orderDesc(QxRoadDao.Properties.Starttime, QxRoadDao.Properties.Trackhistoryid)
				.limit(1).list());
	}

	/** The ride of that route started last, or null. */
	public QxRoad searchLastQxRoadWithWayId(long wayid) {
		return first(getSession().getQxRoadDao().queryBuilder()
				.where(QxRoadDao.Properties.Wayid.eq(wayid))
				.orderDesc(QxRoadDao.Properties.Starttime, QxRoadDao.Properties.Trackhistoryid)
				.limit(1).list());
	}

	/** Inserts the ride, or replaces the row with the same trackhistoryid. */
	public void saveQxRoad(QxRoad qxRoad) {
		getSession().getQxRoadDao().insertOrReplace(qxRoad);
	}

	public QxRoad getQxroad(Long trackhistoryid) {
		// load looks the row up by primary key and returns null when there is none.
		return getSession().getQxRoadDao().load(trackhistoryid);
	}

	// ---------------- DETIAL_ROAD 每条轨迹 ----------------

	/** Inserts the row and sets its new id on it, for the later updates. */
	public void insertDetailRoad(DetialRoad detialRoad) {
		getSession().getDetialRoadDao().insert(detialRoad);
	}

	/** Writes the row back (found by its id) as a track of that type. */
	public void updateDetailRoad(int type, DetialRoad detialRoad) {
		// The type is set on the caller's object before the update, so that object matches the
		// stored row afterwards.
		detialRoad.setType(type);
		getSession().getDetialRoadDao().update(detialRoad);
	}

	/** The last row of that type and track, or null. */
	public DetialRoad getLastDetialRoad(int type, Long trackhistoryid) {
		// Several rows may share type and track; the one with the highest id is returned.
		return first(getSession().getDetialRoadDao().queryBuilder()
				.where(DetialRoadDao.Properties.Type.eq(type),
						DetialRoadDao.Properties.Trackhistoryid.eq(trackhistoryid))
				.orderDesc(DetialRoadDao.Properties.Id).limit(1).list());
	}

	/** One page (0-based, PAGE_SIZE rows) of the tracks of that type, newest first. */
	public List<DetialRoad> searchDetialRoad(int page, int type) {
		// Page 2, for example, skips 20 rows and returns rows 21 to 30; a page past the end gives
		// an empty list. Ordering by id after starttime keeps pages from overlapping or skipping
		// rows with equal starttime.
		return getSession().getDetialRoadDao().queryBuilder()
				.where(DetialRoadDao.Properties.Type.eq(type))
				.orderDesc(DetialRoadDao.Properties.Starttime, DetialRoadDao.Properties.Id)
				.limit(PAGE_SIZE).offset(page * PAGE_SIZE).list();
	}

	/** Deletes the rows of that type and track from the history. */
	public void deleteDetialroad(long type, Long trackhistoryid) {
		DetialRoadDao dao = getSession().getDetialRoadDao();
		// All matching rows go in one transaction; when none match, nothing is deleted.
		dao.deleteInTx(dao.queryBuilder()
				.where(DetialRoadDao.Properties.Type.eq(type),
						DetialRoadDao.Properties.Trackhistoryid.eq(trackhistoryid))
				.list());
	}

	/** Kilometres of all tracks of that type; type 0 = all types. */
	public double getTotalMileage(int type) {
		// Empty condition and no arguments, so only the type filter, if any, applies.
		return sumOfType("TOTALMILEAGE", type, "", new String[0]);
	}

	/** Kilometres of all tracks. */
	public double getTotalMileage() {
		return getTotalMileage(0);
	}

	/** Kilometres of the tracks of that type started today; type 0 = all types. */
	public double getToadayTotalMileage(int type) {
		Calendar calendar = Calendar.getInstance();
		// Today runs from local midnight to the next midnight, found by adding one calendar day so
		// a daylight-saving day keeps its true length.
		long begin = periodStart(calendar.getTimeInMillis(), Calendar.DAY_OF_MONTH);
		calendar.setTimeInMillis(begin);
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		// Start is inclusive and end exclusive, so a track started exactly at the next midnight
		// counts for tomorrow.
		return sumOfType("TOTALMILEAGE", type, "STARTTIME>=? AND STARTTIME<?",
				new String[] { String.valueOf(begin), String.valueOf(calendar.getTimeInMillis()) });
	}

	/** Hours of all tracks of that type; type 0 = all types. */
	public double getTotalCastTime(int type) {
		return sumOfType("CASTTIME", type, "", new String[0]);
	}

	/** Hours of all tracks. */
	public double getTotalCastTime() {
		return getTotalCastTime(0);
	}

	/** Number of tracks (rides) of both types. */
	public long getTotalCount() {
		// Counts every DETIAL_ROAD row, with no type filter.
		return getSession().getDetialRoadDao().count();
	}

	/**
	 * SUM(column) of DETIAL_ROAD under the condition, limited to the type unless it is 0. The
	 * column is one of this class's constants; the values go in as parameters.
	 */
	private double sumOfType(String column, int type, String condition, String[] args) {
		List<String> values = new ArrayList<String>();
		// Copied into a list so the type argument can follow the condition's own arguments in
		// placeholder order.
		for (String arg : args) {
			values.add(arg);
		}
		StringBuilder where = new StringBuilder(condition);
		if (type != 0) {
			if (where.length() > 0) {
				where.append(" AND ");
			}
			where.append("TYPE=?");
			values.add(String.valueOf(type));
		}
		// Example: getToadayTotalMileage(1) builds SELECT SUM(TOTALMILEAGE) FROM the table WHERE
		// STARTTIME>=? AND STARTTIME<? AND TYPE=?, with arguments begin, end and "1".
		String sql = "SELECT SUM(" + column + ") FROM " + DetialRoadDao.TABLENAME
				+ (where.length() > 0 ? " WHERE " + where : "");
		SQLiteDatabase db = getSession().getDatabase();
		Cursor cursor = db.rawQuery(sql, values.toArray(new String[values.size()]));
		try {
			// SUM over no rows is NULL, which getDouble reads as 0, so an empty table or filter
			// gives 0.
			return cursor.moveToFirst() ? cursor.getDouble(0) : 0;
		} finally {
			cursor.close();
		}
	}

	// ---------------- DETIAL_ROAD__DETAILE 每次骑行 ----------------

	public void insertDetailRoad_Detaile(DetialRoad_Detaile detialRoad_Detaile) {
		getSession().getDetialRoad_DetaileDao().insert(detialRoad_Detaile);
	}

	/** The riding session with the most kilometres, or null. */
	public DetialRoad_Detaile searchMaxDetialRoad_detail() {
		return first(getSession().getDetialRoad_DetaileDao().queryBuilder()
				.orderDesc(DetialRoad_DetaileDao.Properties.Totalmileage).limit(1).list());
	}

	/** Per day with riding, newest first: hours and kilometres summed, starttime inside the day. */
	public List<DetialRoad_Detaile> getDayInfo() {
		return sumByPeriod(Calendar.DAY_OF_MONTH);
	}

	/** Per week with riding, newest first. */
	public List<DetialRoad_Detaile> getWeekInfo() {
		return sumByPeriod(Calendar.WEEK_OF_YEAR);
	}

	/** Per month with riding, newest first. */
	public List<DetialRoad_Detaile> getMonthInfo() {
		return sumByPeriod(Calendar.MONTH);
	}

	/**
	 * Sums the sessions of each period. The rows come newest first, so the sessions of one period
	 * follow each other; each sum keeps the starttime of its newest session.
	 */
	private List<DetialRoad_Detaile> sumByPeriod(int period) {
		// Rows without a starttime are left out, because periodStart takes a long.
		List<DetialRoad_Detaile> rows = getSession().getDetialRoad_DetaileDao().queryBuilder()
				.where(DetialRoad_DetaileDao.Properties.Starttime.isNotNull())
				.orderDesc(DetialRoad_DetaileDao.Properties.Starttime).list();
		List<DetialRoad_Detaile> sums = new ArrayList<DetialRoad_Detaile>();
		DetialRoad_Detaile sum = null;
		long sumPeriod = 0;
		for (DetialRoad_Detaile row : rows) {
			long rowPeriod = periodStart(row.getStarttime(), period);
			// A row from a different period starts a new sum. Sessions at 20:00 and 09:00 on one
			// day, then 18:00 the day before, give two day rows: the first holds both sums and
			// starttime 20:00.
			if (sum == null || rowPeriod != sumPeriod) {
				sum = new DetialRoad_Detaile();
				sum.setStarttime(row.getStarttime());
				sum.setCasttime(0.0);
				sum.setTotalmileage(0.0);
				sums.add(sum);
				sumPeriod = rowPeriod;
			}
			sum.setCasttime(sum.getCasttime() + row.getCasttime());
			sum.setTotalmileage(sum.getTotalmileage() + row.getTotalmileage());
		}
		return sums;
	}

	/** Start (local time, ms) of the day, week or month that holds the time. */
	private static long periodStart(long time, int period) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		if (period == Calendar.WEEK_OF_YEAR) {
			// Days back to the first day of the week in the device's locale; Wednesday with Sunday
			// first gives (4 - 1 + 7) % 7 = 3. The +7 keeps it non-negative: Sunday with Monday
			// first gives (1 - 2 + 7) % 7 = 6.
			int back = (calendar.get(Calendar.DAY_OF_WEEK) - calendar.getFirstDayOfWeek() + 7) % 7;
			calendar.add(Calendar.DAY_OF_MONTH, -back);
		} else if (period == Calendar.MONTH) {
			// The time fields are already at midnight, so this gives the first moment of the
			// month.
			calendar.set(Calendar.DAY_OF_MONTH, 1);
		}
		return calendar.getTimeInMillis();
	}

	// ---------------- IMG 骑行相册 ----------------

	public void addImg(Img img) {
		getSession().getImgDao().insert(img);
	}

	/** The photos of the riding album, newest first. */
	public List<Img> searchAll() {
		// Orders by SQLite's ROWID, largest first, which for appended rows puts the latest
		// inserted photo first.
		return getSession().getImgDao().queryBuilder().orderRaw("ROWID DESC").list();
	}

}
