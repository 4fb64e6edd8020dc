/*
 * Bus message for one page of note details from the server, with its outcome and a count.
 */
package com.obletix.publicnote.android.events;

import com.obletix.publicnote.android.restful.inentities.InNoteInfo;

import java.util.List;

public class InNotePageEvent {

    public final CommType commType;

    public final List<? extends InNoteInfo> notes;

    public final int count;

    public InNotePageEvent(CommType commType, List<? extends InNoteInfo> notes, Integer count) {
        this.commType = commType;
        this.notes = notes;
        // A null count is stored as 0.
        this.count = count == null ? 0 : count;
    }
}
