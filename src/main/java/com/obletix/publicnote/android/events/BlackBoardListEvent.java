/*
 * Bus message that carries a board list and the outcome of the request that produced it.
 */
package com.obletix.publicnote.android.events;

import com.obletix.publicnote.android.entities.IBlackBoard;

import java.util.List;

/**
 * 更新便签本内容
 */
public class BlackBoardListEvent {

    public final CommType commType;

    public final List<? extends IBlackBoard> boards;

    public BlackBoardListEvent(CommType commType, List<? extends IBlackBoard> boards) {
        this.commType = commType;
        this.boards = boards;
    }
}
