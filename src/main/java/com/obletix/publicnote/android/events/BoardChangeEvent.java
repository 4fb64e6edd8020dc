/*
 * Bus message telling subscribers that a board was created, collected, uncollected or visited.
 */
package com.obletix.publicnote.android.events;

import com.obletix.publicnote.android.entities.BoardEventType;
import com.obletix.publicnote.android.entities.IBlackBoard;

/**
 * 事件：便签本事件通知
 */
public class BoardChangeEvent {

    /**
     * 事件的便签本对象
     */
    public final IBlackBoard board;

    /**
     * 便签本事件类型
     */
    public final BoardEventType eventType;

    public BoardChangeEvent(IBlackBoard board, BoardEventType eventType) {
        this.board = board;
        this.eventType = eventType;
    }
}
