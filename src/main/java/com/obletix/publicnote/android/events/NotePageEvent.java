/*
 * Bus message for one page of notes, with the outcome and a count.
 */
package com.obletix.publicnote.android.events;

import com.obletix.publicnote.android.entities.INote;

import java.util.List;

/**
 * 获取某一页便签信息之后的事件通报
 */
public class NotePageEvent {

    public final CommType commType;

    public final List<? extends INote> notes;

    public final int count;

    public NotePageEvent(CommType commType, List<? extends INote> notes, Integer count) {
        this.commType = commType;
        this.notes = notes;
        // A null count is stored as 0, so subscribers can read it as a plain int.
        this.count = count == null ? 0 : count;
    }
}
