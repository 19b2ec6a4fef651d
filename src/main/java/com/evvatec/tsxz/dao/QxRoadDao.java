/*
 * Maps QxRoad objects to and from the QX_ROAD table for greenDAO. It follows the same column
 * contract as the other DAOs: Properties ordinal n, CREATE TABLE position n, bind index n + 1 and
 * cursor column offset + n all describe the same field, here across twelve columns. For example,
 * orderflow is ordinal 8, is bound at index 9 and is read from offset + 8. The base AbstractDao
 * drives the calls, using bindValues to write, readEntity and readKey to load, and getKey and
 * updateKeyAfterInsert to tie each object to its row.
 */
package com.evvatec.tsxz.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table QX_ROAD.
*/
public class QxRoadDao extends AbstractDao<QxRoad, Long> {

    /**
     * Must match the name written in createTable and dropTable; greenDAO reads it when building
     * this DAO's config.
     */
    public static final String TABLENAME = "QX_ROAD";

    /**
     * Properties of entity QxRoad.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Arguments are ordinal, Java type, field name, primary-key flag and column name; these
         * constants can be passed to QueryBuilder conditions instead of writing column names by
         * hand.
         */
        public final static Property Userid = new Property(0, Long.class, "userid", false, "USERID");
        public final static Property Wayid = new Property(1, Long.class, "wayid", false, "WAYID");
        /**
         * Key property: ordinal 2 is why readKey and readEntity both take the key from offset + 2.
         */
        public final static Property Trackhistoryid = new Property(2, Long.class, "trackhistoryid", true, "TRACKHISTORYID");
        public final static Property Wayname = new Property(3, String.class, "wayname", false, "WAYNAME");
        public final static Property Wayimg = new Property(4, String.class, "wayimg", false, "WAYIMG");
        public final static Property Btime = new Property(5, String.class, "btime", false, "BTIME");
        public final static Property Waytype = new Property(6, String.class, "waytype", false, "WAYTYPE");
        public final static Property Qxstatus = new Property(7, Integer.class, "qxstatus", false, "QXSTATUS");
        /**
         * Boxed Long, so an unset orderflow is stored as NULL and reads back as null, not 0.
         */
        public final static Property Orderflow = new Property(8, Long.class, "orderflow", false, "ORDERFLOW");
        public final static Property Starttime = new Property(9, Long.class, "starttime", false, "STARTTIME");
        public final static Property Endtime = new Property(10, Long.class, "endtime", false, "ENDTIME");
        public final static Property Totalmileage = new Property(11, Double.class, "totalmileage", false, "TOTALMILEAGE");
    };


    public QxRoadDao(DaoConfig config) {
        super(config);
    }
    
    public QxRoadDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false, execSQL throws if QX_ROAD already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // TRACKHISTORYID is the key (QxRoad has no id of its own): one row per track, so saving
        // a track again replaces it.
        db.execSQL("CREATE TABLE " + constraint + "'QX_ROAD' (" +
                "'USERID' INTEGER," + // 0: userid
                "'WAYID' INTEGER," + // 1: wayid
                "'TRACKHISTORYID' INTEGER PRIMARY KEY," + // 2: trackhistoryid
                "'WAYNAME' TEXT," + // 3: wayname
                "'WAYIMG' TEXT," + // 4: wayimg
                "'BTIME' TEXT," + // 5: btime
                "'WAYTYPE' TEXT," + // 6: waytype
                "'QXSTATUS' INTEGER," + // 7: qxstatus
                "'ORDERFLOW' INTEGER," + // 8: orderflow
                "'STARTTIME' INTEGER," + // 9: starttime
                "'ENDTIME' INTEGER," + // 10: endtime
                "'TOTALMILEAGE' REAL);"); // 11: totalmileage
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'QX_ROAD'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, QxRoad entity) {
        // The compiled statement is reused for every row, and null fields below are simply not
        // bound. This reset makes those slots NULL instead of leaving the previous row's values in
        // place.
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
            // If trackhistoryid is null, slot 3 stays NULL and SQLite generates the key on insert;
            // updateKeyAfterInsert then stores it back in the object.
            stmt.bindLong(3, trackhistoryid);
        }
 
        String wayname = entity.getWayname();
        if (wayname != null) {
            stmt.bindString(4, wayname);
        }
 
        String wayimg = entity.getWayimg();
        if (wayimg != null) {
            stmt.bindString(5, wayimg);
        }
 
        String btime = entity.getBtime();
        if (btime != null) {
            // btime is stored as TEXT exactly as given, not converted to a number, so comparisons
            // on this column in SQL are text comparisons.
            stmt.bindString(6, btime);
        }
 
        String waytype = entity.getWaytype();
        if (waytype != null) {
            stmt.bindString(7, waytype);
        }
 
        Integer qxstatus = entity.getQxstatus();
        if (qxstatus != null) {
            // The Integer status is widened for binding and narrowed back with getInt in
            // readEntity.
            stmt.bindLong(8, qxstatus);
        }
 
        Long orderflow = entity.getOrderflow();
        if (orderflow != null) {
            stmt.bindLong(9, orderflow);
        }
 
        Long starttime = entity.getStarttime();
        if (starttime != null) {
            stmt.bindLong(10, starttime);
        }
 
        Long endtime = entity.getEndtime();
        if (endtime != null) {
            stmt.bindLong(11, endtime);
        }
 
        Double totalmileage = entity.getTotalmileage();
        if (totalmileage != null) {
            // Index 12 is the last parameter, matching ordinal 11; a statement with a different
            // column count would misplace every value.
            stmt.bindDouble(12, totalmileage);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null for a row with no key, so the identity scope only caches rows that have
        // one.
        return cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2);
    }    

    /** @inheritdoc */
    @Override
    public QxRoad readEntity(Cursor cursor, int offset) {
        // isNull is checked before every read because Cursor.getLong and getInt return 0 for NULL,
        // which would turn a missing value into a real zero.
        QxRoad entity = new QxRoad(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // userid
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // wayid
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // trackhistoryid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // wayname
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // wayimg
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // btime
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // waytype
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // qxstatus
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // orderflow
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // starttime
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // endtime
            cursor.isNull(offset + 11) ? null : cursor.getDouble(offset + 11) // totalmileage
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, QxRoad entity, int offset) {
        // Overwrites every field of an object already in memory, nulls included, so a refreshed
        // object matches the row exactly.
        entity.setUserid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setWayid(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setTrackhistoryid(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setWayname(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setWayimg(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setBtime(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setWaytype(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setQxstatus(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setOrderflow(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setStarttime(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setEndtime(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setTotalmileage(cursor.isNull(offset + 11) ? null : cursor.getDouble(offset + 11));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(QxRoad entity, long rowId) {
        // TRACKHISTORYID is an INTEGER PRIMARY KEY and therefore the rowid, so rowId is the key.
        // With a key bound, say 17, the rowId is 17; with none bound, SQLite's choice is written
        // back to the object here.
        entity.setTrackhistoryid(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(QxRoad entity) {
        // A null entity gives null rather than an exception, and an entity with no key set also
        // gives null.
        if(entity != null) {
            return entity.getTrackhistoryid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // True lets QxRoad objects be written back with update and refreshed in place through the
        // three-argument readEntity.
        return true;
    }
    
}
