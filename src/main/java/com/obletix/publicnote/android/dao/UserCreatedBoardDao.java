/*
 * Maps board records to and from the SQLite table USER_CREATED_BOARD through greenDAO's
 * AbstractDao, keyed by a Long row id. The nested property list, the CREATE TABLE column order,
 * the bind positions in bindValues and the cursor offsets in both readEntity methods all follow
 * the same 0-to-12 ordering, so a column that is added or moved must change in every one of them
 * together. Inserts flow through bindValues, after which updateKeyAfterInsert copies the new row
 * id back into the entity; reads flow through readKey and readEntity. queryByUserId keeps one
 * lazily built query that later calls reuse.
 */
package com.obletix.publicnote.android.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.obletix.publicnote.android.dao.entities.UserCreatedBoard;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/**
 * DAO for table "USER_CREATED_BOARD".
 */
public class UserCreatedBoardDao extends AbstractDao<UserCreatedBoard, Long> {

    /**
     * Table name for the base class and callers; it matches the literal in createTable and
     * dropTable, so a rename must touch all three.
     */
    public static final String TABLENAME = "USER_CREATED_BOARD";

    /**
     * Properties of entity UserCreatedBoard.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each property's first argument is its ordinal, which is both its cursor offset from the
         * row start and one less than its bind index; Id is the primary key and maps to the column
         * _id.
         */
        public final static de.greenrobot.dao.Property Id = new de.greenrobot.dao.Property(0, Long.class, "id", true, "_id");
        public final static de.greenrobot.dao.Property UserId = new de.greenrobot.dao.Property(1, String.class, "userId", false, "USER_ID");
        public final static de.greenrobot.dao.Property BoardId = new de.greenrobot.dao.Property(2, String.class, "boardId", false, "BOARD_ID");
        public final static de.greenrobot.dao.Property CreatorId = new de.greenrobot.dao.Property(3, String.class, "creatorId", false, "CREATOR_ID");
        public final static de.greenrobot.dao.Property CreatorName = new de.greenrobot.dao.Property(4, String.class, "creatorName", false, "CREATOR_NAME");
        public final static de.greenrobot.dao.Property Name = new de.greenrobot.dao.Property(5, String.class, "name", false, "NAME");
        public final static de.greenrobot.dao.Property Label = new de.greenrobot.dao.Property(6, String.class, "label", false, "LABEL");
        public final static de.greenrobot.dao.Property Addr = new de.greenrobot.dao.Property(7, String.class, "addr", false, "ADDR");
        public final static de.greenrobot.dao.Property Lat = new de.greenrobot.dao.Property(8, Double.class, "lat", false, "LAT");
        public final static de.greenrobot.dao.Property Lng = new de.greenrobot.dao.Property(9, Double.class, "lng", false, "LNG");
        public final static de.greenrobot.dao.Property PoiUid = new de.greenrobot.dao.Property(10, String.class, "poiUid", false, "POI_UID");
        public final static de.greenrobot.dao.Property NoteCount = new de.greenrobot.dao.Property(11, Long.class, "noteCount", false, "NOTE_COUNT");
        /**
         * The last ordinal is 12, so a full row spans thirteen columns starting at the given
         * offset.
         */
        public final static de.greenrobot.dao.Property UnReadNoteCount = new de.greenrobot.dao.Property(12, Integer.class, "unReadNoteCount", false, "UN_READ_NOTE_COUNT");
    }

    /**
     * Session passed in at construction, kept so attachEntity can hand it to every entity this DAO
     * attaches.
     */
    private DaoSession daoSession;

    public UserCreatedBoardDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement begins "CREATE TABLE IF NOT EXISTS
        // 'USER_CREATED_BOARD' (", so a repeated call on an existing table does nothing instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'USER_CREATED_BOARD' (" +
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
        // With ifExists false, dropping a missing table makes execSQL throw; with true the call is
        // a no-op.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'USER_CREATED_BOARD'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, UserCreatedBoard entity) {
        // Null fields below are skipped rather than bound, so clearing first makes those positions
        // bind as NULL instead of keeping a value bound by an earlier use of the same statement.
        stmt.clearBindings();
 
        // A null id leaves position 1 as NULL, letting the AUTOINCREMENT primary key pick the row
        // id on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // userId and boardId are bound without a null check to match their NOT NULL columns;
        // Android's bindString throws IllegalArgumentException on null, so an entity missing
        // either cannot be written.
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
 
        // Bind index is ordinal plus one: lat has ordinal 8 and goes to position 9, lng (ordinal
        // 9) to position 10.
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
 
        // The Integer is widened to long for bindLong; readEntity reads it back with getInt,
        // narrowing it to 32 bits.
        Integer unReadNoteCount = entity.getUnReadNoteCount();
        if (unReadNoteCount != null) {
            stmt.bindLong(13, unReadNoteCount);
        }
    }

    /** @inheritdoc */
    @Override
    protected void attachEntity(UserCreatedBoard entity) {
        super.attachEntity(entity);
        // Runs after the base attach so every entity attached here carries this DAO's session,
        // letting the entity's own code reach it.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is at offset + 0; the isNull check makes a NULL id column yield null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public UserCreatedBoard readEntity(Cursor cursor, int offset) {
        // offset lets the row begin past other columns in the cursor; each value is read at offset
        // plus its ordinal, with userId and boardId read directly because their columns are NOT
        // NULL, and every other column mapped to null when it is SQL NULL.
        UserCreatedBoard entity = new UserCreatedBoard(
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
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UserCreatedBoard entity, int offset) {
        // Overwrites every field of an existing object from the row in the same ordinal order,
        // setting nullable fields to null where the column is NULL, so no stale value survives.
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
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(UserCreatedBoard entity, long rowId) {
        // Called after an insert with SQLite's row id; for example rowId 42 sets id to 42, so the
        // entity and the row share that key from then on.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(UserCreatedBoard entity) {
        // A null entity yields a null key instead of a NullPointerException; an entity never
        // inserted also yields null through its unset id.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // True fits this DAO's use of setters on existing entities in updateKeyAfterInsert and the
        // three-argument readEntity.
        return true;
    }

    /**
     * Built on the first call to queryByUserId and shared by all later calls, across threads.
     */
    private Query<UserCreatedBoard> query;

    /** Returns the boards whose user id matches the given value; the query is built once and reused. */
    public List<UserCreatedBoard> queryByUserId(String userId) {
        // Locking on the DAO ensures only one thread builds and stores the query when several call
        // at once.
        synchronized (this) {
            if (query == null) {
                QueryBuilder<UserCreatedBoard> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0 in the WHERE clause; the real user id is set
                // on each call below.
                queryBuilder.where(Properties.UserId.eq(null));
                query = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own copy, so setting the parameter here cannot
        // change what another thread's call is running.
        Query<UserCreatedBoard> query = this.query.forCurrentThread();
        query.setParameter(0, userId);
        // Returns every matching row as a list; a user id with no rows gives an empty list.
        return query.list();
    }

}
