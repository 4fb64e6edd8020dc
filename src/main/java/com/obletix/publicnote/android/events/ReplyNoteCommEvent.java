/*
 * Bus message for replying to a comment. It carries the comment being replied to and whether the
 * reply succeeded, failed or had an empty request.
 */
package com.obletix.publicnote.android.events;

import com.obletix.publicnote.android.restful.inentities.NoteComment;

/**
 * Ｒｅｐｌｙ留言事件
 */
public class ReplyNoteCommEvent {

    // 被回复的留言
    public final NoteComment comment;

    public final ReplyNoteCommEventType eventType;

    public ReplyNoteCommEvent(NoteComment comment, ReplyNoteCommEventType eventType) {
        this.comment = comment;
        this.eventType = eventType;
    }

    /**
     * 事件类型枚举
     */
    public enum ReplyNoteCommEventType {
        SUCCESS,
        FAIL,
        NULL_REQ
    }
}
