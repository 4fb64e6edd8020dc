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
import java.util.List;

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
		daoSession.a(new CacheLoadTask(this, userId, boards));
	}

	@Override
	public void store(IBlackBoard board) {
		if (board == null) {
			return;
		}

		if (board instanceof UserCreatedBoard == false) {
			board = UserCreatedBoardManager.toUserCreatedBoard(board);
		}

		String userId = AppPreferences.getInstance().getAccountKey();
		if (board.getId() == null) {
			// use board id as cache identifier.
			UserCreatedBoard existBoard = boardDao.g().a(UserCreatedBoardDao.Properties.boardId.a(board.getBoardId()), UserCreatedBoardDao.Properties.userId.a(userId)).a().d();
			if (existBoard != null) {
				board.setId(existBoard.getId());
			}
		}
		boardDao.a((UserCreatedBoard) board);
	}

	public void saveBoards(List<? extends IBlackBoard> boards) {
		if (boards == null || boards.size() == 0) {
			return;
		}

		List<UserCreatedBoard> entities = new ArrayList<UserCreatedBoard>(boards.size());
		for (IBlackBoard board : boards) {
			entities.add(toUserCreatedBoard(board));
		}
		boardDao.a(entities);
	}

	public void deleteBoardsForUser(String userId) {
		boardDao.g().a(UserCreatedBoardDao.Properties.userId.a(userId)).b().b();
	}

	@Override
	public void removeById(String boardId) {
		String userId = AppPreferences.getInstance().getAccountKey();
		boardDao.g().a(UserCreatedBoardDao.Properties.boardId.a(boardId), UserCreatedBoardDao.Properties.userId.a(userId)).b().b();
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

		return boardDao.g().a(UserCreatedBoardDao.Properties.boardId.a(board.getBoardId()), UserCreatedBoardDao.Properties.userId.a(userId)).c().b() > 0;
	}


	public List<? extends IBlackBoard> getBoardsForUser(String userId) {
		return boardDao.g().a(UserCreatedBoardDao.Properties.userId.a(userId)).a(UserCreatedBoardDao.Properties.unReadNoteCount).a().c();
	}

	public IBlackBoard getBoardByBoardId(String boardId) {
		String userId = AppPreferences.getInstance().getAccountKey();
		return boardDao.g().a(UserCreatedBoardDao.Properties.boardId.a(boardId), UserCreatedBoardDao.Properties.userId.a(userId)).a().d();
	}

	@Override
	public int getSize() {
		Cursor cursor = null;
		int count = 0;
		SQLiteDatabase db = daoSession.i();
		db.beginTransaction();
		try {
			String current_user = AppPreferences.getInstance().getAccountKey();
			cursor = db.query(boardDao.c(), new String[] { "sum(" + UserCreatedBoardDao.Properties.unReadNoteCount.e + ")" },
					new StringBuilder().append(UserCreatedBoardDao.Properties.unReadNoteCount.e).append(">0 AND ").append(UserCreatedBoardDao.Properties.userId.e).append("=?")
							.toString(), new String[] { String.valueOf(current_user) }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				count = cursor.getInt(0);
			}
			db.setTransactionSuccessful();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			CursorUtil.closeQuietly(cursor);
			db.endTransaction();
		}
		
		return count;
	}

	public void updateCounter(IBlackBoard board, String type) {
		if (board == null || TextUtils.isEmpty(board.getBoardId())) {
			return;
		}

		String userId = AppPreferences.getInstance().getAccountKey();

		UserCreatedBoard newBoard = boardDao.g().a(UserCreatedBoardDao.Properties.boardId.a(board.getBoardId()), UserCreatedBoardDao.Properties.userId.a(userId)).a().d();
		if (newBoard != null) {
			if ("visit".equals(type)) {
				newBoard.setUnReadNoteCount(board.getUnReadNoteCount());
			}

			boardDao.g(newBoard);
		}
	}

	public void mergeBoard(IBlackBoard board) {
		if (board == null || TextUtils.isEmpty(board.getBoardId())) {
			return;
		}

		String userId = AppPreferences.getInstance().getAccountKey();

		UserCreatedBoard newBoard = boardDao.g().a(UserCreatedBoardDao.Properties.boardId.a(board.getBoardId()), UserCreatedBoardDao.Properties.userId.a(userId)).a().d();
		if (newBoard != null) {
			if (board instanceof UserCreatedBoard) {
				board.setId(newBoard.getId());
				boardDao.g((UserCreatedBoard) board);
			} else {
				UserCreatedBoard cachedBoard = UserCreatedBoardManager.toUserCreatedBoard(board);
				cachedBoard.setId(newBoard.getId());
				boardDao.g(cachedBoard);
			}
		}
	}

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
