/*
 * Kinds of change that can happen to a note board (便签本).
 */
package com.obletix.publicnote.android.entities;

/**
 * 便签本事件类型
 */
public enum BoardEventType {
    new_create, collect, un_collect, visit;
}
