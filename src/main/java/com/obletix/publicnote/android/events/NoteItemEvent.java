/*
 * Bus message that carries a single note and the outcome of the request.
 */
package com.obletix.publicnote.android.events;

import com.obletix.publicnote.android.entities.INote;

/**
 * ＮＯＴＥＩｔｅｍ事件通报
 */
public class NoteItemEvent {

    public final CommType commType;
    public final INote note;

    public NoteItemEvent(CommType commType, INote note) {
        this.commType = commType;
        this.note = note;
    }
}
