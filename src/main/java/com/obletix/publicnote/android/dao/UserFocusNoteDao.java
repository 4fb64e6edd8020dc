/*
 * Maps UserFocusNote entities to rows of the USER_FOCUS_NOTE SQLite table for greenDAO. On the
 * write path, bindValues hands off to bindEntity, which fills a prepared statement's 22 parameters
 * in column order. On the read path, readEntityAt builds a new entity from cursor columns starting
 * at an offset, and fillEntity overwrites an existing one from the same offsets. After an insert,
 * the generated row id is copied back into the entity, and attached entities receive the session
 * held in daoSession. findByUserId builds one shared query lazily and rebinds its single parameter
 * on each call.
 */
package com.obletix.publicnote.android.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.obletix.publicnote.android.dao.entities.UserFocusNote;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/** DAO for table USER_FOCUS_NOTE. */
public class UserFocusNoteDao
  extends AbstractDao<UserFocusNote, Long>
{
  /**
   * The SQL in createTable and dropTable spells the table name out instead of using this constant,
   * so a rename must change all three places.
   */
  public static final String TABLENAME = "USER_FOCUS_NOTE";
  /**
   * Built once, under synchronized(this), by the first findByUserId call, then reused; each call
   * works on a per-thread copy of it.
   */
  private Query<UserFocusNote> userQuery;
  /**
   * Kept so attachSession can hand the session to each entity this DAO attaches.
   */
  private DaoSession daoSession;

  /** Properties of entity UserFocusNote.<br/>
   Can be used for QueryBuilder and for referencing column names.
  */
  public static class Properties
  {
    /**
     * Each Property's ordinal must equal that column's position in createTable and its offset in
     * readEntityAt and fillEntity. Id is the only property flagged as primary key, and it maps to
     * the "_id" column.
     */
    public static final Property Id = new Property(0, Long.class, "id", true, "_id");
    public static final Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
    public static final Property BoardId = new Property(2, String.class, "boardId", false, "BOARD_ID");
    public static final Property NoteId = new Property(3, String.class, "noteId", false, "NOTE_ID");
    public static final Property CreatorId = new Property(4, String.class, "creatorId", false, "CREATOR_ID");
    public static final Property CreatorName = new Property(5, String.class, "creatorName", false, "CREATOR_NAME");
    public static final Property CreatorIcon = new Property(6, String.class, "creatorIcon", false, "CREATOR_ICON");
    public static final Property CreatorBirthday = new Property(7,String.class, "creatorBirthday", false, "CREATOR_BIRTHDAY");
    public static final Property CreatorGenderInt = new Property(8, Integer.class,"creatorGenderInt", false, "CREATOR_GENDER_INT");
    public static final Property CreateTime = new Property(9, Long.class, "createTime", false, "CREATE_TIME");
    public static final Property Content = new Property(10, String.class, "content", false, "CONTENT");
    public static final Property Addr = new Property(11, String.class,"addr", false, "ADDR");
    public static final Property Lat = new Property(12, Double.class,"lat", false, "LAT");
    public static final Property Lng = new Property(13, Double.class, "lng", false, "LNG");
    public static final Property PraiseCount = new Property(14, Long.class,"praiseCount", false, "PRAISE_COUNT");
    public static final Property ReplyCount = new Property(15, Long.class,"replyCount", false, "REPLY_COUNT");
    public static final Property AttentionCount = new Property(16, Long.class, "attentionCount", false, "ATTENTION_COUNT");
    public static final Property ShareCount = new Property(17, Long.class, "shareCount", false, "SHARE_COUNT");
    public static final Property ImageInfo = new Property(18, String.class,"imageInfo", false, "IMAGE_INFO");
    public static final Property BackgroundType = new Property(19, String.class, "backgroundType", false, "BACKGROUND_TYPE");
    public static final Property UnReadContent = new Property(20, Integer.class, "unReadContent", false, "UN_READ_CONTENT");
    public static final Property BoardName = new Property(21, String.class, "boardName", false, "BOARD_NAME");


  }

  public UserFocusNoteDao(DaoConfig config, DaoSession daoSession) {
    super(config, daoSession);
    this.daoSession = daoSession;
  }

  /** Creates the underlying database table. */
  public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
    // The trailing space keeps the concatenated SQL valid. When ifNotExists is true, calling this
    // on an existing table does nothing instead of failing.
    String constraint = ifNotExists? "IF NOT EXISTS ": "";
    // USER_ID, BOARD_ID and NOTE_ID are NOT NULL, which matches bindEntity binding them without
    // null checks. With _id as INTEGER PRIMARY KEY AUTOINCREMENT, SQLite assigns the id when it is
    // left unbound.
    db.execSQL("CREATE TABLE " + constraint + "'USER_FOCUS_NOTE' (" +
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
      "'BOARD_NAME' TEXT);");
  }

  /** Drops the underlying database table. */
  public static void dropTable(SQLiteDatabase db, boolean ifExists) {
    // With ifExists false, dropping a missing table makes execSQL throw instead of silently
    // succeeding.
    String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'USER_FOCUS_NOTE'";
    db.execSQL(sql);
  }

  @Override
  protected void bindValues(SQLiteStatement stmt, UserFocusNote entity) {
    // Delegates so the binding logic can also be called as bindEntity.
    bindEntity(stmt, entity);
  }

  protected void bindEntity(SQLiteStatement stmt, UserFocusNote entity) {
    // The statement is reused across entities, and null fields below are skipped rather than
    // bound. Clearing resets every parameter to NULL first. Without it, inserting creatorName "A"
    // and then an entity with a null creatorName would store "A" twice.
    stmt.clearBindings();
 
    // A null id leaves parameter 1 as NULL, so SQLite generates the key, which
    // updateKeyAfterInsert then copies back.
    Long id = entity.getId();
    if (id != null) {
      stmt.bindLong(1, id);
    }
    // These three are bound with no null check because their columns are NOT NULL.
    // SQLiteStatement.bindString rejects null with IllegalArgumentException, so a null userId,
    // boardId or noteId fails here, before SQL runs.
    stmt.bindString(2, entity.getUserId());
    stmt.bindString(3, entity.getBoardId());
    stmt.bindString(4, entity.getNoteId());
 
    // Parameter indexes are the property ordinal plus one, because statement binding is 1-based.
    // For example, creatorId has ordinal 4 and binds at index 5.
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
 
    // The Integer is widened to long for bindLong into the INTEGER column; readEntityAt reads it
    // back with getInt.
    Integer creatorGenderInt = entity.getCreatorGenderInt();
    if (creatorGenderInt != null) {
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
 
    // Latitude and longitude go into REAL columns through bindDouble; a null leaves the column
    // NULL rather than 0.0.
    Double lat = entity.getLat();
    if (lat != null) {
      stmt.bindDouble(13, lat);
    }
 
    Double lng = entity.getLng();
    if (lng != null) {
      stmt.bindDouble(14, lng);
    }
 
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
      stmt.bindString(22, boardName);
    }
  }

  @Override
  protected void attachEntity(UserFocusNote entity) {
    // Delegates so session attachment can also be called as attachSession.
    attachSession(entity);
  }

  protected void attachSession(UserFocusNote entity) {
    // The superclass hook runs first, then the entity stores this DAO's session.
    super.attachEntity(entity);
    entity.__setDaoSession(daoSession);
  }

  @Override
  public Long readKey(Cursor cursor, int pos) {
    return readKeyAt(cursor, pos);
  }

  public Long readKeyAt(Cursor cursor, int pos) {
    // pos is where this entity's first column sits in the cursor, so pos + 0 is _id. A NULL id is
    // returned as null rather than a number.
    return cursor.isNull(pos + 0) ? null : cursor.getLong(pos + 0);
  }

  @Override
  public UserFocusNote readEntity(Cursor cursor, int pos) {
    return readEntityAt(cursor, pos);
  }
    
  public UserFocusNote readEntityAt(Cursor cursor, int pos) {
    // Column i of the entity is read at pos + i. If pos is 5, for example, content (ordinal 10)
    // comes from cursor column 15. userId, boardId and noteId skip the isNull check because their
    // columns are NOT NULL; every other column maps NULL to a null field.
    return new UserFocusNote(
      cursor.isNull(pos + 0) ? null : cursor.getLong(pos + 0), // id
      cursor.getString(pos + 1), // userId
      cursor.getString(pos + 2), // boardId
      cursor.getString(pos + 3), // noteId
      cursor.isNull(pos + 4) ? null : cursor.getString(pos + 4), // creatorId
      cursor.isNull(pos + 5) ? null : cursor.getString(pos + 5), // creatorName
      cursor.isNull(pos + 6) ? null : cursor.getString(pos + 6), // creatorIcon
      cursor.isNull(pos + 7) ? null : cursor.getString(pos + 7), // creatorBirthday
      cursor.isNull(pos + 8) ? null : cursor.getInt(pos + 8), // creatorGenderInt
      cursor.isNull(pos + 9) ? null : cursor.getLong(pos + 9), // createTime
      cursor.isNull(pos + 10) ? null : cursor.getString(pos + 10), // content
      cursor.isNull(pos + 11) ? null : cursor.getString(pos + 11), // addr
      cursor.isNull(pos + 12) ? null : cursor.getDouble(pos + 12), // lat
      cursor.isNull(pos + 13) ? null : cursor.getDouble(pos + 13), // lng
      cursor.isNull(pos + 14) ? null : cursor.getLong(pos + 14), // praiseCount
      cursor.isNull(pos + 15) ? null : cursor.getLong(pos + 15), // replyCount
      cursor.isNull(pos + 16) ? null : cursor.getLong(pos + 16), // attentionCount
      cursor.isNull(pos + 17) ? null : cursor.getLong(pos + 17), // shareCount
      cursor.isNull(pos + 18) ? null : cursor.getString(pos + 18), // imageInfo
      cursor.isNull(pos + 19) ? null : cursor.getString(pos + 19), // backgroundType
      cursor.isNull(pos + 20) ? null : cursor.getInt(pos + 20), // unReadContent
      cursor.isNull(pos + 21) ? null : cursor.getString(pos + 21) // boardName
    );
  }

  @Override
  public void readEntity(Cursor cursor, UserFocusNote entity, int pos) {
    // Refreshes an existing instance in place instead of allocating a new one.
    fillEntity(cursor, entity, pos);
  }
    
  public void fillEntity(Cursor cursor, UserFocusNote entity, int pos) {
    // Every field is overwritten, including id, with the same offsets as readEntityAt. Any change
    // to column order must be made in both methods and in bindEntity.
    entity.setId(cursor.isNull(pos + 0) ? null : cursor.getLong(pos + 0));
    entity.setUserId(cursor.getString(pos + 1));
    entity.setBoardId(cursor.getString(pos + 2));
    entity.setNoteId(cursor.getString(pos + 3));
    entity.setCreatorId(cursor.isNull(pos + 4) ? null : cursor.getString(pos + 4));
    entity.setCreatorName(cursor.isNull(pos + 5) ? null : cursor.getString(pos + 5));
    entity.setCreatorIcon(cursor.isNull(pos + 6) ? null : cursor.getString(pos + 6));
    entity.setCreatorBirthday(cursor.isNull(pos + 7) ? null : cursor.getString(pos + 7));
    entity.setCreatorGenderInt(cursor.isNull(pos + 8) ? null : cursor.getInt(pos + 8));
    entity.setCreateTime(cursor.isNull(pos + 9) ? null : cursor.getLong(pos + 9));
    entity.setContent(cursor.isNull(pos + 10) ? null : cursor.getString(pos + 10));
    entity.setAddr(cursor.isNull(pos + 11) ? null : cursor.getString(pos + 11));
    entity.setLat(cursor.isNull(pos + 12) ? null : cursor.getDouble(pos + 12));
    entity.setLng(cursor.isNull(pos + 13) ? null : cursor.getDouble(pos + 13));
    entity.setPraiseCount(cursor.isNull(pos + 14) ? null : cursor.getLong(pos + 14));
    entity.setReplyCount(cursor.isNull(pos + 15) ? null : cursor.getLong(pos + 15));
    entity.setAttentionCount(cursor.isNull(pos + 16) ? null : cursor.getLong(pos + 16));
    entity.setShareCount(cursor.isNull(pos + 17) ? null : cursor.getLong(pos + 17));
    entity.setImageInfo(cursor.isNull(pos + 18) ? null : cursor.getString(pos + 18));
    entity.setBackgroundType(cursor.isNull(pos + 19) ? null : cursor.getString(pos + 19));
    entity.setUnReadContent(cursor.isNull(pos + 20) ? null : cursor.getInt(pos + 20));
    entity.setBoardName(cursor.isNull(pos + 21) ? null : cursor.getString(pos + 21));
  }
        
  @Override
  protected Long updateKeyAfterInsert(UserFocusNote entity, long rowId) {
    // Writing the SQLite row id into the entity lets later update, delete or getKey calls find the
    // same row. The returned value becomes the key.
    entity.setId(rowId);
    return rowId;
  }

  @Override
  public Long getKey(UserFocusNote entity) {
    return keyOf(entity);
  }
    
  public Long keyOf(UserFocusNote entity) {
    // A null entity yields a null key instead of throwing.
    return entity != null ? entity.getId() : null;
  }

  /** @inheritdoc */
  @Override    
  protected boolean isEntityUpdateable() {
    // Returning true lets the framework update existing rows of this table instead of only
    // inserting.
    return true;
  }

  public List<UserFocusNote> findByUserId(String userId){
	  // The lock only covers lazy construction, so two threads cannot both build and assign
	  // userQuery. Binding and running the query happen outside it.
	  synchronized (this) {
		  if (userQuery == null) {
			  QueryBuilder<UserFocusNote> queryBuilder = queryBuilder();
			  // null here is only a placeholder for parameter 0; setParameter replaces it on every
			  // call.
			  queryBuilder.where(Properties.UserId.eq(null));
			  userQuery = queryBuilder.build();
		  }
	  }
	  // forCurrentThread gives the calling thread its own query instance, so setParameter on one
	  // thread does not change a query another thread is running.
	  Query<UserFocusNote> query = userQuery.forCurrentThread();
	  query.setParameter(0, userId);
	  // Loads every row whose USER_ID matches into entities via readEntity; when no row matches,
	  // the list is empty.
	  return query.list();
  } 

}
