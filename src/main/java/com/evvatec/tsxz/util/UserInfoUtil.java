/*
 * Opens one greenDAO session on the shared accounts database on first use and keeps only its
 * UserInfoDao. Reads sort by Latetime descending, so getLateUser is the first row of the same
 * order loadAll returns. Writes and deletes go by the userid key.
 */
package com.evvatec.tsxz.util;

import android.content.Context;

import com.evvatec.tsxz.dao.DaoMaster;
import com.evvatec.tsxz.dao.UserInfo;
import com.evvatec.tsxz.dao.UserInfoDao;

import java.util.List;

/**
 * The accounts remembered on this device (one database for all users, unlike the per-user ride
 * database): one row per userid, the latest login picks the account for auto-login.
 */
public class UserInfoUtil {

	private static final String DB_NAME = "tsxz_users.db";

	private static UserInfoUtil instance;

	private UserInfoDao userInfoDao;

	private UserInfoUtil(Context context) {
		DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, DB_NAME, null);
		userInfoDao = new DaoMaster(helper.getWritableDatabase()).newSession().getUserInfoDao();
	}

	public static UserInfoUtil getInstance(Context context) {
		if (instance == null) {
			instance = new UserInfoUtil(context.getApplicationContext());
		}
		return instance;
	}

	/** The account with the latest login time, or null when none is stored. */
	public UserInfo getLateUser() {
		// limit(1) fetches at most one row; an empty table gives an empty list and so null.
		List<UserInfo> list = userInfoDao.queryBuilder()
				.orderDesc(UserInfoDao.Properties.Latetime).limit(1).list();
		return list.isEmpty() ? null : list.get(0);
	}

	/** Stores the account, replacing the one with the same userid. */
	public void insertOrUpdateUser(UserInfo userInfo) {
		// insertOrReplace keys on the primary key, so a second login with the same userid
		// overwrites the row instead of adding one.
		userInfoDao.insertOrReplace(userInfo);
	}

	/** Forgets the account with that userid. */
	public void deleteUser(UserInfo userInfo) {
		// Only the userid of the argument is read; its other fields do not matter.
		userInfoDao.deleteByKey(userInfo.getUserid());
	}

	/** All stored accounts, latest login first, in a list the caller may change. */
	public List<UserInfo> loadAll() {
		return userInfoDao.queryBuilder().orderDesc(UserInfoDao.Properties.Latetime).list();
	}

}
