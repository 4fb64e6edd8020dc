/*
 * Runnable that replaces a user's created boards in the owner: it deletes every board stored under
 * the key, then saves the given list.
 */
package com.obletix.publicnote.android.NoteServer.Managers;

import java.util.List;

class CreatedBoardsReplaceTask implements Runnable {

    final UserCreatedBoardManager owner;
    final String key;
    final List items;

    CreatedBoardsReplaceTask(UserCreatedBoardManager dao, String key, List list) {
        this.owner = dao;
        this.key = key;
        this.items = list;
    }

    @Override
    public void run() {
        owner.deleteBoardsForUser(key);
        owner.saveBoards(items);
    }
}
