/*
 * Outcomes of board actions: add, collect and uncollect, each succeeding or failing.
 */
package com.obletix.publicnote.android.events;

/**
 * 便签本事件传递类型枚举
 */
public enum BoardEvent {
    ADD_SUCCESS,
    ADD_FAIL,
    COLLECTION_SUCCESS,
    COLLECTION_FAIL,
    DEL_COLLECTION_SUCCESS,
    DEL_COLLECTION_FAIL,
    NULL_REQ,
    FAIL
}
