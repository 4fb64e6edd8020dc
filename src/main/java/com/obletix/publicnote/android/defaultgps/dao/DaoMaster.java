/*
 * Entry point to the bundled DefaultGPS database. The constructor registers the PROVINCE and CITY
 * DAO classes, newSession builds a DaoSession from their configs, and createAllTables or
 * DevOpenHelper set up the two tables.
 */
package com.obletix.publicnote.android.defaultgps.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1) of the bundled DefaultGPS database: provinces and cities.
 */
public class DaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        ProvinceDao.createTable(db, ifNotExists);
        CityDao.createTable(db, ifNotExists);
    }

    /** WARNING: Drops all tables on upgrade! */
    public static class DevOpenHelper extends SQLiteOpenHelper {
        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Plain CREATE TABLE is enough because onCreate runs on a new database and, through
            // onUpgrade, only after both tables have been dropped.
            createAllTables(db, false);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // This runs only when SCHEMA_VERSION rises above the stored version; both tables and
            // every row in them are dropped, then recreated empty.
            db.execSQL("DROP TABLE IF EXISTS 'PROVINCE'");
            db.execSQL("DROP TABLE IF EXISTS 'CITY'");
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(ProvinceDao.class);
        registerDaoClass(CityDao.class);
    }

    public DaoSession newSession() {
        // Default sessions use the Session identity scope, which caches loaded entities by key for
        // the life of that session.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
}
