/*
 * Bus message that carries boards together with their counted total and the request outcome.
 */
package com.obletix.publicnote.android.events;

import com.obletix.publicnote.android.entities.IBlackBoard;

import java.util.List;

/**
 * Ｂｏａｒｄ数据统计之后信息通报
 */
public class BoardCountEvent {

    public final CommType commType;

    public final List<? extends IBlackBoard> boards;

    public final int count;

    public BoardCountEvent(CommType commType, List<? extends IBlackBoard> boards, Integer count) {
        this.commType = commType;
        this.boards = boards;
        // A null total is stored as 0.
        this.count = count == null ? 0 : count;
    }
}
