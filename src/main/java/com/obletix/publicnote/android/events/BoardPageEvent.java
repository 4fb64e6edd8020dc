/*
 * Bus message for one page of boards, with its outcome and its page number.
 */
package com.obletix.publicnote.android.events;

import com.obletix.publicnote.android.entities.IBlackBoard;

import java.util.List;

/**
 * 获取某一页便签本后事件通报
 */
public class BoardPageEvent {

    public final CommType commType;

    public final List<? extends IBlackBoard> boards;

    public final int count;        // 当前分页号

    public BoardPageEvent(CommType commType, List<? extends IBlackBoard> boards, Integer count) {
        this.commType = commType;
        this.boards = boards;
        // A null page number is stored as 0.
        this.count = count == null ? 0 : count;
    }
}
