/*
 * Replaces a user's collected boards as one Runnable: it deletes every stored board for the user
 * first, then saves the given list, so the new boards are not wiped.
 */
package com.obletix.publicnote.android.NoteServer.Managers;

import java.util.List;

class CollectedBoardsReplaceTask implements Runnable {
    final UserCollectedBoardManager manager;
    final String userId;
    final List boards;

    CollectedBoardsReplaceTask(UserCollectedBoardManager manager, String userId, List boards) {
        this.manager = manager;
        this.userId = userId;
        this.boards = boards;
    }

    @Override
    public void run() {
        manager.deleteBoardsForUser(userId);
        manager.saveBoards(boards);
    }
}
