/*
 * Bus message that carries an updated note list and its outcome; the list reference is stored as
 * given.
 */
package com.obletix.publicnote.android.events;

import com.obletix.publicnote.android.entities.INote;

import java.util.List;

/**
 * 更新便签内容
 */
public class NoteListUpdateEvent {

    public final CommType commType;

    public final List<? extends INote> notes;

    public NoteListUpdateEvent(CommType commType, List<? extends INote>  notes) {
        this.commType = commType;
        this.notes = notes;
    }
}
