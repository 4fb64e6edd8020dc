package com.obletix.publicnote.android.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.obletix.publicnote.android.dao.entities.UserCollectedBoard;

import de.greenrobot.dao.b.e;
import de.greenrobot.dao.b.f;

import java.util.List;

/** 
 * DAO for table "USER_COLLECTED_BOARD".
*/
public class UserCollectedBoardDao extends de.greenrobot.dao.a_2 {

    public static final String TABLENAME = "USER_COLLECTED_BOARD";

    /**
     * Properties of entity UserCollectedBoard.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static de.greenrobot.dao.f id = new de.greenrobot.dao.f(0, Long.class, "id", true, "_id");
        public final static de.greenrobot.dao.f userId = new de.greenrobot.dao.f(1, String.class, "userId", false, "USER_ID");
        public final static de.greenrobot.dao.f boardId = new de.greenrobot.dao.f(2, String.class, "boardId", false, "BOARD_ID");
        public final static de.greenrobot.dao.f creatorId = new de.greenrobot.dao.f(3, String.class, "creatorId", false, "CREATOR_ID");
        public final static de.greenrobot.dao.f creatorName = new de.greenrobot.dao.f(4, String.class, "creatorName", false, "CREATOR_NAME");
        public final static de.greenrobot.dao.f name = new de.greenrobot.dao.f(5, String.class, "name", false, "NAME");
        public final static de.greenrobot.dao.f label = new de.greenrobot.dao.f(6, String.class, "label", false, "LABEL");
        public final static de.greenrobot.dao.f addr = new de.greenrobot.dao.f(7, String.class, "addr", false, "ADDR");
        public final static de.greenrobot.dao.f lat = new de.greenrobot.dao.f(8, Double.class, "lat", false, "LAT");
        public final static de.greenrobot.dao.f lng = new de.greenrobot.dao.f(9, Double.class, "lng", false, "LNG");
        public final static de.greenrobot.dao.f poiUid = new de.greenrobot.dao.f(10, String.class, "poiUid", false, "POI_UID");
        public final static de.greenrobot.dao.f noteCount = new de.greenrobot.dao.f(11, Long.class, "noteCount", false, "NOTE_COUNT");
        public final static de.greenrobot.dao.f unReadNoteCount = new de.greenrobot.dao.f(12, Integer.class, "unReadNoteCount", false, "UN_READ_NOTE_COUNT");
    }

    private DaoSession daoSession;

    private e<UserCollectedBoard> userIdQuery;

    // Library callbacks, forwarded to the typed methods below.
    @Override
    public Object a(Object entity) {
        return getKey((UserCollectedBoard) entity);
    }

    @Override
    protected Object a(Object entity, long rowId) {
        return updateKeyAfterInsert((UserCollectedBoard) entity, rowId);
    }

    @Override
    public void a(Cursor cursor, Object entity, int offset) {
        readEntity(cursor, (UserCollectedBoard) entity, offset);
    }

    @Override
    protected void a(SQLiteStatement stmt, Object entity) {
        bindValues(stmt, (UserCollectedBoard) entity);
    }

    @Override
    protected void b(Object entity) {
        attachEntity((UserCollectedBoard) entity);
    }

    @Override
    public Object c(Cursor cursor, int offset) {
        return readKey(cursor, offset);
    }

    @Override
    public Object d(Cursor cursor, int offset) {
        return readEntity(cursor, offset);
    }

    public UserCollectedBoardDao(de.greenrobot.dao.a.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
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
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'USER_COLLECTED_BOARD'";
        db.execSQL(sql);
    }

    protected void bindValues(SQLiteStatement stmt, UserCollectedBoard entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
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
 
        Integer unReadNoteCount = entity.getUnReadNoteCount();
        if (unReadNoteCount != null) {
            stmt.bindLong(13, unReadNoteCount);
        }
    }

    protected void attachEntity(UserCollectedBoard entity) {
        super.b(entity);
        entity.__setDaoSession(daoSession);
    }

    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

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
    
    protected Long updateKeyAfterInsert(UserCollectedBoard entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    public Long getKey(UserCollectedBoard entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    protected boolean a() {
        return true;
    }
    
    /** Returns the boards collected by the given user. */
    public List<UserCollectedBoard> queryByUserId(String userId) {
        synchronized (this) {
            if (userIdQuery == null) {
                f<UserCollectedBoard> queryBuilder = g();
                queryBuilder.a(Properties.userId.a(null));
                userIdQuery = queryBuilder.a();
            }
        }
        e<UserCollectedBoard> query = userIdQuery.b();
        query.a(0, userId);
        return query.c();
    }

}
