/*
 * Declares storage for blackboard entities: adding, removing by id, checking membership and
 * counting.
 */
package com.obletix.publicnote.android.NoteServer.Managers;

import com.obletix.publicnote.android.entities.IBlackBoard;

public interface BlackBoardStore {
    void store(IBlackBoard entity);
    void removeById(String id);
    boolean isStored(IBlackBoard entity);
    int getSize();
}
