/*
 * Outcomes of note actions, each succeeding or failing, plus a general failure and an empty
 * request.
 */
package com.obletix.publicnote.android.events;

/**
 * Ｎｏｔｅ 枚举定义
 */
public enum NoteEvent {
    ADD_SUCCESS,
    ADD_FAIL,
    DEL_SUCCESS,
    DEL_FAIL,
    PRAISE_SUCCESS,
    PRAISE_FAIL,
    ATTENTION_SUCCESS,
    ATTENTION_FAIL,
    DEL_ATTENTION_SUCCESS,
    DEL_ATTENTION_FAIL,
    COMMENT_SUCCESS,
    COMMENT_FAIL,
    INFORM_SUCCESS,
    INFORM_FAIL,
    FAIL,
    NULL_REQ
}
