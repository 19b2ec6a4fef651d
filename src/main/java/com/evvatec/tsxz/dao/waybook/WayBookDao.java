/*
 * Maps WayBook objects to rows of the WAY_BOOK table for greenDAO: a Long key in _id and nineteen
 * text columns. The column order appears in four places that must stay in step: the Properties
 * ordinals, the CREATE TABLE list, the bind indices in bindValues and the cursor offsets in both
 * readEntity methods. greenDAO calls bindValues to put an entity into an insert or update
 * statement, readKey and readEntity to build entities from query cursors, and updateKeyAfterInsert
 * to copy the new row id back. Adding or moving a column means changing all four places and
 * raising DaoMaster.SCHEMA_VERSION.
 */
package com.evvatec.tsxz.dao.waybook;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table WAY_BOOK.
*/
public class WayBookDao extends AbstractDao<WayBook, Long> {

    /**
     * Must match the table name written in createTable and dropTable.
     */
    public static final String TABLENAME = "WAY_BOOK";

    /**
     * Properties of entity WayBook.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column's ordinal: it is the cursor offset used in readEntity
         * and one less than the bind index in bindValues. Only Id is marked as the primary key,
         * and it lives in the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Routeid = new Property(1, String.class, "routeid", false, "ROUTEID");
        public final static Property Wayid = new Property(2, String.class, "wayid", false, "WAYID");
        public final static Property Beginprovince = new Property(3, String.class, "beginprovince", false, "BEGINPROVINCE");
        public final static Property Begincity = new Property(4, String.class, "begincity", false, "BEGINCITY");
        public final static Property Beginroutename = new Property(5, String.class, "beginroutename", false, "BEGINROUTENAME");
        public final static Property Beginlng = new Property(6, String.class, "beginlng", false, "BEGINLNG");
        public final static Property Beginlat = new Property(7, String.class, "beginlat", false, "BEGINLAT");
        public final static Property Daynum = new Property(8, String.class, "daynum", false, "DAYNUM");
        public final static Property Parentid = new Property(9, String.class, "parentid", false, "PARENTID");
        public final static Property Addtime = new Property(10, String.class, "addtime", false, "ADDTIME");
        public final static Property Endlng = new Property(11, String.class, "endlng", false, "ENDLNG");
        public final static Property Endlat = new Property(12, String.class, "endlat", false, "ENDLAT");
        public final static Property Trackset = new Property(13, String.class, "trackset", false, "TRACKSET");
        public final static Property Endprovince = new Property(14, String.class, "endprovince", false, "ENDPROVINCE");
        public final static Property Endcity = new Property(15, String.class, "endcity", false, "ENDCITY");
        public final static Property Endroutename = new Property(16, String.class, "endroutename", false, "ENDROUTENAME");
        public final static Property Routedescid = new Property(17, String.class, "routedescid", false, "ROUTEDESCID");
        public final static Property Title = new Property(18, String.class, "title", false, "TITLE");
        public final static Property Content = new Property(19, String.class, "content", false, "CONTENT");
    };


    public WayBookDao(DaoConfig config) {
        super(config);
    }
    
    public WayBookDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true a second call does nothing instead of failing;
        // DaoMaster.OpenHelper passes false because a new database file has no table yet.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // INTEGER PRIMARY KEY makes _id an alias of SQLite's rowid, so an insert with a NULL id
        // gets the next free id; no other column is NOT NULL, so every text field may be null.
        db.execSQL("CREATE TABLE " + constraint + "'WAY_BOOK' (" +
                "'_id' INTEGER PRIMARY KEY," + // 0: id
                "'ROUTEID' TEXT," + // 1: routeid
                "'WAYID' TEXT," + // 2: wayid
                "'BEGINPROVINCE' TEXT," + // 3: beginprovince
                "'BEGINCITY' TEXT," + // 4: begincity
                "'BEGINROUTENAME' TEXT," + // 5: beginroutename
                "'BEGINLNG' TEXT," + // 6: beginlng
                "'BEGINLAT' TEXT," + // 7: beginlat
                "'DAYNUM' TEXT," + // 8: daynum
                "'PARENTID' TEXT," + // 9: parentid
                "'ADDTIME' TEXT," + // 10: addtime
                "'ENDLNG' TEXT," + // 11: endlng
                "'ENDLAT' TEXT," + // 12: endlat
                "'TRACKSET' TEXT," + // 13: trackset
                "'ENDPROVINCE' TEXT," + // 14: endprovince
                "'ENDCITY' TEXT," + // 15: endcity
                "'ENDROUTENAME' TEXT," + // 16: endroutename
                "'ROUTEDESCID' TEXT," + // 17: routedescid
                "'TITLE' TEXT," + // 18: title
                "'CONTENT' TEXT);"); // 19: content
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an SQL error;
        // DevOpenHelper passes true.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'WAY_BOOK'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, WayBook entity) {
        // The statement may be used again for the next entity, so old bindings are cleared first;
        // a null field is then simply not bound and reads as NULL instead of keeping the previous
        // entity's value.
        stmt.clearBindings();
 
        // Bind indices start at 1, so each is the property ordinal plus one: id binds at 1,
        // content at 20. A null id leaves _id NULL and SQLite picks a new row id on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // Every text field follows one rule: bound when non-null, otherwise left NULL; an empty
        // string is bound as an empty string, not as NULL.
        String routeid = entity.getRouteid();
        if (routeid != null) {
            stmt.bindString(2, routeid);
        }
 
        String wayid = entity.getWayid();
        if (wayid != null) {
            stmt.bindString(3, wayid);
        }
 
        String beginprovince = entity.getBeginprovince();
        if (beginprovince != null) {
            stmt.bindString(4, beginprovince);
        }
 
        String begincity = entity.getBegincity();
        if (begincity != null) {
            stmt.bindString(5, begincity);
        }
 
        String beginroutename = entity.getBeginroutename();
        if (beginroutename != null) {
            stmt.bindString(6, beginroutename);
        }
 
        String beginlng = entity.getBeginlng();
        if (beginlng != null) {
            stmt.bindString(7, beginlng);
        }
 
        String beginlat = entity.getBeginlat();
        if (beginlat != null) {
            stmt.bindString(8, beginlat);
        }
 
        String daynum = entity.getDaynum();
        if (daynum != null) {
            stmt.bindString(9, daynum);
        }
 
        String parentid = entity.getParentid();
        if (parentid != null) {
            stmt.bindString(10, parentid);
        }
 
        String addtime = entity.getAddtime();
        if (addtime != null) {
            stmt.bindString(11, addtime);
        }
 
        String endlng = entity.getEndlng();
        if (endlng != null) {
            stmt.bindString(12, endlng);
        }
 
        String endlat = entity.getEndlat();
        if (endlat != null) {
            stmt.bindString(13, endlat);
        }
 
        String trackset = entity.getTrackset();
        if (trackset != null) {
            stmt.bindString(14, trackset);
        }
 
        String endprovince = entity.getEndprovince();
        if (endprovince != null) {
            stmt.bindString(15, endprovince);
        }
 
        String endcity = entity.getEndcity();
        if (endcity != null) {
            stmt.bindString(16, endcity);
        }
 
        String endroutename = entity.getEndroutename();
        if (endroutename != null) {
            stmt.bindString(17, endroutename);
        }
 
        String routedescid = entity.getRoutedescid();
        if (routedescid != null) {
            stmt.bindString(18, routedescid);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(19, title);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(20, content);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, 0 for a plain query on this
        // table; the isNull check gives a null key for a NULL _id, which getLong alone would not.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public WayBook readEntity(Cursor cursor, int offset) {
        // Each column is read at offset plus its ordinal, in constructor argument order, and a SQL
        // NULL always becomes a Java null rather than 0 or an empty string. Example: with offset
        // 3, title is read from column 21.
        WayBook entity = new WayBook(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // routeid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // wayid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // beginprovince
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // begincity
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // beginroutename
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // beginlng
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // beginlat
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // daynum
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // parentid
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // addtime
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // endlng
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // endlat
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // trackset
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // endprovince
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // endcity
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // endroutename
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // routedescid
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // title
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19) // content
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, WayBook entity, int offset) {
        // Fills an existing object in place with the same offsets as the constructor form, so
        // whoever holds that object sees the stored values without a new instance.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRouteid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setWayid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setBeginprovince(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setBegincity(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setBeginroutename(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setBeginlng(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setBeginlat(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setDaynum(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setParentid(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setAddtime(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setEndlng(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setEndlat(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setTrackset(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setEndprovince(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setEndcity(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setEndroutename(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setRoutedescid(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setTitle(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setContent(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(WayBook entity, long rowId) {
        // rowId is the id SQLite gave the inserted row; writing it into the entity lets the caller
        // read the id right after insert, and returning it hands the same key to greenDAO.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(WayBook entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // true tells greenDAO that loaded entities can be changed in place, through readEntity
        // with an existing object and bindValues.
        return true;
    }
    
}
