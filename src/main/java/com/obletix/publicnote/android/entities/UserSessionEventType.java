/*
 * Login and logout events for a user session.
 */
package com.obletix.publicnote.android.entities;

/**
 * 用户Session事件类型枚举
 */
public enum UserSessionEventType {
    login_in,
    login_out
}
