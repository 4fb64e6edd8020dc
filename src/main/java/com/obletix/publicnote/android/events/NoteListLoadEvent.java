/*
 * Bus message that carries notes from a load request and its outcome; the list reference is stored
 * as given.
 */
package com.obletix.publicnote.android.events;

import com.obletix.publicnote.android.entities.INote;

import java.util.List;

/**
 * 请求Note传输数据对象
 */
public class NoteListLoadEvent {

    public final CommType commType;
    public final List<? extends INote> notes;

    public NoteListLoadEvent(CommType commType, List<? extends INote> notes) {

        this.commType = commType;
        this.notes = notes;
    }
}
