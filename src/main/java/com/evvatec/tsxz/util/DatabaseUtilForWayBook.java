/*
 * Keeps one process-wide greenDAO session on the road-book database, and reads or replaces the
 * stages of a tour. getInstance builds the session once. getWayBookByWayid queries rows by wayid.
 * insertWayBookForAll reuses that query inside its own transaction, deleting the old stages before
 * inserting the new ones.
 */
package com.evvatec.tsxz.util;

import android.content.Context;

import com.evvatec.tsxz.dao.waybook.DaoMaster;
import com.evvatec.tsxz.dao.waybook.DaoSession;
import com.evvatec.tsxz.dao.waybook.WayBook;
import com.evvatec.tsxz.dao.waybook.WayBookDao;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The offline road books (WAY_BOOK): every day stage of a tour, stored per wayid in the order the
 * server sent them.
 */
public class DatabaseUtilForWayBook {

	private static final String DB_NAME = "tsxz_waybook.db";

	/**
	 * Created lazily by getInstance and kept for the life of the process.
	 */
	private static DatabaseUtilForWayBook instance;

	private DaoSession daoSession;
	private WayBookDao wayBookDao;

	private DatabaseUtilForWayBook(Context context) {
		DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, DB_NAME, null);
		daoSession = new DaoMaster(helper.getWritableDatabase()).newSession();
		wayBookDao = daoSession.getWayBookDao();
	}

	public static DatabaseUtilForWayBook getInstance(Context context) {
		if (instance == null) {
			// The application context is used so the singleton never holds on to the screen that
			// first asked for it.
			instance = new DatabaseUtilForWayBook(context.getApplicationContext());
		}
		return instance;
	}

	/** The stages of the tour in stage order; empty when it was never downloaded. */
	public List<WayBook> getWayBookByWayid(String wayid) {
		// An unknown wayid yields an empty list, not null, because greenDAO's list() always
		// returns a list.
		return wayBookDao.queryBuilder().where(WayBookDao.Properties.Wayid.eq(wayid))
				.orderAsc(WayBookDao.Properties.Id).list();
	}

	/**
	 * Stores a downloaded road book in one transaction. The stages already stored for its
	 * wayids are deleted first, so downloading again replaces the book instead of doubling it.
	 */
	public void insertWayBookForAll(final List<WayBook> wayBooks) {
		daoSession.runInTx(new Runnable() {
			@Override
			public void run() {
				// The LinkedHashSet collapses repeated wayids, so each tour's old stages are
				// deleted once; for example, ten stages of one tour give a single delete. An empty
				// list deletes nothing and inserts nothing.
				Set<String> wayids = new LinkedHashSet<String>();
				for (WayBook wayBook : wayBooks) {
					wayids.add(wayBook.getWayid());
				}
				for (String wayid : wayids) {
					wayBookDao.deleteInTx(getWayBookByWayid(wayid));
				}
				// Inserted after the deletes in the same transaction, so a failure rolls back both
				// and the old book stays.
				wayBookDao.insertInTx(wayBooks);
			}
		});
	}

}
