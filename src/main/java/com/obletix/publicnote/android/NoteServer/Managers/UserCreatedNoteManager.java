package com.obletix.publicnote.android.NoteServer.Managers;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.obletix.publicnote.android.NoteApp;
import com.obletix.publicnote.android.dao.DaoSession;
import com.obletix.publicnote.android.dao.UserCreatedNoteDao;
import com.obletix.publicnote.android.dao.entities.UserCreatedNote;
import com.obletix.publicnote.android.entities.INote;
import com.obletix.publicnote.android.util.CursorUtil;
import com.obletix.publicnote.android.utils.AppPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 保存被当前用户创建的笔记
 */
public class UserCreatedNoteManager extends BaseManager implements NoteStore {
	private UserCreatedNoteDao noteDao;
	private DaoSession daoSession;
	private static UserCreatedNoteManager instance = new UserCreatedNoteManager();

	public static synchronized UserCreatedNoteManager getInstance() {
		// stop clears the singleton, so this builds a fresh manager whose DAO fields stay null
		// until initialize runs again.
		if (instance == null) {
			instance = new UserCreatedNoteManager();
		}
		return instance;
	}

	private UserCreatedNoteManager() {
	}

	@Override
	public void initialize() {
		if (instance == null) {
			instance = this;
		}
		daoSession = (NoteApp.getInstance().getDaoSession());
		noteDao = daoSession.getUserCreatedNoteDao();
	}

	public void prepare() {

	}

	@Override
	public void stop() {
		super.stop();
		clearInstance();
	}

	public void clearInstance() {
		instance = null;
	}

	public void replaceNotesForUser(String userId, List<? extends INote> notes) {
		// runInTx makes the whole replacement one transaction, so a failure leaves the previous
		// rows in place.
		daoSession.runInTx(new CreatedNotesReplaceTask(this, userId, notes));
	}

	@Override
	public void storeNote(INote note) {
		if (note == null) {
			return;
		}

		// Conversion yields null when no account key is set, so nothing is stored without one.
		if (note instanceof UserCreatedNote == false) {
			note = UserCreatedNoteManager.toUserCreatedNote(note);
		}
		if (note == null) {
			return;
		}

		String current_user = AppPreferences.getInstance().getAccountKey();
		// Reusing the existing row's key makes insertOrReplace overwrite the cached note instead
		// of adding a duplicate for the same note id and user.
		if (note.getId() == null) {
			// use note id as cache identifier.
			UserCreatedNote existNote = noteDao.queryBuilder().where(UserCreatedNoteDao.Properties.NoteId.eq(note.getNoteId()), UserCreatedNoteDao.Properties.UserId.eq(current_user)).build().unique();
			if (existNote != null) {
				note.setId(existNote.getId());
			}
		}
		noteDao.insertOrReplace((UserCreatedNote) note);
	}

	public void saveNotes(List<? extends INote> notes) {
		if (notes == null || notes.size() == 0) {
			return;
		}

		List<UserCreatedNote> entities = new ArrayList<UserCreatedNote>(notes.size());
		for (INote note : notes) {
			entities.add(toUserCreatedNote(note));
		}
		// Drops the nulls that conversion returns when no account key is set.
		entities.removeAll(Collections.singleton(null));
		noteDao.insertOrReplaceInTx(entities);
	}

	public void deleteNotesForUser(String userId) {
		noteDao.queryBuilder().where(UserCreatedNoteDao.Properties.UserId.eq(userId)).buildDelete().executeDeleteWithoutDetachingEntities();
	}

	@Override
	public void removeNoteById(String noteId) {
		String current_user = AppPreferences.getInstance().getAccountKey();
		noteDao.queryBuilder().where(UserCreatedNoteDao.Properties.NoteId.eq(noteId), UserCreatedNoteDao.Properties.UserId.eq(current_user)).buildDelete().executeDeleteWithoutDetachingEntities();
	}

	@Override
	public boolean containsNote(INote note) {
		if (note == null) {
			return false;
		}

		String userId = AppPreferences.getInstance().getAccountKey();
		if (TextUtils.isEmpty(userId)) {
			return false;
		}

		return noteDao.queryBuilder().where(UserCreatedNoteDao.Properties.NoteId.eq(note.getNoteId()), UserCreatedNoteDao.Properties.UserId.eq(userId)).buildCount().count() > 0;
	}


	public List<? extends INote> getNotesForUser(String userId) {
		List<UserCreatedNote> list = noteDao.queryBuilder().where(UserCreatedNoteDao.Properties.UserId.eq(userId)).orderDesc(UserCreatedNoteDao.Properties.CreateTime).build().list();
		// Collections.sort is stable, so notes the comparator ranks equal keep the newest-first
		// order from the query.
		if (list != null && list.size() > 1) {
			Collections.sort(list, new CreatedNoteUnreadComparator(this));
		}
		return list;
	}

	public void updateCounter(INote note, String type) {
		if (note == null || TextUtils.isEmpty(note.getNoteId())) {
			return;
		}

		String current_user = AppPreferences.getInstance().getAccountKey();

		UserCreatedNote newNote = noteDao.queryBuilder().where(UserCreatedNoteDao.Properties.NoteId.eq(note.getNoteId()), UserCreatedNoteDao.Properties.UserId.eq(current_user)).build().unique();
		if (newNote != null) {
			// Each type copies only its own counter, as an absolute value from the incoming note.
			// Paired types such as "praise" and "un_praise" therefore need the note to carry the
			// already updated count. "inform" and unknown types change nothing, but the row is
			// still written back.
			if ("praise".equals(type) || "un_praise".equals(type)) {
				newNote.setPraiseCount(note.getPraiseCount());
			}

			else if ("attention".equals(type) || "un_attention".equals(type)) {
				newNote.setAttentionCount(note.getAttentionCount());
			}

			else if ("comment".equals(type) || "del_comment".equals(type)) {
				newNote.setReplyCount(note.getReplyCount());
			}

			else if ("inform".equals(type)) {
				// no impl.
			}

			else if ("visit".equals(type)) {
				newNote.setUnReadContent(note.getUnReadContent());
			}

			else if ("share".equals(type) || "unshare".equals(type)) {
				newNote.setShareCount(note.getShareCount());
			}

			noteDao.update(newNote);
		}
	}

	@Override
	public int getNoteCount() {
		Cursor cursor = null;
		int count = 0;
		SQLiteDatabase db = daoSession.getDatabase();
		db.beginTransaction();
		try {
			String current_user = AppPreferences.getInstance().getAccountKey();
			cursor = db.query(noteDao.getTablename(), new String[] { "sum(" + UserCreatedNoteDao.Properties.UnReadContent.columnName + ")" },
					new StringBuilder().append(UserCreatedNoteDao.Properties.UnReadContent.columnName).append(">0 AND ").append(UserCreatedNoteDao.Properties.UserId.columnName).append("=?")
							.toString(), new String[] { String.valueOf(current_user) }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				count = cursor.getInt(0);
			}
			db.setTransactionSuccessful();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			CursorUtil.close(cursor);
			db.endTransaction();
		}
		
		return count;
	}

	/**
	 * The owner is the current account key, not the creator id, and the null local id lets insert
	 * assign a new key. Returns null when src is null or no account key is set.
	 */
	public static UserCreatedNote toUserCreatedNote(INote src) {
		if (src == null) {
			return null;
		}

		String user_id = AppPreferences.getInstance().getAccountKey();
		if (TextUtils.isEmpty(user_id)) {
			return null;
		}
		return new UserCreatedNote(
			null,
			user_id,
			src.getBoardId(),
			src.getNoteId(),
			src.getCreatorId(),
			src.getCreatorName(),
			src.getCreatorIcon(),
			src.getCreatorBirthday(),
			src.getCreatorGenderInt(),
			src.getCreateTime(),
			src.getContent(),
			src.getAddr(),
			src.getLat(),
			src.getLng(),
			src.getPraiseCount(),
			src.getReplyCount(),
			src.getAttentionCount(),
			src.getShareCount(),
			src.getImageInfo(),
			src.getBackgroundType(),
			src.getUnReadContent(),
			src.getBoardName());
	}
}
