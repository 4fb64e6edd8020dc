/*
 * Holds one ProvinceDao and one CityDao for a single session. Each DAO is built from its own copy
 * of the master's config, so its identity scope belongs to this session alone.
 */
package com.obletix.publicnote.android.defaultgps.dao;

import android.database.sqlite.SQLiteDatabase;

import com.obletix.publicnote.android.defaultgps.dao.entities.City;
import com.obletix.publicnote.android.defaultgps.dao.entities.Province;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    private final ProvinceDao provinceDao;
    private final CityDao cityDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // Both DAO classes must already be registered in daoConfigMap, as DaoMaster's constructor
        // does. Cloning gives this session its own config, so initIdentityScope does not touch
        // other sessions.
        DaoConfig provinceDaoConfig = daoConfigMap.get(ProvinceDao.class).clone();
        provinceDaoConfig.initIdentityScope(type);
        DaoConfig cityDaoConfig = daoConfigMap.get(CityDao.class).clone();
        cityDaoConfig.initIdentityScope(type);

        provinceDao = new ProvinceDao(provinceDaoConfig, this);
        cityDao = new CityDao(cityDaoConfig, this);

        // Registering by entity class lets the session's generic methods find the right DAO for a
        // Province or City.
        registerDao(Province.class, provinceDao);
        registerDao(City.class, cityDao);
    }

    public ProvinceDao getProvinceDao() {
        return provinceDao;
    }

    public CityDao getCityDao() {
        return cityDao;
    }
}
