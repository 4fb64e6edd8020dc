/*
 * Bus message with a board list and its outcome; the list reference is stored as given.
 */
package com.obletix.publicnote.android.events;

import com.obletix.publicnote.android.entities.IBlackBoard;

import java.util.List;

/**
 * 事件：便签本列表
 */
public class BoardListEvent {

    public final CommType commType;

    public final List<? extends IBlackBoard> boards;

    public BoardListEvent(CommType commType, List<? extends IBlackBoard> boards) {
        this.commType = commType;
        this.boards = boards;
    }
}
