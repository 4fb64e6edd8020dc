/*
 * Read-only greenDAO DAO for the PROVINCE table, shaped like CityDao but with four columns.
 * Properties maps fields to columns and offsets, readEntity builds a Province from a cursor row,
 * and every write path throws UnsupportedOperationException.
 */
package com.obletix.publicnote.android.defaultgps.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.obletix.publicnote.android.defaultgps.dao.entities.Province;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "PROVINCE" of the bundled DefaultGPS database (read only).
 */
public class ProvinceDao extends AbstractDao<Province, Long> {

    public static final String TABLENAME = "PROVINCE";

    /**
     * Properties of entity Province.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 3 equal the column order in createTable and the offsets in readEntity, so
         * adding a column means updating all three places together.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property name = new Property(1, String.class, "name", false, "NAME");
        public final static Property lng = new Property(2, Double.class, "lng", false, "LNG");
        public final static Property lat = new Property(3, Double.class, "lat", false, "LAT");
    }

    public ProvinceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The constraint is an empty string when ifNotExists is false, so the plain CREATE TABLE
        // fails if PROVINCE already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'PROVINCE' (" +
                "'_id' INTEGER PRIMARY KEY ," +
                "'NAME' TEXT," +
                "'LNG' REAL," +
                "'LAT' REAL);");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Province entity) {
        // Every insert and update goes through bindValues, so this throw blocks all writes to the
        // bundled data.
        throw new UnsupportedOperationException("the DefaultGPS database is read only");
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // _id is the first column, at offset 0; a NULL key yields null instead of 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Province readEntity(Cursor cursor, int offset) {
        // Every column here is nullable, so each one is checked with isNull before it is read.
        return new Province(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
            cursor.isNull(offset + 2) ? null : cursor.getDouble(offset + 2),
            cursor.isNull(offset + 3) ? null : cursor.getDouble(offset + 3));
    }

    @Override
    public void readEntity(Cursor cursor, Province entity, int offset) {
        // Reusing an existing Province object for a row is refused; only readEntity(Cursor, int),
        // which builds a new object, is supported.
        throw new UnsupportedOperationException("the DefaultGPS database is read only");
    }

    @Override
    protected Long updateKeyAfterInsert(Province entity, long rowId) {
        return rowId;
    }

    @Override
    public Long getKey(Province entity) {
        // A null entity has no key, so null is returned instead of dereferencing it.
        return entity == null ? null : entity.getId();
    }

    @Override
    protected boolean isEntityUpdateable() {
        return false;
    }
}
