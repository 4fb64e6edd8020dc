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
import java.util.List;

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
		daoSession.a(new BoardReplaceTask(this, userId, boards));
	}

	/*
     * store the black board
     */
	@Override
	public void store(IBlackBoard board) {
		if (board != null) {
			IBlackBoard userCollectedBoard;
			if(!(board instanceof UserCollectedBoard)) {
				userCollectedBoard = toUserCollectedBoard(board);
			} else {
				userCollectedBoard = board;
			}
			String userId = AppPreferences.getInstance().getAccountKey();

			if (userCollectedBoard.getId() == null) {
				// userId, boardId could determine the unique record
				UserCollectedBoard storedBoard = userCollectedBoardDao.g()
						.a(UserCollectedBoardDao.Properties.boardId.a(userCollectedBoard.getBoardId()),
								UserCollectedBoardDao.Properties.userId.a(userId))
						.a().d();
				if (storedBoard != null) {
					// reuse the stored id, then override the old entity
					userCollectedBoard.setId(storedBoard.getId());
				}
			}

			userCollectedBoardDao.a(new UserCollectedBoard[]{(UserCollectedBoard) userCollectedBoard});
		}

	}

	// store all the boards
	public void saveBoards(List<? extends IBlackBoard> boards) {
		if (boards != null && boards.size() != 0) {
			List<UserCollectedBoard> userCollectedBoards = new ArrayList<>(boards.size());
			for (IBlackBoard board : boards) {
				userCollectedBoards.add(toUserCollectedBoard(board));
			}
			userCollectedBoardDao.a(userCollectedBoards);
		}
	}

	public void deleteBoardsForUser(String userId) {
		userCollectedBoardDao.g().a(UserCollectedBoardDao.Properties.userId.a(userId)).b().b();
	}

	/*
	 * remove the black board by boardId
	 */
	@Override
	public void removeById(String boardId) {
		String userId = AppPreferences.getInstance().getAccountKey();
		userCollectedBoardDao.g()
				.a(UserCollectedBoardDao.Properties.boardId.a(boardId),
						UserCollectedBoardDao.Properties.userId.a(userId))
				.b().b();
	}

	/*
	 * test if the board has been collected
	 */
	@Override
	public boolean isStored(IBlackBoard targetBoard) {
		if (targetBoard != null) {
			String userId = AppPreferences.getInstance().getAccountKey();
			if (!TextUtils.isEmpty(userId)) {
				long num = userCollectedBoardDao.g()
						.a(UserCollectedBoardDao.Properties.boardId.a(targetBoard.getBoardId()),
								UserCollectedBoardDao.Properties.userId.a(userId))
						.c().b();
				return num > 0;
			}
		}
		return false;
	}

	/*
	 * load all the collected boards
	 */
	public List<? extends IBlackBoard> loadBoards(String userId){
		return userCollectedBoardDao.g()
				.a(UserCollectedBoardDao.Properties.userId.a(userId))
				.a(UserCollectedBoardDao.Properties.unReadNoteCount)
				.a().c();
	}


	/*
	 * query the collected board, which maybe return null
	 */
	public IBlackBoard findBoard(String boardId) {
		String userId = AppPreferences.getInstance().getAccountKey();
		return userCollectedBoardDao.g()
				.a(UserCollectedBoardDao.Properties.boardId.a(boardId),
						UserCollectedBoardDao.Properties.userId.a(userId))
				.a().d();
	}

	/*
      * count all notes that have not read in all the saved boards
      */
	@Override
	public int getSize() {
		Cursor cursor = null;
		int count = 0;
		SQLiteDatabase db = daoSession.i();
		db.beginTransaction();
		try {
			String userId = AppPreferences.getInstance().getAccountKey();
			cursor = db
					.query(userCollectedBoardDao.c(),
							new String[]{"sum(" + UserCollectedBoardDao.Properties.unReadNoteCount.e + ")"},
							UserCollectedBoardDao.Properties.unReadNoteCount.e + ">0"
									+ " AND " + UserCollectedBoardDao.Properties.userId.e + "=?",
							new String[]{userId}, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				count = cursor.getInt(0);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			CursorUtil.close(cursor);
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
			UserCollectedBoard ucb = userCollectedBoardDao.g()
					.a(UserCollectedBoardDao.Properties.boardId.a(board.getBoardId()),
							UserCollectedBoardDao.Properties.userId.a(userId))
					.a().d();
			if (ucb != null) {
				if ("visit".equals(type)) { //blackBoard visit
					ucb.setUnReadNoteCount(board.getUnReadNoteCount());
				}
				userCollectedBoardDao.g(ucb);
			}
		}
	}

	/*
	 * update the stored UserCollectedBoard if it exists
	 */
	public void upsertBoard(IBlackBoard entity) {
		if(entity != null && !TextUtils.isEmpty(entity.getBoardId())){
			String userId = AppPreferences.getInstance().getAccountKey();
			UserCollectedBoard userCollectedBoard = userCollectedBoardDao.g()
					.a(UserCollectedBoardDao.Properties.boardId.a(entity.getBoardId()),
							UserCollectedBoardDao.Properties.userId.a(userId))
					.a().d();
			if(userCollectedBoard != null){
				if(entity instanceof UserCollectedBoard) {
					entity.setId(userCollectedBoard.getId());
					userCollectedBoardDao.g((UserCollectedBoard)entity);
				} else {
					UserCollectedBoard temp = toUserCollectedBoard(entity);
					temp.setId(userCollectedBoard.getId());
					userCollectedBoardDao.g(temp);
				}
			}

		}
	}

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
