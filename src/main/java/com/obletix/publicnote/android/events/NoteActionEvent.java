/*
 * Bus message for a user action on a note: praise, attention, create, comment, delete, report,
 * visit or share.
 */
package com.obletix.publicnote.android.events;

import com.obletix.publicnote.android.entities.INote;
import com.obletix.publicnote.android.entities.NoteEventType;

/**
 * 用户Note操作事件
 */
public class NoteActionEvent {

    public final INote note;

    public final NoteEventType noteEventType;

    public NoteActionEvent(INote note, NoteEventType noteEventType) {
        this.note = note;
        this.noteEventType = noteEventType;
    }
}
