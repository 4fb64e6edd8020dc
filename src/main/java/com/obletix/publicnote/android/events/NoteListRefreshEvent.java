/*
 * Bus message with a refreshed note list and its outcome; the list is not copied.
 */
package com.obletix.publicnote.android.events;

import com.obletix.publicnote.android.entities.INote;

import java.util.List;

public class NoteListRefreshEvent {

    public final CommType commType;

    public final List<? extends INote> notes;

    public NoteListRefreshEvent(CommType commType, List<? extends INote> notes) {
        this.commType = commType;
        this.notes = notes;
    }
}
