/*
 * Read-only greenDAO DAO for the CITY table. Properties maps each entity field to a column and a
 * cursor offset, readKey and readEntity turn a cursor row into a City, and every write path throws
 * UnsupportedOperationException. DaoSession creates it with its own cloned DaoConfig.
 */
package com.obletix.publicnote.android.defaultgps.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.obletix.publicnote.android.defaultgps.dao.entities.City;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "CITY" of the bundled DefaultGPS database (read only).
 */
public class CityDao extends AbstractDao<City, Long> {

    public static final String TABLENAME = "CITY";

    /**
     * Properties of entity City.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinals 0 to 4 must match both the column order in createTable and the offsets used
         * in readEntity; for example, LNG is ordinal 3, so it is read at offset + 3.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property name = new Property(1, String.class, "name", false, "NAME");
        /**
         * Typed as primitive long because PROVINCE_ID is NOT NULL in the schema.
         */
        public final static Property provinceId = new Property(2, long.class, "provinceId", false, "PROVINCE_ID");
        public final static Property lng = new Property(3, Double.class, "lng", false, "LNG");
        public final static Property lat = new Property(4, Double.class, "lat", false, "LAT");
    }

    public CityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS 'CITY' (...), so
        // running it on a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'CITY' (" +
                "'_id' INTEGER PRIMARY KEY ," +
                "'NAME' TEXT," +
                "'PROVINCE_ID' INTEGER NOT NULL ," +
                "'LNG' REAL," +
                "'LAT' REAL);");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, City entity) {
        // greenDAO binds values for every insert and update, so throwing here makes all writes
        // through this DAO fail.
        throw new UnsupportedOperationException("the DefaultGPS database is read only");
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public City readEntity(Cursor cursor, int offset) {
        // Nullable columns are checked with isNull first, so an SQL NULL becomes a Java null
        // instead of 0; PROVINCE_ID skips the check because it is NOT NULL.
        return new City(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
            cursor.getLong(offset + 2),
            cursor.isNull(offset + 3) ? null : cursor.getDouble(offset + 3),
            cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4));
    }

    @Override
    public void readEntity(Cursor cursor, City entity, int offset) {
        // Filling an existing City object from a cursor is refused, so only the overload that
        // builds a new City can load rows.
        throw new UnsupportedOperationException("the DefaultGPS database is read only");
    }

    @Override
    protected Long updateKeyAfterInsert(City entity, long rowId) {
        return rowId;
    }

    @Override
    public Long getKey(City entity) {
        return entity == null ? null : entity.getId();
    }

    @Override
    protected boolean isEntityUpdateable() {
        return false;
    }
}
