/*
 * Maps UserAccount objects to rows of the USER_ACCOUNT SQLite table for greenDAO's AbstractDao.
 * Properties fixes each field's column index and column name, and createTable and dropTable run
 * the table's DDL. bindValues writes an entity into a prepared statement using 1-based parameter
 * positions, while readEntity reads a cursor at offset plus the 0-based column index. Both
 * therefore depend on the column order of the CREATE statement. The row id is the Long key and is
 * copied back into the entity after each insert.
 */
package com.obletix.publicnote.android.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.obletix.publicnote.android.dao.entities.UserAccount;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "USER_ACCOUNT".
 */
public class UserAccountDao extends AbstractDao<UserAccount, Long> {

    public static final String TABLENAME = "USER_ACCOUNT";

    /**
     * Properties of entity UserAccount.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key stored in column _id; every other ordinal matches its
         * column's position in the table and in the cursor.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property Token = new Property(2, String.class, "token", false, "TOKEN");
        public final static Property NickName = new Property(3, String.class, "nickName", false, "NICK_NAME");
        public final static Property Icon = new Property(4, String.class, "icon", false, "ICON");
        public final static Property Birthday = new Property(5, String.class, "birthday", false, "BIRTHDAY");
        public final static Property GenderInt = new Property(6, Integer.class, "genderInt", false, "GENDER_INT");
        public final static Property Area = new Property(7, String.class, "area", false, "AREA");
        public final static Property Province = new Property(8, String.class, "province", false, "PROVINCE");
        public final static Property City = new Property(9, String.class, "city", false, "CITY");
        public final static Property Country = new Property(10, String.class, "country", false, "COUNTRY");
        public final static Property DefaultGPS = new Property(11, String.class, "defaultGPS", false, "DEFAULT_GPS");
        public final static Property IsPush = new Property(12, Integer.class, "isPush", false, "IS_PUSH");
        public final static Property OpenId = new Property(13, String.class, "openId", false, "OPEN_ID");
        public final static Property Channel = new Property(14, String.class, "channel", false, "CHANNEL");
    }

    public UserAccountDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, creating over an existing table does nothing instead of raising
        // an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'USER_ACCOUNT' (" +
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'USER_ID' TEXT NOT NULL UNIQUE ," + // 1: userId
                "'TOKEN' TEXT," + // 2: token
                "'NICK_NAME' TEXT," + // 3: nickName
                "'ICON' TEXT," + // 4: icon
                "'BIRTHDAY' TEXT," + // 5: birthday
                "'GENDER_INT' INTEGER," + // 6: genderInt
                "'AREA' TEXT," + // 7: area
                "'PROVINCE' TEXT," + // 8: province
                "'CITY' TEXT," + // 9: city
                "'COUNTRY' TEXT," + // 10: country
                "'DEFAULT_GPS' TEXT," + // 11: defaultGPS
                "'IS_PUSH' INTEGER," + // 12: isPush
                "'OPEN_ID' TEXT," + // 13: openId
                "'CHANNEL' TEXT);"); // 14: channel
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true, dropping a missing table does nothing instead of raising an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'USER_ACCOUNT'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, UserAccount entity) {
        // Clearing matters because the statement is reused: a field that is null now would
        // otherwise keep the value bound for the previous entity, while an unbound parameter is
        // NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so AUTOINCREMENT assigns the row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // userId is bound without a null check, matching the NOT NULL column;
        // SQLiteStatement.bindString throws on null, so an entity without userId fails here.
        stmt.bindString(2, entity.getUserId());

        String token = entity.getToken();
        if (token != null) {
            stmt.bindString(3, token);
        }

        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(4, nickName);
        }

        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(5, icon);
        }

        String birthday = entity.getBirthday();
        if (birthday != null) {
            stmt.bindString(6, birthday);
        }

        Integer genderInt = entity.getGenderInt();
        if (genderInt != null) {
            // Integer fields are widened and bound with bindLong, since SQLite stores them as
            // INTEGER.
            stmt.bindLong(7, genderInt);
        }

        String area = entity.getArea();
        if (area != null) {
            stmt.bindString(8, area);
        }

        String province = entity.getProvince();
        if (province != null) {
            stmt.bindString(9, province);
        }

        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(10, city);
        }

        String country = entity.getCountry();
        if (country != null) {
            stmt.bindString(11, country);
        }

        String defaultGPS = entity.getDefaultGPS();
        if (defaultGPS != null) {
            stmt.bindString(12, defaultGPS);
        }

        Integer isPush = entity.getIsPush();
        if (isPush != null) {
            stmt.bindLong(13, isPush);
        }

        String openId = entity.getOpenId();
        if (openId != null) {
            stmt.bindString(14, openId);
        }

        String channel = entity.getChannel();
        if (channel != null) {
            stmt.bindString(15, channel);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so the key is read from
        // that first column; a NULL key reads as null, not 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public UserAccount readEntity(Cursor cursor, int offset) {
        UserAccount entity = new UserAccount();
        // Delegating keeps one column mapping for filling both new and existing entities.
        readEntity(cursor, entity, offset);
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UserAccount entity, int offset) {
        // Every column is null-checked, so NULL comes back as null rather than 0 or an empty
        // string.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setToken(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setNickName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIcon(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setBirthday(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setGenderInt(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setArea(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setProvince(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCity(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setCountry(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setDefaultGPS(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setIsPush(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setOpenId(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setChannel(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(UserAccount entity, long rowId) {
        // Copies the SQLite row id into the entity so it carries its key after insert; example:
        // the first insert into an empty table gives rowId 1 and id 1.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(UserAccount entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true tells the base class that rows of this entity may be updated in place.
        return true;
    }

}
