/*
 * Owns the single WayBookDao: the constructor copies its config, attaches an identity scope of the
 * requested type, then builds and registers the DAO for WayBook; clear() later empties that scope.
 */
package com.evvatec.tsxz.dao.waybook;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * {@inheritDoc}
 * 
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig wayBookDaoConfig;

    private final WayBookDao wayBookDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps this session's scope separate; a map lacking WayBookDao.class makes
        // clone() run on null.
        wayBookDaoConfig = daoConfigMap.get(WayBookDao.class).clone();
        wayBookDaoConfig.initIdentityScope(type);

        wayBookDao = new WayBookDao(wayBookDaoConfig, this);

        registerDao(WayBook.class, wayBookDao);
    }
    
    public void clear() {
        wayBookDaoConfig.getIdentityScope().clear();
    }

    public WayBookDao getWayBookDao() {
        return wayBookDao;
    }

}
