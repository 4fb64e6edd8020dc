/*
 * Bus message that carries a note's details from the server and the outcome of the request.
 */
package com.obletix.publicnote.android.events;

import com.obletix.publicnote.android.restful.inentities.InNoteInfo;

/**
 * Ｎｏｔｅ Ｉｎｆｏ传输数据类
 */
public class NoteInfoEvent {

    public final CommType commType;
    public final InNoteInfo noteInfo;

    public NoteInfoEvent(CommType commType, InNoteInfo noteInfo) {
        this.commType = commType;
        this.noteInfo = noteInfo;
    }
}
