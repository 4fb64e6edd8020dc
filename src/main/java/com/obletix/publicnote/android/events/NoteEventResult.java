/*
 * Result object that pairs a note event kind with whether it succeeded. Both values are set once
 * in the constructor and read through getters; no setters exist.
 */
package com.obletix.publicnote.android.events;

import com.obletix.publicnote.android.entities.NoteEventType;

/**
 * 便签事件结果
 */
public class NoteEventResult {

    /**
     *  便签事件类型
     */
    private NoteEventType noteEventType;

    /**
     * 事件是否成功
     */
    private boolean success;

    public NoteEventResult(boolean success, NoteEventType noteEventType) {
        this.success = success;
        this.noteEventType = noteEventType;
    }

    public boolean isSuccess() {
        return success;
    }

    public NoteEventType getNoteEventType() {
        return noteEventType;
    }
}
