/*
 * Maps DetialRoad_Detaile objects to the DETIAL_ROAD__DETAILE table through greenDAO's
 * AbstractDao. The key type is Void because the table declares no primary key column. bindValues,
 * both readEntity methods and the Properties ordinals share one column order from 0 to 6. This is
 * DetialRoadDao's order shifted down by one, since there is no id column. readKey, getKey and
 * updateKeyAfterInsert all return null, so none of them gives a row a key.
 */
package com.evvatec.tsxz.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table DETIAL_ROAD__DETAILE.
*/
public class DetialRoad_DetaileDao extends AbstractDao<DetialRoad_Detaile, Void> {

    /**
     * The name, with its double underscore, must match the literal used in createTable and
     * dropTable.
     */
    public static final String TABLENAME = "DETIAL_ROAD__DETAILE";

    /**
     * Properties of entity DetialRoad_Detaile.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals start at 0 with trackhistoryid because no key column comes first. The bind
         * index is the ordinal plus one, so Type with ordinal 6 binds at index 7.
         */
        public final static Property Trackhistoryid = new Property(0, Long.class, "trackhistoryid", false, "TRACKHISTORYID");
        public final static Property Starttime = new Property(1, Long.class, "starttime", false, "STARTTIME");
        public final static Property Endtime = new Property(2, Long.class, "endtime", false, "ENDTIME");
        public final static Property Trackset = new Property(3, String.class, "trackset", false, "TRACKSET");
        public final static Property Casttime = new Property(4, Double.class, "casttime", false, "CASTTIME");
        public final static Property Totalmileage = new Property(5, Double.class, "totalmileage", false, "TOTALMILEAGE");
        public final static Property Type = new Property(6, Integer.class, "type", false, "TYPE");
    };


    public DetialRoad_DetaileDao(DaoConfig config) {
        super(config);
    }
    
    public DetialRoad_DetaileDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No column is declared PRIMARY KEY or UNIQUE, so identical rows can be inserted more than
        // once.
        db.execSQL("CREATE TABLE " + constraint + "'DETIAL_ROAD__DETAILE' (" +
                "'TRACKHISTORYID' INTEGER," + // 0: trackhistoryid
                "'STARTTIME' INTEGER," + // 1: starttime
                "'ENDTIME' INTEGER," + // 2: endtime
                "'TRACKSET' TEXT," + // 3: trackset
                "'CASTTIME' REAL," + // 4: casttime
                "'TOTALMILEAGE' REAL," + // 5: totalmileage
                "'TYPE' INTEGER);"); // 6: type
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DETIAL_ROAD__DETAILE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, DetialRoad_Detaile entity) {
        // Clearing first keeps a reused statement from carrying an earlier entity's value into a
        // column whose field is null now.
        stmt.clearBindings();
 
        Long trackhistoryid = entity.getTrackhistoryid();
        if (trackhistoryid != null) {
            stmt.bindLong(1, trackhistoryid);
        }
 
        Long starttime = entity.getStarttime();
        if (starttime != null) {
            stmt.bindLong(2, starttime);
        }
 
        Long endtime = entity.getEndtime();
        if (endtime != null) {
            stmt.bindLong(3, endtime);
        }
 
        String trackset = entity.getTrackset();
        if (trackset != null) {
            stmt.bindString(4, trackset);
        }
 
        Double casttime = entity.getCasttime();
        if (casttime != null) {
            stmt.bindDouble(5, casttime);
        }
 
        Double totalmileage = entity.getTotalmileage();
        if (totalmileage != null) {
            stmt.bindDouble(6, totalmileage);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            // The Integer type is widened to long because SQLiteStatement binds integers only as
            // long.
            stmt.bindLong(7, type);
        }
    }

    /** @inheritdoc */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        // No key column exists, so null is returned whatever the cursor holds.
        return null;
    }    

    /** @inheritdoc */
    @Override
    public DetialRoad_Detaile readEntity(Cursor cursor, int offset) {
        // Offsets run 0 to 6 from offset, and NULL columns become null fields because the typed
        // getters return primitives.
        DetialRoad_Detaile entity = new DetialRoad_Detaile(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // trackhistoryid
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // starttime
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // endtime
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // trackset
            cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4), // casttime
            cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5), // totalmileage
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6) // type
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DetialRoad_Detaile entity, int offset) {
        // Uses the same offsets as the constructor path above, so both must change together.
        entity.setTrackhistoryid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setStarttime(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setEndtime(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setTrackset(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCasttime(cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4));
        entity.setTotalmileage(cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5));
        entity.setType(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected Void updateKeyAfterInsert(DetialRoad_Detaile entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(DetialRoad_Detaile entity) {
        // Returns null for any entity, including a null one.
        return null;
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
