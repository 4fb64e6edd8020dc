/*
 * Keeps the current account's followed notes in a local greenDAO table, where rows are looked up
 * by the pair of note id and the user id read from AppPreferences. The singleton needs
 * initialize() before any query, because that is where the DAO session and UserFocusNoteDao are
 * taken from NoteApp. stop() drops the instance, and a later getInstance() builds a fresh one that
 * again needs initialize(). Callers convert any INote with toFocusNote, write with storeNote or
 * the bulk savers, adjust counters with updateFocusNoteCount, and read lists or the unread total
 * back.
 */
package com.obletix.publicnote.android.NoteServer.Managers;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.obletix.publicnote.android.NoteApp;
import com.obletix.publicnote.android.dao.DaoSession;
import com.obletix.publicnote.android.dao.UserFocusNoteDao;
import com.obletix.publicnote.android.dao.entities.UserFocusNote;
import com.obletix.publicnote.android.entities.INote;
import com.obletix.publicnote.android.utils.AppPreferences;
import com.obletix.publicnote.android.util.CursorUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FocusNoteManager extends BaseManager implements NoteStore {
	private static FocusNoteManager instance = new FocusNoteManager();

	public static synchronized FocusNoteManager getInstance() {
		if (instance == null)
			instance = new FocusNoteManager();
		return instance;
	}


	private UserFocusNoteDao focusNoteDao;
	private DaoSession database;

	private FocusNoteManager() {
	}

	@Override
	public void initialize() {
		if (instance == null)
			instance = this;

		database = NoteApp.getInstance().getDaoSession();
		focusNoteDao = database.getUserFocusNoteDao();
	}

	public void reset() {
	}

	@Override
	public void stop() {
		super.stop();

		clearInstance();
	}

	public void clearInstance() {
		instance = null;
	}

	/**
	 * Passes FocusNotesReplaceTask to runInTx, so everything it writes commits or rolls back as
	 * one transaction.
	 */
	public void saveNotesForUser(String userId, List<? extends INote> notes) {
		database.runInTx(new FocusNotesReplaceTask(this, userId, notes));
	}

	@Override
	public void storeNote(INote note) {
		if (note == null)
			return;
		if (!(note instanceof UserFocusNote)) {
			note = toFocusNote(note);
		}
		if (note == null)
			return;
		String userId = AppPreferences.getInstance().getAccountKey();
		// A converted or new note has no row id. Borrowing the id of the existing row for the same
		// note and user makes insertOrReplace overwrite that row rather than add a second one.
		if (note.getId() == null) {
			UserFocusNote focusNote = focusNoteDao.queryBuilder().where(UserFocusNoteDao.Properties.NoteId.eq(note.getNoteId()), UserFocusNoteDao.Properties.UserId.eq(userId)).build().unique();
			if (focusNote != null)
				note.setId(focusNote.getId());
		}
		focusNoteDao.insertOrReplace((UserFocusNote)note);
	}

	public void saveFocusNotes(List<? extends INote> notes) {
		if (notes == null || notes.size() == 0)
			return;
		List<UserFocusNote> favs = new ArrayList<UserFocusNote>(notes.size());
		for (INote note : notes) {
			favs.add(toFocusNote(note));
		}
		// toFocusNote yields null when the note is null or no account is logged in; those entries
		// are dropped before the bulk write.
		favs.removeAll(Collections.singleton(null));
		focusNoteDao.insertOrReplaceInTx(favs);
	}
	
	public void deleteFocusNotesForUser(String userId) {
		focusNoteDao.queryBuilder().where(UserFocusNoteDao.Properties.UserId.eq(userId)).buildDelete().executeDeleteWithoutDetachingEntities();
	}

	@Override
	public void removeNoteById(String noteId) {
		String userId = AppPreferences.getInstance().getAccountKey();
		focusNoteDao.queryBuilder().where(UserFocusNoteDao.Properties.NoteId.eq(noteId), UserFocusNoteDao.Properties.UserId.eq(userId)).buildDelete().executeDeleteWithoutDetachingEntities();
	}

	@Override
	public boolean containsNote(INote note) {
		if (note == null)
			return false;
		String userId = AppPreferences.getInstance().getAccountKey();
		if (!TextUtils.isEmpty(userId)) {
			long count = focusNoteDao.queryBuilder().where(UserFocusNoteDao.Properties.NoteId.eq(note.getNoteId()), UserFocusNoteDao.Properties.UserId.eq(userId)).buildCount().count();
			return count > 0;
		}
		return false;
	}

	public List<? extends INote> getFocusNotes(String userId) {

		List<UserFocusNote> notes = this.focusNoteDao.queryBuilder().where(UserFocusNoteDao.Properties.UserId.eq(userId)).orderDesc(UserFocusNoteDao.Properties.CreateTime).build().list();
		if (notes != null && notes.size() > 1) {
			// Collections.sort is stable, so notes the comparator ranks equal keep the
			// newest-first order from the query.
			Collections.sort(notes, new FocusNoteUnreadComparator(this));
		}
		return notes;
	}

	public void updateFocusNoteCount(INote source, String msgType) {
		if (source == null || TextUtils.isEmpty(source.getNoteId()))
			return;
		String userId = AppPreferences.getInstance().getAccountKey();
		UserFocusNote note = this.focusNoteDao.queryBuilder()
				.where(UserFocusNoteDao.Properties.NoteId.eq(source.getNoteId()), UserFocusNoteDao.Properties.UserId.eq(userId)).build().unique();
		// A note with no stored row for this user is ignored here; no row is created.
		if (note == null)
			return;
		// Only the counter that matches msgType is copied from source. For inform or any unlisted
		// type, the row is written back unchanged.
		if ("praise".equals(msgType) || "un_praise".equals(msgType)) {
			note.setPraiseCount(source.getPraiseCount());
		}
		else if ("attention".equals(msgType) || "un_attention".equals(msgType)) {
			note.setAttentionCount(source.getAttentionCount());
		}
		else if ("comment".equals(msgType) || "del_comment".equals(msgType)) {
			note.setReplyCount(source.getReplyCount());
		}
		else if ("inform".equals(msgType)) {
			// no counter changes for this type
		}
		else if ("visit".equals(msgType)) {
			note.setUnReadContent(source.getUnReadContent());
		}
		else if ("share".equals(msgType) || "unshare".equals(msgType)) {
			note.setShareCount(source.getShareCount());
		}
		
		focusNoteDao.update(note);
	}
	
	@Override
	public int getNoteCount() {
		SQLiteDatabase db = database.getDatabase();
		db.beginTransaction();
		Cursor cursor = null;
		int newCount = 0;
		try {
			String userId = AppPreferences.getInstance().getAccountKey();
			// Sums unread content over the current user's rows whose unread count is positive; the
			// single result column is read at index 0.
			cursor = db.query(focusNoteDao.getTablename(), new String[] { "sum(" + UserFocusNoteDao.Properties.UnReadContent.columnName + ")" }, UserFocusNoteDao.Properties.UnReadContent.columnName + ">0 AND " + UserFocusNoteDao.Properties.UserId.columnName + "=?", new String[] { String.valueOf(userId) }, null, null, null);
        	if (cursor != null && cursor.moveToFirst())
        	{
        		newCount += cursor.getInt(0);
        	}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			// The cursor is closed before endTransaction on both the success path and the error
			// path.
			CursorUtil.close(cursor);
			db.endTransaction();
		}
		return newCount;
	}

	public static UserFocusNote toFocusNote(INote note) {
		if (note == null)
			return null;
		String userId = AppPreferences.getInstance().getAccountKey();
		if (TextUtils.isEmpty(userId))
			return null;
		// The id is left null, so storing the copy assigns a new row key unless storeNote finds an
		// existing one.
		UserFocusNote fav = new UserFocusNote(null, userId, note.getBoardId(), note.getNoteId(), note.getCreatorId(), note.getCreatorName(),
				note.getCreatorIcon(), note.getCreatorBirthday(), note.getCreatorGenderInt(), note.getCreateTime(), note.getContent(), note.getAddr(),
				note.getLat(), note.getLng(), note.getPraiseCount(), note.getReplyCount(), note.getAttentionCount(), note.getShareCount(),
				note.getImageInfo(), note.getBackgroundType(), note.getUnReadContent(), note.getBoardName());
		return fav;
	}
}
