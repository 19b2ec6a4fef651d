/*
 * Maps Img objects, each holding one image URI string, to the single-column IMG table through
 * greenDAO's AbstractDao. The key type is Void because the table has no primary key, and readKey,
 * getKey and updateKeyAfterInsert all return null. bindValues and both readEntity methods use the
 * one column at bind index 1 and cursor offset 0, matching the single Properties entry.
 */
package com.evvatec.tsxz.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table IMG.
*/
public class ImgDao extends AbstractDao<Img, Void> {

    public static final String TABLENAME = "IMG";

    /**
     * Properties of entity Img.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The only column, ordinal 0, which binds at index 1.
         */
        public final static Property Imguri = new Property(0, String.class, "imguri", false, "IMGURI");
    };


    public ImgDao(DaoConfig config) {
        super(config);
    }
    
    public ImgDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No PRIMARY KEY or UNIQUE constraint is declared, so the same URI can be stored in
        // several rows.
        db.execSQL("CREATE TABLE " + constraint + "'IMG' (" +
                "'IMGURI' TEXT);"); // 0: imguri
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'IMG'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Img entity) {
        // Clearing first means a null imguri is written as NULL rather than a value left over on a
        // reused statement.
        stmt.clearBindings();
 
        String imguri = entity.getImguri();
        if (imguri != null) {
            stmt.bindString(1, imguri);
        }
    }

    /** @inheritdoc */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        // There is no key column, so null comes back for every row.
        return null;
    }    

    /** @inheritdoc */
    @Override
    public Img readEntity(Cursor cursor, int offset) {
        // A NULL column gives an Img whose URI is null, not an empty string.
        Img entity = new Img(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0) // imguri
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Img entity, int offset) {
        entity.setImguri(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
     }
    
    /** @inheritdoc */
    @Override
    protected Void updateKeyAfterInsert(Img entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(Img entity) {
        // Returns null for any entity.
        return null;
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
