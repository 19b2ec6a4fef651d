/*
 * Keeps one SQLite helper for the file sosnews.db, whose table Sostable gives each stored sosid
 * its own autoincrement _id. Any version change drops the table and creates it empty.
 */
package com.evvatec.tsxz.dbs;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The SOS notices received by push and not read yet: table Sostable, one sosid per row.
 */
public class SosNewsNotyDb extends SQLiteOpenHelper {

	private static final String DB_NAME = "sosnews.db";
	private static final int VERSION = 1;

	private static SosNewsNotyDb instance;

	private SosNewsNotyDb(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	/**
	 * synchronized so two threads calling at once still build only one helper; the application
	 * context is kept because the instance lives as long as the process.
	 */
	public static synchronized SosNewsNotyDb getInstance(Context context) {
		if (instance == null) {
			instance = new SosNewsNotyDb(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE Sostable (_id INTEGER PRIMARY KEY AUTOINCREMENT, sosid TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS Sostable");
		onCreate(db);
	}

}
