package com.obletix.publicnote.android.NoteServer.Managers;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.obletix.publicnote.android.NoteApp;
import com.obletix.publicnote.android.dao.DaoSession;
import com.obletix.publicnote.android.dao.UserReplyNoteDao;
import com.obletix.publicnote.android.dao.entities.UserReplyNote;
import com.obletix.publicnote.android.entities.INote;
import com.obletix.publicnote.android.util.CursorUtil;
import com.obletix.publicnote.android.utils.AppPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stores reply notes per account; a row is identified by userId plus noteId, with the account read
 * from AppPreferences on each call.
 */
public class UserReplyNoteManager extends com.obletix.publicnote.android.NoteServer.Managers.BaseManager implements com.obletix.publicnote.android.NoteServer.Managers.NoteStore {
	private static UserReplyNoteManager instance = new UserReplyNoteManager();


	private DaoSession daoSession;
	private UserReplyNoteDao userReplyNoteDao;

	private UserReplyNoteManager() {
	}

	public static synchronized UserReplyNoteManager getInstance(){
		// After stop() clears the instance, a new one is built here; it has no DAO until
		// initialize() runs.
		if(null == instance) {
			instance = new UserReplyNoteManager();
		}
		return instance;
	}

	@Override
	public void initialize() {
		//init UserReplyNoteManager
		if(null == instance) {
			instance = this;
		}
		daoSession = NoteApp.getInstance().getDaoSession();
		userReplyNoteDao = daoSession.getUserReplyNoteDao();
	}

	public void release() {

	}

	@Override
	public void stop() {
		super.stop();
		// Clears the singleton so the next getInstance() returns a fresh manager.
		resetInstance();
	}

	public void resetInstance(){
		instance = null;
	}

	public void replaceNotes(String userId, List<? extends INote> notes) {
        daoSession.runInTx(new ReplyNotesReplaceTask(this, userId, notes));
    }

		@Override
		public void storeNote(INote note) {
			if (note != null) {
				INote userReplyNote;
				// Other note types are converted; the result is null when there is no account key,
				// and then nothing is stored.
				if(!(note instanceof UserReplyNote)) {
					userReplyNote = toUserReplyNote(note);
				} else {
					userReplyNote = note;
				}
				if (userReplyNote == null) {
					return;
				}
				String userId = AppPreferences.getInstance().getAccountKey();
				// Reuses the id of the existing userId plus noteId row so insertOrReplace
				// overwrites it instead of adding a duplicate. unique() throws if more than one
				// row matches.
				if (userReplyNote.getId() == null) {
					// userId, noteId could determine the unique record
					UserReplyNote storedNote = userReplyNoteDao.queryBuilder()
							.where(UserReplyNoteDao.Properties.noteId.eq(userReplyNote.getNoteId()),
									UserReplyNoteDao.Properties.userId.eq(userId))
							.build().unique();
					if (storedNote != null) {
						userReplyNote.setId(storedNote.getId());
					}
				}

				userReplyNoteDao.insertOrReplaceInTx(new UserReplyNote[]{(UserReplyNote) userReplyNote});
			}

		}

		// store all the notes
        public void saveNotes(List<? extends INote> noteList) {
            // A null or empty list does nothing. No existing row id is looked up, so every note is
            // written with a null id.
            if (noteList != null && noteList.size() != 0) {
                List<UserReplyNote> userReplyNotes = new ArrayList<>(noteList.size());
                for (INote note : noteList) {
                    userReplyNotes.add(toUserReplyNote(note));
                }
                // Drops notes whose conversion gave null.
                userReplyNotes.removeAll(Collections.singleton(null));
                userReplyNoteDao.insertOrReplaceInTx(userReplyNotes);
            }
        }

		public void deleteNotesForUser(String userId) {
			// Deletes rows only; entities already loaded stay in the session cache.
			userReplyNoteDao.queryBuilder().where(UserReplyNoteDao.Properties.userId.eq(userId)).buildDelete().executeDeleteWithoutDetachingEntities();
		}

			/*
		 * remove the reply note by noteId
		 */
		@Override
		public void removeNoteById(String noteId) {
			String userId = AppPreferences.getInstance().getAccountKey();
			userReplyNoteDao.queryBuilder()
					.where(UserReplyNoteDao.Properties.noteId.eq(noteId),
							UserReplyNoteDao.Properties.userId.eq(userId))
					.buildDelete().executeDeleteWithoutDetachingEntities();
		}

		/*
		 * test if the note has been stored
		 */
		@Override
		public boolean containsNote(INote note) {
			// Returns false for a null note or when no account key is set.
			if (note != null) {
				String userId = AppPreferences.getInstance().getAccountKey();
				if (!TextUtils.isEmpty(userId)) {
					long num = userReplyNoteDao.queryBuilder()
							.where(UserReplyNoteDao.Properties.noteId.eq(note.getNoteId()),
									UserReplyNoteDao.Properties.userId.eq(userId))
							.buildCount().count();
					return num > 0;
				}
			}
			return false;
		}

		/*
		 * load all the stored notes
		 */
		public List<? extends INote> loadNotes(String userId){
			List<UserReplyNote> list = userReplyNoteDao.queryBuilder()
					.where(UserReplyNoteDao.Properties.userId.eq(userId))
					.orderDesc(UserReplyNoteDao.Properties.createTime)
					.build().list();
			if(list != null && list.size()  > 1) {
				// Collections.sort is stable, so notes the comparator treats as equal keep the
				// newest-first order from the query.
				Collections.sort(list, new ReplyNoteUnreadComparator(this));
			}

			return list;
		}


		/*
		 * Update the note's status
		 */
		public void updateNoteStatus(INote note, String type) {
			if (note != null && !TextUtils.isEmpty(note.getNoteId())) {
				String userId = AppPreferences.getInstance().getAccountKey();
				UserReplyNote userReplyNote = userReplyNoteDao.queryBuilder()
						.where(UserReplyNoteDao.Properties.noteId.eq(note.getNoteId()),
								UserReplyNoteDao.Properties.userId.eq(userId))
						.build().unique();
				if (userReplyNote != null) {
					// An action and its undo both copy the note's current count. "inform" and
					// unknown types change nothing, but the row is still written.
					if ("praise".equals(type) || "un_praise".equals(type)) {
						userReplyNote.setPraiseCount(note.getPraiseCount());
					} else if ("attention".equals(type) || "un_attention".equals(type)) {
						userReplyNote.setAttentionCount(note.getAttentionCount());
					} else if ("comment".equals(type) || "del_comment".equals(type)) {
						userReplyNote.setReplyCount(note.getReplyCount());
					} else if ("inform".equals(type)) {// inform
						// ignore
					} else if ("visit".equals(type)) {//blackBoard visit
						userReplyNote.setUnReadContent(note.getUnReadContent());
					} else if ("share".equals(type) || "unshare".equals(type)) {//share
						userReplyNote.setShareCount(note.getShareCount());
					}

					userReplyNoteDao.update(userReplyNote);
				}
			}
		}


		/*
         * count all notes that have not read in all the notes
         */
		@Override
		public int getNoteCount() {
			Cursor cursor = null;
			int count = 0;
			SQLiteDatabase db = daoSession.getDatabase();
			db.beginTransaction();
			try {
				String userId = AppPreferences.getInstance().getAccountKey();
				// Sums positive unReadContent values for the current account, e.g. 2, 0 and 4 give
				// 6. On any exception the count stays 0.
				cursor = db
						.query(userReplyNoteDao.getTablename(),
								new String[]{"sum(" + UserReplyNoteDao.Properties.unReadContent.columnName + ")"},
								UserReplyNoteDao.Properties.unReadContent.columnName + ">0"
										+ " AND " + UserReplyNoteDao.Properties.userId.columnName + "=?",
								new String[]{userId}, null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					count = cursor.getInt(0);
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				CursorUtil.close(cursor);
				// Always ends the transaction, which rolls back unless it was marked successful.
				db.endTransaction();
			}

			return count;
		}

		/**
		 * Returns null for a null note or when there is no account key; the new entity's id is
		 * null.
		 */
		public static UserReplyNote toUserReplyNote(INote note) {
			if(note != null) {
				String userId = AppPreferences.getInstance().getAccountKey();
				if(!TextUtils.isEmpty(userId)) {
					return new UserReplyNote(null,
							userId,
							note.getBoardId(),
							note.getNoteId(),
							note.getCreatorId(),
							note.getCreatorName(),
							note.getCreatorIcon(),
							note.getCreatorBirthday(),
							note.getCreatorGenderInt(),
							note.getCreateTime(),
							note.getContent(),
							note.getAddr(),
							note.getLat(),
							note.getLng(),
							note.getPraiseCount(),
							note.getReplyCount(),
							note.getAttentionCount(),
							note.getShareCount(),
							note.getImageInfo(),
							note.getBackgroundType(),
							note.getUnReadContent(),
                            note.getBoardName()
					);
				}

			}

			return null;
		}
}
