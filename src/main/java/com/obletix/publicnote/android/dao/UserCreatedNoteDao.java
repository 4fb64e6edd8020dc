/*
 * Maps note records to and from the SQLite table USER_CREATED_NOTE through greenDAO's AbstractDao,
 * keyed by a Long row id. Twenty-two columns share one ordering, 0 to 21, across the property
 * list, the CREATE TABLE text, the bind positions in bindValues and the cursor offsets in both
 * readEntity methods, so any column change must be made in all of them at once. Writes go through
 * bindValues and then updateKeyAfterInsert, which stores the new row id on the entity; reads go
 * through readKey and readEntity. queryByUserId lazily builds one query on user id and reuses it
 * for later calls.
 */
package com.obletix.publicnote.android.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.obletix.publicnote.android.dao.entities.UserCreatedNote;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/**
 * DAO for table "USER_CREATED_NOTE".
 */
public class UserCreatedNoteDao extends AbstractDao<UserCreatedNote, Long> {

    /**
     * Same literal as in createTable and dropTable; renaming the table means changing all three
     * places.
     */
    public static final String TABLENAME = "USER_CREATED_NOTE";

    /**
     * Properties of entity UserCreatedNote.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the ordinal: the cursor offset of the column from the row start
         * and one less than its bind position. Only Id is marked as primary key, mapped to _id.
         */
        public final static de.greenrobot.dao.Property Id = new de.greenrobot.dao.Property(0, Long.class, "id", true, "_id");
        public final static de.greenrobot.dao.Property UserId = new de.greenrobot.dao.Property(1, String.class, "userId", false, "USER_ID");
        public final static de.greenrobot.dao.Property BoardId = new de.greenrobot.dao.Property(2, String.class, "boardId", false, "BOARD_ID");
        public final static de.greenrobot.dao.Property NoteId = new de.greenrobot.dao.Property(3, String.class, "noteId", false, "NOTE_ID");
        public final static de.greenrobot.dao.Property CreatorId = new de.greenrobot.dao.Property(4, String.class, "creatorId", false, "CREATOR_ID");
        public final static de.greenrobot.dao.Property CreatorName = new de.greenrobot.dao.Property(5, String.class, "creatorName", false, "CREATOR_NAME");
        public final static de.greenrobot.dao.Property CreatorIcon = new de.greenrobot.dao.Property(6, String.class, "creatorIcon", false, "CREATOR_ICON");
        /**
         * The birthday is kept as TEXT, stored and read back as given, with no date parsing in
         * this class.
         */
        public final static de.greenrobot.dao.Property CreatorBirthday = new de.greenrobot.dao.Property(7, String.class, "creatorBirthday", false, "CREATOR_BIRTHDAY");
        /**
         * Stored in an INTEGER column; bound through bindLong and read back with getInt.
         */
        public final static de.greenrobot.dao.Property CreatorGenderInt = new de.greenrobot.dao.Property(8, Integer.class, "creatorGenderInt", false, "CREATOR_GENDER_INT");
        /**
         * Held as a Long in an INTEGER column; this class applies no time unit or conversion.
         */
        public final static de.greenrobot.dao.Property CreateTime = new de.greenrobot.dao.Property(9, Long.class, "createTime", false, "CREATE_TIME");
        public final static de.greenrobot.dao.Property Content = new de.greenrobot.dao.Property(10, String.class, "content", false, "CONTENT");
        public final static de.greenrobot.dao.Property Addr = new de.greenrobot.dao.Property(11, String.class, "addr", false, "ADDR");
        public final static de.greenrobot.dao.Property Lat = new de.greenrobot.dao.Property(12, Double.class, "lat", false, "LAT");
        public final static de.greenrobot.dao.Property Lng = new de.greenrobot.dao.Property(13, Double.class, "lng", false, "LNG");
        public final static de.greenrobot.dao.Property PraiseCount = new de.greenrobot.dao.Property(14, Long.class, "praiseCount", false, "PRAISE_COUNT");
        public final static de.greenrobot.dao.Property ReplyCount = new de.greenrobot.dao.Property(15, Long.class, "replyCount", false, "REPLY_COUNT");
        public final static de.greenrobot.dao.Property AttentionCount = new de.greenrobot.dao.Property(16, Long.class, "attentionCount", false, "ATTENTION_COUNT");
        public final static de.greenrobot.dao.Property ShareCount = new de.greenrobot.dao.Property(17, Long.class, "shareCount", false, "SHARE_COUNT");
        public final static de.greenrobot.dao.Property ImageInfo = new de.greenrobot.dao.Property(18, String.class, "imageInfo", false, "IMAGE_INFO");
        public final static de.greenrobot.dao.Property BackgroundType = new de.greenrobot.dao.Property(19, String.class, "backgroundType", false, "BACKGROUND_TYPE");
        public final static de.greenrobot.dao.Property UnReadContent = new de.greenrobot.dao.Property(20, Integer.class, "unReadContent", false, "UN_READ_CONTENT");
        /**
         * The last ordinal is 21, so one row spans twenty-two cursor columns from the offset.
         */
        public final static de.greenrobot.dao.Property BoardName = new de.greenrobot.dao.Property(21, String.class, "boardName", false, "BOARD_NAME");
    }

    /**
     * Kept so attachEntity can give each attached entity the session this DAO belongs to.
     */
    private DaoSession daoSession;

    public UserCreatedNoteDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // When ifNotExists is true the statement starts "CREATE TABLE IF NOT EXISTS
        // 'USER_CREATED_NOTE' (" and leaves an existing table untouched; when false, an existing
        // table makes execSQL throw.
        db.execSQL("CREATE TABLE " + constraint + "'USER_CREATED_NOTE' (" +
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'USER_ID' TEXT NOT NULL ," + // 1: userId
                "'BOARD_ID' TEXT NOT NULL ," + // 2: boardId
                "'NOTE_ID' TEXT NOT NULL ," + // 3: noteId
                "'CREATOR_ID' TEXT," + // 4: creatorId
                "'CREATOR_NAME' TEXT," + // 5: creatorName
                "'CREATOR_ICON' TEXT," + // 6: creatorIcon
                "'CREATOR_BIRTHDAY' TEXT," + // 7: creatorBirthday
                "'CREATOR_GENDER_INT' INTEGER," + // 8: creatorGenderInt
                "'CREATE_TIME' INTEGER," + // 9: createTime
                "'CONTENT' TEXT," + // 10: content
                "'ADDR' TEXT," + // 11: addr
                "'LAT' REAL," + // 12: lat
                "'LNG' REAL," + // 13: lng
                "'PRAISE_COUNT' INTEGER," + // 14: praiseCount
                "'REPLY_COUNT' INTEGER," + // 15: replyCount
                "'ATTENTION_COUNT' INTEGER," + // 16: attentionCount
                "'SHARE_COUNT' INTEGER," + // 17: shareCount
                "'IMAGE_INFO' TEXT," + // 18: imageInfo
                "'BACKGROUND_TYPE' TEXT," + // 19: backgroundType
                "'UN_READ_CONTENT' INTEGER," + // 20: unReadContent
                "'BOARD_NAME' TEXT);"); // 21: boardName
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without IF EXISTS a missing table makes execSQL throw; with it the call does nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'USER_CREATED_NOTE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, UserCreatedNote entity) {
        // Nullable fields below are bound only when present, so clearing first leaves skipped
        // positions as NULL rather than carrying a value from a previous binding of the same
        // statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Position 1 stays NULL for a new entity without an id, so SQLite's AUTOINCREMENT
            // assigns the row id.
            stmt.bindLong(1, id);
        }
        // userId, boardId and noteId are bound unchecked to match their NOT NULL columns;
        // Android's bindString throws IllegalArgumentException on null, so an entity missing any
        // of them cannot be written.
        stmt.bindString(2, entity.getUserId());
        stmt.bindString(3, entity.getBoardId());
        stmt.bindString(4, entity.getNoteId());
 
        String creatorId = entity.getCreatorId();
        if (creatorId != null) {
            stmt.bindString(5, creatorId);
        }
 
        String creatorName = entity.getCreatorName();
        if (creatorName != null) {
            stmt.bindString(6, creatorName);
        }
 
        String creatorIcon = entity.getCreatorIcon();
        if (creatorIcon != null) {
            stmt.bindString(7, creatorIcon);
        }
 
        String creatorBirthday = entity.getCreatorBirthday();
        if (creatorBirthday != null) {
            stmt.bindString(8, creatorBirthday);
        }
 
        Integer creatorGenderInt = entity.getCreatorGenderInt();
        if (creatorGenderInt != null) {
            // The Integer widens to long for bindLong, since SQLiteStatement has no int binder.
            stmt.bindLong(9, creatorGenderInt);
        }
 
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(10, createTime);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(11, content);
        }
 
        String addr = entity.getAddr();
        if (addr != null) {
            stmt.bindString(12, addr);
        }
 
        // Position is ordinal plus one: lat (ordinal 12) binds at 13 and lng (ordinal 13) at 14.
        Double lat = entity.getLat();
        if (lat != null) {
            stmt.bindDouble(13, lat);
        }
 
        Double lng = entity.getLng();
        if (lng != null) {
            stmt.bindDouble(14, lng);
        }
 
        // The four counters praise, reply, attention and share occupy ordinals 14 to 17, bound at
        // positions 15 to 18.
        Long praiseCount = entity.getPraiseCount();
        if (praiseCount != null) {
            stmt.bindLong(15, praiseCount);
        }
 
        Long replyCount = entity.getReplyCount();
        if (replyCount != null) {
            stmt.bindLong(16, replyCount);
        }
 
        Long attentionCount = entity.getAttentionCount();
        if (attentionCount != null) {
            stmt.bindLong(17, attentionCount);
        }
 
        Long shareCount = entity.getShareCount();
        if (shareCount != null) {
            stmt.bindLong(18, shareCount);
        }
 
        String imageInfo = entity.getImageInfo();
        if (imageInfo != null) {
            stmt.bindString(19, imageInfo);
        }
 
        String backgroundType = entity.getBackgroundType();
        if (backgroundType != null) {
            stmt.bindString(20, backgroundType);
        }
 
        Integer unReadContent = entity.getUnReadContent();
        if (unReadContent != null) {
            stmt.bindLong(21, unReadContent);
        }
 
        String boardName = entity.getBoardName();
        if (boardName != null) {
            // boardName is the last column, ordinal 21, bound at position 22.
            stmt.bindString(22, boardName);
        }
    }

    /** @inheritdoc */
    @Override
    protected void attachEntity(UserCreatedNote entity) {
        super.attachEntity(entity);
        // Called after the base attach, so every entity attached through this DAO also carries the
        // DAO's session for its own use.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits at offset + 0; it is checked with isNull first so a NULL _id maps to null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public UserCreatedNote readEntity(Cursor cursor, int offset) {
        // Builds a new entity from the row that starts at offset, reading each column at offset
        // plus its ordinal; for example, with offset 5 the note id is read at column 8. The three
        // NOT NULL columns are read directly, while each other column is checked with isNull so
        // SQL NULL becomes Java null.
        UserCreatedNote entity = new UserCreatedNote(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // userId
            cursor.getString(offset + 2), // boardId
            cursor.getString(offset + 3), // noteId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // creatorId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // creatorName
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // creatorIcon
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // creatorBirthday
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // creatorGenderInt
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // createTime
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // content
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // addr
            cursor.isNull(offset + 12) ? null : cursor.getDouble(offset + 12), // lat
            cursor.isNull(offset + 13) ? null : cursor.getDouble(offset + 13), // lng
            cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14), // praiseCount
            cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15), // replyCount
            cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16), // attentionCount
            cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17), // shareCount
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // imageInfo
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // backgroundType
            cursor.isNull(offset + 20) ? null : cursor.getInt(offset + 20), // unReadContent
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21) // boardName
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UserCreatedNote entity, int offset) {
        // Refills an existing entity using the same ordinals as the constructor form, setting
        // nullable fields to null where the column is NULL so no old value is left behind.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.getString(offset + 1));
        entity.setBoardId(cursor.getString(offset + 2));
        // noteId, like userId and boardId, is read without an isNull check because its column is
        // NOT NULL.
        entity.setNoteId(cursor.getString(offset + 3));
        entity.setCreatorId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCreatorName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCreatorIcon(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCreatorBirthday(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCreatorGenderInt(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setCreateTime(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setContent(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setAddr(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setLat(cursor.isNull(offset + 12) ? null : cursor.getDouble(offset + 12));
        entity.setLng(cursor.isNull(offset + 13) ? null : cursor.getDouble(offset + 13));
        entity.setPraiseCount(cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14));
        entity.setReplyCount(cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15));
        entity.setAttentionCount(cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16));
        entity.setShareCount(cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17));
        entity.setImageInfo(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setBackgroundType(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setUnReadContent(cursor.isNull(offset + 20) ? null : cursor.getInt(offset + 20));
        entity.setBoardName(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(UserCreatedNote entity, long rowId) {
        // rowId is the id SQLite assigned on insert; for example 7 becomes both the entity's id
        // and the returned key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(UserCreatedNote entity) {
        // A null entity gives a null key; an entity not yet inserted also gives null through its
        // unset id.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // True fits this DAO writing into existing entities through their setters, as in
        // updateKeyAfterInsert and the three-argument readEntity.
        return true;
    }

    /**
     * Created on the first queryByUserId call and reused by every later one, from any thread.
     */
    private Query<UserCreatedNote> query;

    /** Returns the notes whose user id matches the given value; the query is built once and reused. */
    public List<UserCreatedNote> queryByUserId(String userId) {
        // Synchronizing on the DAO lets only one thread build and store the query when calls race.
        synchronized (this) {
            if (query == null) {
                QueryBuilder<UserCreatedNote> queryBuilder = queryBuilder();
                // The null value only creates positional parameter 0; each call fills in its own
                // user id.
                queryBuilder.where(Properties.UserId.eq(null));
                query = queryBuilder.build();
            }
        }
        // forCurrentThread returns a query instance for this thread alone, so setting its
        // parameter does not disturb a concurrent call on another thread.
        Query<UserCreatedNote> query = this.query.forCurrentThread();
        query.setParameter(0, userId);
        // Runs the query and returns all matching notes; an unknown user id yields an empty list.
        return query.list();
    }

}
