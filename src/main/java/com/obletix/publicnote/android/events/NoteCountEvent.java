/*
 * Bus message that carries notes together with their counted total and the request outcome.
 */
package com.obletix.publicnote.android.events;

import com.obletix.publicnote.android.entities.INote;

import java.util.List;

/**
 * ＮＯＴＥ数量统计事件通报
 */
public class NoteCountEvent {

    public final CommType commType;

    public final List<? extends INote> notes;

    public final int count;

    public NoteCountEvent(CommType commType, List<? extends INote> notes, Integer count) {
        this.commType = commType;
        this.notes = notes;
        // A null total is stored as 0.
        this.count = count == null ? 0 : count;
    }
}
