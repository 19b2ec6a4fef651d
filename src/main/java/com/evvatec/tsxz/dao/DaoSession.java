/*
 * Holds one set of DAOs bound to a single database, each with its own copy of the master's config
 * and a cache of the requested scope type. The constructor clones each config, sets up its cache,
 * builds the DAO on it and registers the DAO under its entity class, so that the base session's
 * generic insert, update and load calls can route an object to the right DAO. Objects cached in
 * one session are not shared with another session.
 */
package com.evvatec.tsxz.dao;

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

    private final DaoConfig detialRoadDaoConfig;
    private final DaoConfig detialRoad_DetaileDaoConfig;
    private final DaoConfig imgDaoConfig;
    private final DaoConfig qxRoadDaoConfig;
    private final DaoConfig dailyRoadDaoConfig;
    private final DaoConfig userInfoDaoConfig;

    private final DetialRoadDao detialRoadDao;
    private final DetialRoad_DetaileDao detialRoad_DetaileDao;
    private final ImgDao imgDao;
    private final QxRoadDao qxRoadDao;
    private final DailyRoadDao dailyRoadDao;
    private final UserInfoDao userInfoDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning gives this session a private config, so the cache that initIdentityScope sets up
        // belongs to this session alone.
        detialRoadDaoConfig = daoConfigMap.get(DetialRoadDao.class).clone();
        detialRoadDaoConfig.initIdentityScope(type);

        detialRoad_DetaileDaoConfig = daoConfigMap.get(DetialRoad_DetaileDao.class).clone();
        detialRoad_DetaileDaoConfig.initIdentityScope(type);

        imgDaoConfig = daoConfigMap.get(ImgDao.class).clone();
        imgDaoConfig.initIdentityScope(type);

        qxRoadDaoConfig = daoConfigMap.get(QxRoadDao.class).clone();
        qxRoadDaoConfig.initIdentityScope(type);

        dailyRoadDaoConfig = daoConfigMap.get(DailyRoadDao.class).clone();
        dailyRoadDaoConfig.initIdentityScope(type);

        userInfoDaoConfig = daoConfigMap.get(UserInfoDao.class).clone();
        userInfoDaoConfig.initIdentityScope(type);

        // DAOs are built only after every config has its identity scope, since each DAO takes its
        // cache from the config it is given; passing this session lets a DAO reach the session it
        // belongs to.
        detialRoadDao = new DetialRoadDao(detialRoadDaoConfig, this);
        detialRoad_DetaileDao = new DetialRoad_DetaileDao(detialRoad_DetaileDaoConfig, this);
        imgDao = new ImgDao(imgDaoConfig, this);
        qxRoadDao = new QxRoadDao(qxRoadDaoConfig, this);
        dailyRoadDao = new DailyRoadDao(dailyRoadDaoConfig, this);
        userInfoDao = new UserInfoDao(userInfoDaoConfig, this);

        // Keys are entity classes, not DAO classes: the session's generic calls find the DAO from
        // the class of the object passed in.
        registerDao(DetialRoad.class, detialRoadDao);
        registerDao(DetialRoad_Detaile.class, detialRoad_DetaileDao);
        registerDao(Img.class, imgDao);
        registerDao(QxRoad.class, qxRoadDao);
        registerDao(DailyRoad.class, dailyRoadDao);
        registerDao(UserInfo.class, userInfoDao);
    }
    
    /**
     * Empties only the cached objects of this session. The database rows stay as they are.
     */
    public void clear() {
        // After this, the next load of any row builds a new object from the database, so
        // references kept from earlier loads are no longer the instances the session hands out.
        detialRoadDaoConfig.getIdentityScope().clear();
        detialRoad_DetaileDaoConfig.getIdentityScope().clear();
        imgDaoConfig.getIdentityScope().clear();
        qxRoadDaoConfig.getIdentityScope().clear();
        dailyRoadDaoConfig.getIdentityScope().clear();
        userInfoDaoConfig.getIdentityScope().clear();
    }

    public DetialRoadDao getDetialRoadDao() {
        return detialRoadDao;
    }

    public DetialRoad_DetaileDao getDetialRoad_DetaileDao() {
        return detialRoad_DetaileDao;
    }

    public ImgDao getImgDao() {
        return imgDao;
    }

    public QxRoadDao getQxRoadDao() {
        return qxRoadDao;
    }

    public DailyRoadDao getDailyRoadDao() {
        return dailyRoadDao;
    }

    public UserInfoDao getUserInfoDao() {
        return userInfoDao;
    }

}
