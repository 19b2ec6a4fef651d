/*
 * Maps DailyRoad objects to and from the DAILY_ROAD table for greenDAO. Column order ties the
 * pieces together: the Properties ordinals, the CREATE TABLE column list, the 1-based indexes in
 * bindValues and the offset + n reads in readEntity must all agree, so adding or moving a column
 * means changing all four. The AbstractDao base calls bindValues to write, readEntity and readKey
 * to load, and updateKeyAfterInsert and getKey to track which row an object belongs to.
 */
package com.evvatec.tsxz.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table DAILY_ROAD.
*/
public class DailyRoadDao extends AbstractDao<DailyRoad, Long> {

    /**
     * Must match the table name used in createTable and dropTable; greenDAO reads this field when
     * it builds this DAO's config.
     */
    public static final String TABLENAME = "DAILY_ROAD";

    /**
     * Properties of entity DailyRoad.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Property arguments are ordinal, Java type, field name, primary-key flag and column name;
         * ordinal n is the cursor column read at offset + n.
         */
        public final static Property Userid = new Property(0, Long.class, "userid", false, "USERID");
        public final static Property Wayid = new Property(1, Long.class, "wayid", false, "WAYID");
        /**
         * The only property flagged as primary key, matching TRACKHISTORYID in the table and the
         * Long key type of this DAO.
         */
        public final static Property Trackhistoryid = new Property(2, Long.class, "trackhistoryid", true, "TRACKHISTORYID");
        public final static Property Smallimg = new Property(3, String.class, "smallimg", false, "SMALLIMG");
        public final static Property Qxstatus = new Property(4, Integer.class, "qxstatus", false, "QXSTATUS");
        public final static Property Starttime = new Property(5, Long.class, "starttime", false, "STARTTIME");
        public final static Property Endtime = new Property(6, Long.class, "endtime", false, "ENDTIME");
        public final static Property Totalmileage = new Property(7, Double.class, "totalmileage", false, "TOTALMILEAGE");
    };


    public DailyRoadDao(DaoConfig config) {
        super(config);
    }
    
    public DailyRoadDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false, running this on a database that already has the table makes
        // execSQL throw.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // TRACKHISTORYID is the key: one row per daily track, so saving a track again replaces
        // it.
        db.execSQL("CREATE TABLE " + constraint + "'DAILY_ROAD' (" +
                "'USERID' INTEGER," + // 0: userid
                "'WAYID' INTEGER," + // 1: wayid
                "'TRACKHISTORYID' INTEGER PRIMARY KEY," + // 2: trackhistoryid
                "'SMALLIMG' TEXT," + // 3: smallimg
                "'QXSTATUS' INTEGER," + // 4: qxstatus
                "'STARTTIME' INTEGER," + // 5: starttime
                "'ENDTIME' INTEGER," + // 6: endtime
                "'TOTALMILEAGE' REAL);"); // 7: totalmileage
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // DaoMaster.DevOpenHelper passes true here, so a table that is already missing does not
        // stop the other drops.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DAILY_ROAD'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, DailyRoad entity) {
        // The statement is reused from row to row, and null fields are skipped below. Without this
        // reset a skipped slot would keep the previous row's value instead of becoming NULL.
        stmt.clearBindings();
 
        Long userid = entity.getUserid();
        if (userid != null) {
            stmt.bindLong(1, userid);
        }
 
        Long wayid = entity.getWayid();
        if (wayid != null) {
            stmt.bindLong(2, wayid);
        }
 
        Long trackhistoryid = entity.getTrackhistoryid();
        if (trackhistoryid != null) {
            // Bind index is ordinal + 1 because SQLite parameters count from 1. A null key leaves
            // the slot NULL, so SQLite assigns a rowid on insert.
            stmt.bindLong(3, trackhistoryid);
        }
 
        String smallimg = entity.getSmallimg();
        if (smallimg != null) {
            stmt.bindString(4, smallimg);
        }
 
        Integer qxstatus = entity.getQxstatus();
        if (qxstatus != null) {
            // The Integer is widened to long for binding; readEntity narrows it back with getInt.
            stmt.bindLong(5, qxstatus);
        }
 
        Long starttime = entity.getStarttime();
        if (starttime != null) {
            stmt.bindLong(6, starttime);
        }
 
        Long endtime = entity.getEndtime();
        if (endtime != null) {
            stmt.bindLong(7, endtime);
        }
 
        Double totalmileage = entity.getTotalmileage();
        if (totalmileage != null) {
            stmt.bindDouble(8, totalmileage);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the third column, at offset + 2. The offset lets the same code read an entity
        // that starts further along a joined row.
        return cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2);
    }    

    /** @inheritdoc */
    @Override
    public DailyRoad readEntity(Cursor cursor, int offset) {
        // Each column is tested with isNull first because Cursor.getLong on a NULL returns 0,
        // which would make a missing value look like a real zero.
        DailyRoad entity = new DailyRoad(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // userid
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // wayid
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // trackhistoryid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // smallimg
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // qxstatus
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // starttime
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // endtime
            cursor.isNull(offset + 7) ? null : cursor.getDouble(offset + 7) // totalmileage
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DailyRoad entity, int offset) {
        // Refreshes an object that already exists, so every reference to it sees the row's current
        // values; every field is overwritten, null included.
        entity.setUserid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setWayid(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setTrackhistoryid(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setSmallimg(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setQxstatus(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setStarttime(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setEndtime(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setTotalmileage(cursor.isNull(offset + 7) ? null : cursor.getDouble(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(DailyRoad entity, long rowId) {
        // TRACKHISTORYID is an INTEGER PRIMARY KEY and so is SQLite's rowid, which makes the
        // returned rowId the key itself. For example, inserting with a null key into a table whose
        // largest key is 41 typically yields 42, which is stored back into the object here.
        entity.setTrackhistoryid(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DailyRoad entity) {
        // A null entity yields null rather than throwing, and an entity that was never saved and
        // has no key set also yields null.
        if(entity != null) {
            return entity.getTrackhistoryid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // True allows loaded objects to be written back with update and refreshed in place through
        // the three-argument readEntity.
        return true;
    }
    
}
