/*
 * Maps DetialRoad objects to the DETIAL_ROAD SQLite table for greenDAO's AbstractDao, which calls
 * the methods here. bindValues fills insert and update statements, and readEntity and readKey turn
 * cursor rows back into objects. updateKeyAfterInsert and getKey tie the entity's id to the _id
 * primary key column. The Properties ordinals, the CREATE TABLE column list, the 1-based bind
 * indexes and the 0-based cursor offsets all follow one order and must change together.
 * createTable and dropTable are static, so schema setup needs no DAO instance.
 */
package com.evvatec.tsxz.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table DETIAL_ROAD.
*/
public class DetialRoadDao extends AbstractDao<DetialRoad, Long> {

    public static final String TABLENAME = "DETIAL_ROAD";

    /**
     * Properties of entity DetialRoad.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Id is the only property flagged as primary key, and it maps to "_id" rather than an
         * upper-case name like the other columns.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Each ordinal is the cursor position relative to offset, and the bind index is the
         * ordinal plus one: Trackhistoryid has ordinal 1 and binds at index 2.
         */
        public final static Property Trackhistoryid = new Property(1, Long.class, "trackhistoryid", false, "TRACKHISTORYID");
        public final static Property Starttime = new Property(2, Long.class, "starttime", false, "STARTTIME");
        public final static Property Endtime = new Property(3, Long.class, "endtime", false, "ENDTIME");
        public final static Property Trackset = new Property(4, String.class, "trackset", false, "TRACKSET");
        public final static Property Casttime = new Property(5, Double.class, "casttime", false, "CASTTIME");
        public final static Property Totalmileage = new Property(6, Double.class, "totalmileage", false, "TOTALMILEAGE");
        public final static Property Type = new Property(7, Integer.class, "type", false, "TYPE");
    };


    public DetialRoadDao(DaoConfig config) {
        super(config);
    }
    
    public DetialRoadDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Passing true adds "IF NOT EXISTS ", so calling this on a database that already has the
        // table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'DETIAL_ROAD' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'TRACKHISTORYID' INTEGER," + // 1: trackhistoryid
                "'STARTTIME' INTEGER," + // 2: starttime
                "'ENDTIME' INTEGER," + // 3: endtime
                "'TRACKSET' TEXT," + // 4: trackset
                "'CASTTIME' REAL," + // 5: casttime
                "'TOTALMILEAGE' REAL," + // 6: totalmileage
                "'TYPE' INTEGER);"); // 7: type
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DETIAL_ROAD'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, DetialRoad entity) {
        // Clearing first means a reused statement cannot carry a previous entity's value into a
        // column whose field is null here. Skipped binds then stay NULL.
        stmt.clearBindings();
 
        // A null id leaves index 1 NULL, so SQLite chooses the key on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long trackhistoryid = entity.getTrackhistoryid();
        if (trackhistoryid != null) {
            stmt.bindLong(2, trackhistoryid);
        }
 
        Long starttime = entity.getStarttime();
        if (starttime != null) {
            stmt.bindLong(3, starttime);
        }
 
        Long endtime = entity.getEndtime();
        if (endtime != null) {
            stmt.bindLong(4, endtime);
        }
 
        String trackset = entity.getTrackset();
        if (trackset != null) {
            stmt.bindString(5, trackset);
        }
 
        Double casttime = entity.getCasttime();
        if (casttime != null) {
            stmt.bindDouble(6, casttime);
        }
 
        Double totalmileage = entity.getTotalmileage();
        if (totalmileage != null) {
            stmt.bindDouble(7, totalmileage);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            // SQLiteStatement binds integers only as long, so the Integer type is widened.
            stmt.bindLong(8, type);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block, and a NULL _id gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DetialRoad readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor. Each column is tested with
        // isNull first because the typed getters return primitives and cannot express NULL.
        DetialRoad entity = new DetialRoad(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // trackhistoryid
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // starttime
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // endtime
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // trackset
            cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5), // casttime
            cursor.isNull(offset + 6) ? null : cursor.getDouble(offset + 6), // totalmileage
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7) // type
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DetialRoad entity, int offset) {
        // Refills an existing object in place with the same offsets as the constructor path above,
        // so the two must stay in step.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTrackhistoryid(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setStarttime(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setEndtime(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setTrackset(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCasttime(cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5));
        entity.setTotalmileage(cursor.isNull(offset + 6) ? null : cursor.getDouble(offset + 6));
        entity.setType(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(DetialRoad entity, long rowId) {
        // SQLite's rowid is the _id value here, so it becomes the entity key. For example,
        // inserting with a null id and receiving rowId 42 leaves getId() returning 42.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DetialRoad entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
