/*
 * Maps UserCollectedBoard objects to rows of the USER_COLLECTED_BOARD SQLite table and back,
 * through greenDAO's AbstractDao. The Properties ordinals, the CREATE TABLE columns, the bind
 * indices in bindValues (ordinal+1) and the cursor offsets in both readEntity methods share one
 * order, so all of them change together. The base class drives the calls: bindValues for writes,
 * readKey and readEntity for reads, updateKeyAfterInsert after an insert, and attachEntity to give
 * each entity the DaoSession. queryByUserId builds one USER_ID query lazily under the DAO's lock
 * and runs a per-thread copy with the caller's id.
 */
package com.obletix.publicnote.android.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.obletix.publicnote.android.dao.entities.UserCollectedBoard;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/** 
 * DAO for table "USER_COLLECTED_BOARD".
*/
public class UserCollectedBoardDao extends AbstractDao<UserCollectedBoard, Long> {

    /**
     * Must match the quoted table name in createTable and dropTable.
     */
    public static final String TABLENAME = "USER_COLLECTED_BOARD";

    /**
     * Properties of entity UserCollectedBoard.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column position shared by the schema and cursor reads. Only id
         * is flagged as primary key, mapped to _id.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property userId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property boardId = new Property(2, String.class, "boardId", false, "BOARD_ID");
        public final static Property creatorId = new Property(3, String.class, "creatorId", false, "CREATOR_ID");
        public final static Property creatorName = new Property(4, String.class, "creatorName", false, "CREATOR_NAME");
        public final static Property name = new Property(5, String.class, "name", false, "NAME");
        public final static Property label = new Property(6, String.class, "label", false, "LABEL");
        public final static Property addr = new Property(7, String.class, "addr", false, "ADDR");
        public final static Property lat = new Property(8, Double.class, "lat", false, "LAT");
        public final static Property lng = new Property(9, Double.class, "lng", false, "LNG");
        public final static Property poiUid = new Property(10, String.class, "poiUid", false, "POI_UID");
        public final static Property noteCount = new Property(11, Long.class, "noteCount", false, "NOTE_COUNT");
        /**
         * Integer in Java, but stored in an INTEGER column through bindLong and read back with
         * getInt.
         */
        public final static Property unReadNoteCount = new Property(12, Integer.class, "unReadNoteCount", false, "UN_READ_NOTE_COUNT");
    }

    /**
     * Held so that attachEntity can pass this session to every attached UserCollectedBoard.
     */
    private DaoSession daoSession;

    /**
     * Null until the first queryByUserId call builds it; reused by later calls.
     */
    private Query<UserCollectedBoard> userIdQuery;

    public UserCollectedBoardDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With false, CREATE TABLE fails if the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only USER_ID and BOARD_ID are NOT NULL, which matches the unconditional binds and the
        // reads without isNull elsewhere. An unbound _id is filled by AUTOINCREMENT.
        db.execSQL("CREATE TABLE " + constraint + "'USER_COLLECTED_BOARD' (" +
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'USER_ID' TEXT NOT NULL ," + // 1: userId
                "'BOARD_ID' TEXT NOT NULL ," + // 2: boardId
                "'CREATOR_ID' TEXT," + // 3: creatorId
                "'CREATOR_NAME' TEXT," + // 4: creatorName
                "'NAME' TEXT," + // 5: name
                "'LABEL' TEXT," + // 6: label
                "'ADDR' TEXT," + // 7: addr
                "'LAT' REAL," + // 8: lat
                "'LNG' REAL," + // 9: lng
                "'POI_UID' TEXT," + // 10: poiUid
                "'NOTE_COUNT' INTEGER," + // 11: noteCount
                "'UN_READ_NOTE_COUNT' INTEGER);"); // 12: unReadNoteCount
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without IF EXISTS, dropping an absent table raises an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'USER_COLLECTED_BOARD'";
        db.execSQL(sql);
    }

    /**
     * Each field binds at its Property ordinal plus one, since SQLite bind indices start at 1. For
     * example, poiUid has ordinal 10 and binds at 11.
     */
    protected void bindValues(SQLiteStatement stmt, UserCollectedBoard entity) {
        // Clears values left from the previous entity on this reused statement, so skipped null
        // fields are written as NULL.
        stmt.clearBindings();
 
        // A null id stays unbound so SQLite assigns the key on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bound without a null check because both columns are NOT NULL. Android's bindString
        // rejects null, so callers must set userId and boardId before saving.
        stmt.bindString(2, entity.getUserId());
        stmt.bindString(3, entity.getBoardId());
 
        String creatorId = entity.getCreatorId();
        if (creatorId != null) {
            stmt.bindString(4, creatorId);
        }
 
        String creatorName = entity.getCreatorName();
        if (creatorName != null) {
            stmt.bindString(5, creatorName);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(6, name);
        }
 
        String label = entity.getLabel();
        if (label != null) {
            stmt.bindString(7, label);
        }
 
        String addr = entity.getAddr();
        if (addr != null) {
            stmt.bindString(8, addr);
        }
 
        Double lat = entity.getLat();
        if (lat != null) {
            stmt.bindDouble(9, lat);
        }
 
        Double lng = entity.getLng();
        if (lng != null) {
            stmt.bindDouble(10, lng);
        }
 
        String poiUid = entity.getPoiUid();
        if (poiUid != null) {
            stmt.bindString(11, poiUid);
        }
 
        Long noteCount = entity.getNoteCount();
        if (noteCount != null) {
            stmt.bindLong(12, noteCount);
        }
 
        // Widened from int to long for binding; getInt narrows it back when read.
        Integer unReadNoteCount = entity.getUnReadNoteCount();
        if (unReadNoteCount != null) {
            stmt.bindLong(13, unReadNoteCount);
        }
    }

    /**
     * The entity receives the session only after the base class has attached it.
     */
    protected void attachEntity(UserCollectedBoard entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /**
     * Reads _id from the first column of this entity's slice of the row, or null when it is NULL.
     */
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Reads thirteen columns from offset to offset+12, so the entity can be read from inside a
     * wider row. USER_ID and BOARD_ID skip isNull because NULL is not allowed there.
     */
    public UserCollectedBoard readEntity(Cursor cursor, int offset) {
        UserCollectedBoard entity = new UserCollectedBoard(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // userId
            cursor.getString(offset + 2), // boardId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // creatorId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // creatorName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // name
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // label
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // addr
            cursor.isNull(offset + 8) ? null : cursor.getDouble(offset + 8), // lat
            cursor.isNull(offset + 9) ? null : cursor.getDouble(offset + 9), // lng
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // poiUid
            cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11), // noteCount
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12) // unReadNoteCount
        );
        return entity;
    }
     
    /**
     * Refreshes an existing instance from the same positions as the constructor-based reader; the
     * two must stay aligned.
     */
    public void readEntity(Cursor cursor, UserCollectedBoard entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.getString(offset + 1));
        entity.setBoardId(cursor.getString(offset + 2));
        entity.setCreatorId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCreatorName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLabel(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAddr(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setLat(cursor.isNull(offset + 8) ? null : cursor.getDouble(offset + 8));
        entity.setLng(cursor.isNull(offset + 9) ? null : cursor.getDouble(offset + 9));
        entity.setPoiUid(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setNoteCount(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
        entity.setUnReadNoteCount(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
     }
    
    /**
     * Stores the SQLite-assigned row id in the entity and returns it as the key.
     */
    protected Long updateKeyAfterInsert(UserCollectedBoard entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * Null-safe: a null entity or one never inserted both yield a null key.
     */
    public Long getKey(UserCollectedBoard entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Reports that instances may be modified in place, which lets the base class write the new row
     * id back after insert and refresh existing objects.
     */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    /** Returns the boards collected by the given user. */
    public List<UserCollectedBoard> queryByUserId(String userId) {
        // Guards the one-time build so concurrent first callers share one cached query.
        synchronized (this) {
            if (userIdQuery == null) {
                QueryBuilder<UserCollectedBoard> queryBuilder = queryBuilder();
                // The null marks parameter 0, which each call replaces with the real user id.
                queryBuilder.where(Properties.userId.eq(null));
                userIdQuery = queryBuilder.build();
            }
        }
        // Works on a per-thread copy so setting the parameter never changes the query another
        // thread is running. The result holds every row whose USER_ID equals the argument, and an
        // empty list when none match.
        Query<UserCollectedBoard> query = userIdQuery.forCurrentThread();
        query.setParameter(0, userId);
        return query.list();
    }

}
