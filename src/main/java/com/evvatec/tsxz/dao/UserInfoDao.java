/*
 * Maps UserInfo objects to and from the USER_INFO table for greenDAO. Unlike the track DAOs, the
 * key and latetime are primitive longs declared NOT NULL, so they are always bound and always read
 * without a null check, while the nineteen string columns keep the isNull and null-skip handling.
 * Properties ordinal n, CREATE TABLE position n, bind index n + 1 and cursor column offset + n all
 * name the same field. For example, latetime is ordinal 20, is bound at 21 and is read at offset +
 * 20. The AbstractDao base calls bindValues to write, readEntity and readKey to load, and getKey
 * and updateKeyAfterInsert to link objects to rows.
 */
package com.evvatec.tsxz.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table USER_INFO.
*/
public class UserInfoDao extends AbstractDao<UserInfo, Long> {

    /**
     * Must match the name in createTable and dropTable; greenDAO reads it when building the config
     * for this DAO.
     */
    public static final String TABLENAME = "USER_INFO";

    /**
     * Properties of entity UserInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The key uses long.class rather than Long.class because UserInfo.userid is a primitive,
         * which is why the column is declared NOT NULL.
         */
        public final static Property Userid = new Property(0, long.class, "userid", true, "USERID");
        public final static Property Acccount = new Property(1, String.class, "acccount", false, "ACCCOUNT");
        public final static Property Password = new Property(2, String.class, "password", false, "PASSWORD");
        public final static Property Nickname = new Property(3, String.class, "nickname", false, "NICKNAME");
        public final static Property Hxname = new Property(4, String.class, "hxname", false, "HXNAME");
        public final static Property Userimg = new Property(5, String.class, "userimg", false, "USERIMG");
        public final static Property Sex = new Property(6, String.class, "sex", false, "SEX");
        public final static Property Tel = new Property(7, String.class, "tel", false, "TEL");
        public final static Property Emergencytel = new Property(8, String.class, "emergencytel", false, "EMERGENCYTEL");
        public final static Property Udid = new Property(9, String.class, "udid", false, "UDID");
        public final static Property Userage = new Property(10, String.class, "userage", false, "USERAGE");
        public final static Property Userbirthday = new Property(11, String.class, "userbirthday", false, "USERBIRTHDAY");
        public final static Property Userbronlocation = new Property(12, String.class, "userbronlocation", false, "USERBRONLOCATION");
        public final static Property Useremail = new Property(13, String.class, "useremail", false, "USEREMAIL");
        public final static Property Userjob = new Property(14, String.class, "userjob", false, "USERJOB");
        public final static Property Userlive = new Property(15, String.class, "userlive", false, "USERLIVE");
        public final static Property Userschool = new Property(16, String.class, "userschool", false, "USERSCHOOL");
        public final static Property Usertruename = new Property(17, String.class, "usertruename", false, "USERTRUENAME");
        public final static Property Lat = new Property(18, String.class, "lat", false, "LAT");
        public final static Property Lng = new Property(19, String.class, "lng", false, "LNG");
        /**
         * Also primitive, so its column is NOT NULL and every saved row carries a value, 0 when
         * the object never had one set.
         */
        public final static Property Latetime = new Property(20, long.class, "latetime", false, "LATETIME");
    };


    /**
     * Creates the DAO with no session; the session constructor is the one DaoSession uses.
     */
    public UserInfoDao(DaoConfig config) {
        super(config);
    }
    
    public UserInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false, execSQL throws if USER_INFO already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // USERID is the key: one row per account, so saving a user again replaces it.
        db.execSQL("CREATE TABLE " + constraint + "'USER_INFO' (" +
                "'USERID' INTEGER PRIMARY KEY NOT NULL," + // 0: userid
                "'ACCCOUNT' TEXT," + // 1: acccount
                "'PASSWORD' TEXT," + // 2: password
                "'NICKNAME' TEXT," + // 3: nickname
                "'HXNAME' TEXT," + // 4: hxname
                "'USERIMG' TEXT," + // 5: userimg
                "'SEX' TEXT," + // 6: sex
                "'TEL' TEXT," + // 7: tel
                "'EMERGENCYTEL' TEXT," + // 8: emergencytel
                "'UDID' TEXT," + // 9: udid
                "'USERAGE' TEXT," + // 10: userage
                "'USERBIRTHDAY' TEXT," + // 11: userbirthday
                "'USERBRONLOCATION' TEXT," + // 12: userbronlocation
                "'USEREMAIL' TEXT," + // 13: useremail
                "'USERJOB' TEXT," + // 14: userjob
                "'USERLIVE' TEXT," + // 15: userlive
                "'USERSCHOOL' TEXT," + // 16: userschool
                "'USERTRUENAME' TEXT," + // 17: usertruename
                "'LAT' TEXT," + // 18: lat
                "'LNG' TEXT," + // 19: lng
                "'LATETIME' INTEGER NOT NULL);"); // 20: latetime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, execSQL throws when the table is already gone.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'USER_INFO'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, UserInfo entity) {
        // The statement is reused between rows, and null strings below are left unbound, so this
        // reset turns those slots into NULL instead of the previous user's values.
        stmt.clearBindings();
        // Bound unconditionally because the primitive cannot be null. The row's key is therefore
        // always the caller's value and never generated by SQLite. Inserting a second user with
        // the same userid through plain insert breaks the PRIMARY KEY constraint.
        stmt.bindLong(1, entity.getUserid());
 
        String acccount = entity.getAcccount();
        if (acccount != null) {
            // Strings are bound only when present; a null field leaves its slot NULL after
            // clearBindings.
            stmt.bindString(2, acccount);
        }
 
        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(3, password);
        }
 
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(4, nickname);
        }
 
        String hxname = entity.getHxname();
        if (hxname != null) {
            stmt.bindString(5, hxname);
        }
 
        String userimg = entity.getUserimg();
        if (userimg != null) {
            stmt.bindString(6, userimg);
        }
 
        String sex = entity.getSex();
        if (sex != null) {
            stmt.bindString(7, sex);
        }
 
        String tel = entity.getTel();
        if (tel != null) {
            stmt.bindString(8, tel);
        }
 
        String emergencytel = entity.getEmergencytel();
        if (emergencytel != null) {
            stmt.bindString(9, emergencytel);
        }
 
        String udid = entity.getUdid();
        if (udid != null) {
            stmt.bindString(10, udid);
        }
 
        String userage = entity.getUserage();
        if (userage != null) {
            stmt.bindString(11, userage);
        }
 
        String userbirthday = entity.getUserbirthday();
        if (userbirthday != null) {
            stmt.bindString(12, userbirthday);
        }
 
        String userbronlocation = entity.getUserbronlocation();
        if (userbronlocation != null) {
            stmt.bindString(13, userbronlocation);
        }
 
        String useremail = entity.getUseremail();
        if (useremail != null) {
            stmt.bindString(14, useremail);
        }
 
        String userjob = entity.getUserjob();
        if (userjob != null) {
            stmt.bindString(15, userjob);
        }
 
        String userlive = entity.getUserlive();
        if (userlive != null) {
            stmt.bindString(16, userlive);
        }
 
        String userschool = entity.getUserschool();
        if (userschool != null) {
            stmt.bindString(17, userschool);
        }
 
        String usertruename = entity.getUsertruename();
        if (usertruename != null) {
            stmt.bindString(18, usertruename);
        }
 
        String lat = entity.getLat();
        if (lat != null) {
            // Index 19 for ordinal 18: each string's bind index is one more than its ordinal.
            stmt.bindString(19, lat);
        }
 
        String lng = entity.getLng();
        if (lng != null) {
            stmt.bindString(20, lng);
        }
        // Bound without a null check since the value is a primitive, so an unset time is stored as
        // 0 and satisfies the NOT NULL column.
        stmt.bindLong(21, entity.getLatetime());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // No isNull check is needed because USERID is NOT NULL, so every row yields a key.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public UserInfo readEntity(Cursor cursor, int offset) {
        // userid and latetime are read directly with getLong because their columns cannot be NULL.
        // Every string column is checked with isNull first, so a NULL reads back as null rather
        // than the text "null" or an empty string.
        UserInfo entity = new UserInfo(
            cursor.getLong(offset + 0), // userid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // acccount
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // password
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // nickname
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // hxname
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // userimg
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // sex
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // tel
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // emergencytel
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // udid
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // userage
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // userbirthday
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // userbronlocation
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // useremail
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // userjob
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // userlive
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // userschool
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // usertruename
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // lat
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // lng
            cursor.getLong(offset + 20) // latetime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UserInfo entity, int offset) {
        // Refreshes an object that already exists, overwriting every field; string fields whose
        // columns are NULL become null.
        entity.setUserid(cursor.getLong(offset + 0));
        entity.setAcccount(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPassword(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setNickname(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setHxname(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUserimg(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSex(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTel(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setEmergencytel(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setUdid(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setUserage(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setUserbirthday(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setUserbronlocation(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setUseremail(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setUserjob(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setUserlive(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setUserschool(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setUsertruename(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setLat(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setLng(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setLatetime(cursor.getLong(offset + 20));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(UserInfo entity, long rowId) {
        // Because userid is always bound, the rowId SQLite returns equals the value the object
        // already had. For example, inserting userid 1005 returns 1005, and this line writes the
        // same number back.
        entity.setUserid(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(UserInfo entity) {
        // A non-null entity always gets a boxed key here, 0 if userid was never set; only a null
        // entity gives null.
        if(entity != null) {
            return entity.getUserid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // True allows UserInfo objects to be written back with update and refreshed in place
        // through the three-argument readEntity.
        return true;
    }
    
}
