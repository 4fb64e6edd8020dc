/*
 * Results of loading notes: success, end of data, or failure.
 */
package com.obletix.publicnote.android.events;

/**
 * 加载ＮＯＴＥ事件传输定义
 */
public enum LoadNoteEvent {
    SUCCESS,
    END,
    FAIL
}
