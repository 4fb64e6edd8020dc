package com.obletix.publicnote.android.NoteServer.Managers;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.obletix.publicnote.android.NoteApp;
import com.obletix.publicnote.android.dao.DaoSession;
import com.obletix.publicnote.android.dao.UserCreatedBoardDao;
import com.obletix.publicnote.android.dao.entities.UserCreatedBoard;
import com.obletix.publicnote.android.entities.IBlackBoard;
import com.obletix.publicnote.android.util.CursorUtil;
import com.obletix.publicnote.android.utils.AppPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Local cache of boards, each row scoped to the account key from AppPreferences. A board is
 * identified by board id plus that user id; the long id is only the local row key.
 */
public class UserCreatedBoardManager extends BaseManager implements BlackBoardStore {
	private UserCreatedBoardDao boardDao;
	private DaoSession daoSession;
	private static UserCreatedBoardManager instance = new UserCreatedBoardManager();

	public static synchronized UserCreatedBoardManager getInstance() {
		return instance;
	}

	private UserCreatedBoardManager() {
	}

	@Override
	public void initialize() {
		if (instance == null) {
			instance = getInstance();
		}

		daoSession = (NoteApp.getInstance().getDaoSession());
		boardDao = daoSession.getUserCreatedBoardDao();
	}

	public void prepare() {

	}

	@Override
	public void stop() {
		super.stop();
	}


	public void replaceBoardsForUser(String userId, List<? extends IBlackBoard> boards) {
		// runInTx makes the whole replacement one transaction, so a failure leaves the previous
		// rows in place.
		daoSession.runInTx(new CreatedBoardsReplaceTask(this, userId, boards));
	}

	@Override
	public void store(IBlackBoard board) {
		if (board == null) {
			return;
		}

		// Conversion yields null when no account key is set, so nothing is stored without one.
		if (board instanceof UserCreatedBoard == false) {
			board = UserCreatedBoardManager.toUserCreatedBoard(board);
		}
		if (board == null) {
			return;
		}

		String userId = AppPreferences.getInstance().getAccountKey();
		// Reusing the existing row's key makes insertOrReplace overwrite the cached board instead
		// of adding a second row for the same board id and user.
		if (board.getId() == null) {
			// use board id as cache identifier.
			UserCreatedBoard existBoard = boardDao.queryBuilder().where(UserCreatedBoardDao.Properties.BoardId.eq(board.getBoardId()), UserCreatedBoardDao.Properties.UserId.eq(userId)).build().unique();
			if (existBoard != null) {
				board.setId(existBoard.getId());
			}
		}
		boardDao.insertOrReplace((UserCreatedBoard) board);
	}

	public void saveBoards(List<? extends IBlackBoard> boards) {
		if (boards == null || boards.size() == 0) {
			return;
		}

		List<UserCreatedBoard> entities = new ArrayList<UserCreatedBoard>(boards.size());
		for (IBlackBoard board : boards) {
			entities.add(toUserCreatedBoard(board));
		}
		// Drops the nulls that conversion returns when no account key is set; with none set, the
		// list ends up empty.
		entities.removeAll(Collections.singleton(null));
		boardDao.insertOrReplaceInTx(entities);
	}

	public void deleteBoardsForUser(String userId) {
		// Rows are deleted in SQL, but entities already loaded stay in the session's identity
		// scope.
		boardDao.queryBuilder().where(UserCreatedBoardDao.Properties.UserId.eq(userId)).buildDelete().executeDeleteWithoutDetachingEntities();
	}

	@Override
	public void removeById(String boardId) {
		String userId = AppPreferences.getInstance().getAccountKey();
		boardDao.queryBuilder().where(UserCreatedBoardDao.Properties.BoardId.eq(boardId), UserCreatedBoardDao.Properties.UserId.eq(userId)).buildDelete().executeDeleteWithoutDetachingEntities();
	}

	@Override
	public boolean isStored(IBlackBoard board) {
		if (board == null) {
			return false;
		}

		String userId = AppPreferences.getInstance().getAccountKey();
		if (TextUtils.isEmpty(userId)) {
			return false;
		}

		return boardDao.queryBuilder().where(UserCreatedBoardDao.Properties.BoardId.eq(board.getBoardId()), UserCreatedBoardDao.Properties.UserId.eq(userId)).buildCount().count() > 0;
	}


	public List<? extends IBlackBoard> getBoardsForUser(String userId) {
		return boardDao.queryBuilder().where(UserCreatedBoardDao.Properties.UserId.eq(userId)).orderDesc(UserCreatedBoardDao.Properties.UnReadNoteCount).build().list();
	}

	public IBlackBoard getBoardByBoardId(String boardId) {
		String userId = AppPreferences.getInstance().getAccountKey();
		return boardDao.queryBuilder().where(UserCreatedBoardDao.Properties.BoardId.eq(boardId), UserCreatedBoardDao.Properties.UserId.eq(userId)).build().unique();
	}

	@Override
	public int getSize() {
		Cursor cursor = null;
		int count = 0;
		SQLiteDatabase db = daoSession.getDatabase();
		db.beginTransaction();
		try {
			String current_user = AppPreferences.getInstance().getAccountKey();
			cursor = db.query(boardDao.getTablename(), new String[] { "sum(" + UserCreatedBoardDao.Properties.UnReadNoteCount.columnName + ")" },
					new StringBuilder().append(UserCreatedBoardDao.Properties.UnReadNoteCount.columnName).append(">0 AND ").append(UserCreatedBoardDao.Properties.UserId.columnName).append("=?")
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

	public void updateCounter(IBlackBoard board, String type) {
		if (board == null || TextUtils.isEmpty(board.getBoardId())) {
			return;
		}

		String userId = AppPreferences.getInstance().getAccountKey();

		UserCreatedBoard newBoard = boardDao.queryBuilder().where(UserCreatedBoardDao.Properties.BoardId.eq(board.getBoardId()), UserCreatedBoardDao.Properties.UserId.eq(userId)).build().unique();
		if (newBoard != null) {
			// Only "visit" copies a field; other types write the row back unchanged.
			if ("visit".equals(type)) {
				newBoard.setUnReadNoteCount(board.getUnReadNoteCount());
			}

			boardDao.update(newBoard);
		}
	}

	/**
	 * Overwrites the cached row with the incoming fields under the existing local key. A board not
	 * yet cached for this user is not inserted. When the argument is already an entity, its own id
	 * is changed.
	 */
	public void mergeBoard(IBlackBoard board) {
		if (board == null || TextUtils.isEmpty(board.getBoardId())) {
			return;
		}

		String userId = AppPreferences.getInstance().getAccountKey();

		UserCreatedBoard newBoard = boardDao.queryBuilder().where(UserCreatedBoardDao.Properties.BoardId.eq(board.getBoardId()), UserCreatedBoardDao.Properties.UserId.eq(userId)).build().unique();
		if (newBoard != null) {
			if (board instanceof UserCreatedBoard) {
				board.setId(newBoard.getId());
				boardDao.update((UserCreatedBoard) board);
			} else {
				UserCreatedBoard cachedBoard = UserCreatedBoardManager.toUserCreatedBoard(board);
				cachedBoard.setId(newBoard.getId());
				boardDao.update(cachedBoard);
			}
		}
	}

	/**
	 * The owner is the current account key, not the creator id, and the null local id lets insert
	 * assign a new key. Returns null when src is null or no account key is set.
	 */
	public static UserCreatedBoard toUserCreatedBoard(IBlackBoard src) {
		if (src == null) {
			return null;
		}

		String userId = AppPreferences.getInstance().getAccountKey();
		if (TextUtils.isEmpty(userId)) {
			return null;
		}

		return new UserCreatedBoard(
			null,
			userId,
			src.getBoardId(),
			src.getCreatorId(),
			src.getCreatorName(),
			src.getName(),
			src.getLabel(),
			src.getAddr(),
			src.getLat(),
			src.getLng(),
			src.getPoiUid(),
			src.getNoteCount(),
			src.getUnReadNoteCount());
	}
}
