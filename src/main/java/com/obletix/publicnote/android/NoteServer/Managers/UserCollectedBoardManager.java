package com.obletix.publicnote.android.NoteServer.Managers;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.obletix.publicnote.android.NoteApp;
import com.obletix.publicnote.android.dao.DaoSession;
import com.obletix.publicnote.android.dao.UserCollectedBoardDao;
import com.obletix.publicnote.android.dao.entities.UserCollectedBoard;
import com.obletix.publicnote.android.entities.IBlackBoard;
import com.obletix.publicnote.android.util.CursorUtil;
import com.obletix.publicnote.android.utils.AppPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stores collected boards per account; a row is identified by userId plus boardId, with the
 * account read from AppPreferences on each call.
 */
public class UserCollectedBoardManager extends BaseManager implements BlackBoardStore {
	private static UserCollectedBoardManager instance = new UserCollectedBoardManager();
	private DaoSession daoSession;
	private UserCollectedBoardDao userCollectedBoardDao;

	private UserCollectedBoardManager(){

	}

	public static synchronized UserCollectedBoardManager getInstance(){
		return instance;
	}

	@Override
	public void initialize() {
		//init UserCollectedBoardManager
		if(null == instance) {
			instance = getInstance();
		}
		// Must run before any other method, since the DAO fields stay null until then.
		daoSession = NoteApp.getInstance().getDaoSession();
		userCollectedBoardDao = daoSession.getUserCollectedBoardDao();
	}

	public void release() {

	}

	@Override
	public void stop() {
		super.stop();
	}

	public void replaceBoards(String userId, List<? extends IBlackBoard> boards) {
		// The whole replacement runs in one transaction.
		daoSession.runInTx(new CollectedBoardsReplaceTask(this, userId, boards));
	}

	/*
     * store the black board
     */
	@Override
	public void store(IBlackBoard board) {
		if (board != null) {
			IBlackBoard userCollectedBoard;
			// Other board types are converted; the conversion returns null when there is no
			// account key, and then nothing is stored.
			if(!(board instanceof UserCollectedBoard)) {
				userCollectedBoard = toUserCollectedBoard(board);
			} else {
				userCollectedBoard = board;
			}
			if (userCollectedBoard == null) {
				return;
			}
			String userId = AppPreferences.getInstance().getAccountKey();

			// Without a row id, insertOrReplace would add a second row; reusing the id of the
			// existing userId plus boardId row overwrites it instead. unique() throws if more than
			// one row matches.
			if (userCollectedBoard.getId() == null) {
				// userId, boardId could determine the unique record
				UserCollectedBoard storedBoard = userCollectedBoardDao.queryBuilder()
						.where(UserCollectedBoardDao.Properties.boardId.eq(userCollectedBoard.getBoardId()),
								UserCollectedBoardDao.Properties.userId.eq(userId))
						.build().unique();
				if (storedBoard != null) {
					// reuse the stored id, then override the old entity
					userCollectedBoard.setId(storedBoard.getId());
				}
			}

			userCollectedBoardDao.insertOrReplaceInTx(new UserCollectedBoard[]{(UserCollectedBoard) userCollectedBoard});
		}

	}

	// store all the boards
	public void saveBoards(List<? extends IBlackBoard> boards) {
		// A null or empty list does nothing. Unlike store, no existing row id is looked up, so
		// every board is written with a null id.
		if (boards != null && boards.size() != 0) {
			List<UserCollectedBoard> userCollectedBoards = new ArrayList<>(boards.size());
			for (IBlackBoard board : boards) {
				userCollectedBoards.add(toUserCollectedBoard(board));
			}
			// Drops boards whose conversion gave null because there was no account key.
			userCollectedBoards.removeAll(Collections.singleton(null));
			userCollectedBoardDao.insertOrReplaceInTx(userCollectedBoards);
		}
	}

	public void deleteBoardsForUser(String userId) {
		// Deletes rows only; entities already loaded stay in the session cache.
		userCollectedBoardDao.queryBuilder().where(UserCollectedBoardDao.Properties.userId.eq(userId)).buildDelete().executeDeleteWithoutDetachingEntities();
	}

	/*
	 * remove the black board by boardId
	 */
	@Override
	public void removeById(String boardId) {
		String userId = AppPreferences.getInstance().getAccountKey();
		userCollectedBoardDao.queryBuilder()
				.where(UserCollectedBoardDao.Properties.boardId.eq(boardId),
						UserCollectedBoardDao.Properties.userId.eq(userId))
				.buildDelete().executeDeleteWithoutDetachingEntities();
	}

	/*
	 * test if the board has been collected
	 */
	@Override
	public boolean isStored(IBlackBoard targetBoard) {
		// Returns false for a null board or when no account key is set.
		if (targetBoard != null) {
			String userId = AppPreferences.getInstance().getAccountKey();
			if (!TextUtils.isEmpty(userId)) {
				long num = userCollectedBoardDao.queryBuilder()
						.where(UserCollectedBoardDao.Properties.boardId.eq(targetBoard.getBoardId()),
								UserCollectedBoardDao.Properties.userId.eq(userId))
						.buildCount().count();
				return num > 0;
			}
		}
		return false;
	}

	/*
	 * load all the collected boards
	 */
	public List<? extends IBlackBoard> loadBoards(String userId){
		// Highest unread count first.
		return userCollectedBoardDao.queryBuilder()
				.where(UserCollectedBoardDao.Properties.userId.eq(userId))
				.orderDesc(UserCollectedBoardDao.Properties.unReadNoteCount)
				.build().list();
	}


	/*
	 * query the collected board, which maybe return null
	 */
	public IBlackBoard findBoard(String boardId) {
		String userId = AppPreferences.getInstance().getAccountKey();
		// Returns null when no row exists; unique() throws on duplicate rows.
		return userCollectedBoardDao.queryBuilder()
				.where(UserCollectedBoardDao.Properties.boardId.eq(boardId),
						UserCollectedBoardDao.Properties.userId.eq(userId))
				.build().unique();
	}

	/*
      * count all notes that have not read in all the saved boards
      */
	@Override
	public int getSize() {
		Cursor cursor = null;
		int count = 0;
		// Sums positive unReadNoteCount values for the current account, e.g. rows with 3, 0 and 5
		// give 8. On any exception the count stays 0.
		SQLiteDatabase db = daoSession.getDatabase();
		db.beginTransaction();
		try {
			String userId = AppPreferences.getInstance().getAccountKey();
			cursor = db
					.query(userCollectedBoardDao.getTablename(),
							new String[]{"sum(" + UserCollectedBoardDao.Properties.unReadNoteCount.columnName + ")"},
							UserCollectedBoardDao.Properties.unReadNoteCount.columnName + ">0"
									+ " AND " + UserCollectedBoardDao.Properties.userId.columnName + "=?",
							new String[]{userId}, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				count = cursor.getInt(0);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			CursorUtil.close(cursor);
			// Runs in finally so the transaction always ends; without setTransactionSuccessful it
			// rolls back.
			db.endTransaction();
		}

		return count;
	}

	/*
	 * Update the board's status
	 */
	public void updateBoardStatus(IBlackBoard board, String type) {
		if (board != null && !TextUtils.isEmpty(board.getBoardId())) {
			String userId = AppPreferences.getInstance().getAccountKey();
			UserCollectedBoard ucb = userCollectedBoardDao.queryBuilder()
					.where(UserCollectedBoardDao.Properties.boardId.eq(board.getBoardId()),
							UserCollectedBoardDao.Properties.userId.eq(userId))
					.build().unique();
			if (ucb != null) {
				// Only "visit" changes a field; any other type still writes the row back
				// unchanged.
				if ("visit".equals(type)) { //blackBoard visit
					ucb.setUnReadNoteCount(board.getUnReadNoteCount());
				}
				userCollectedBoardDao.update(ucb);
			}
		}
	}

	/*
	 * update the stored UserCollectedBoard if it exists
	 */
	public void upsertBoard(IBlackBoard entity) {
		if(entity != null && !TextUtils.isEmpty(entity.getBoardId())){
			String userId = AppPreferences.getInstance().getAccountKey();
			UserCollectedBoard userCollectedBoard = userCollectedBoardDao.queryBuilder()
					.where(UserCollectedBoardDao.Properties.boardId.eq(entity.getBoardId()),
							UserCollectedBoardDao.Properties.userId.eq(userId))
					.build().unique();
			// Updates only when a row exists; nothing is inserted otherwise.
			if(userCollectedBoard != null){
				if(entity instanceof UserCollectedBoard) {
					// Writes the stored id onto the caller's object itself.
					entity.setId(userCollectedBoard.getId());
					userCollectedBoardDao.update((UserCollectedBoard)entity);
				} else {
					UserCollectedBoard temp = toUserCollectedBoard(entity);
					temp.setId(userCollectedBoard.getId());
					userCollectedBoardDao.update(temp);
				}
			}

		}
	}

	/**
	 * Returns null for a null board or when there is no account key; the new entity's id is null,
	 * so the stored row is not linked.
	 */
	public static UserCollectedBoard toUserCollectedBoard(IBlackBoard board){
		if (board != null) {
			String userId = AppPreferences.getInstance().getAccountKey();
			if (!TextUtils.isEmpty(userId)) {
				return new UserCollectedBoard(null,
						userId,
						board.getBoardId(),
						board.getCreatorId(),
						board.getCreatorName(),
						board.getName(),
						board.getLabel(),
						board.getAddr(),
						board.getLat(),
						board.getLng(),
						board.getPoiUid(),
						board.getNoteCount(),
						board.getUnReadNoteCount());
			}
		}

		return null;
	}
}
