/*
 * Logout outcomes, including not logged in and logging out offline.
 */
package com.obletix.publicnote.android.events;

/**
 * 登出事件定义
 */
public enum LogoutEvent {
    SUCCESS,
    FAIL,
    NON_LOGIN,
    NULL_REQ,
    LOGOUT_WITHOUT_NET

}
