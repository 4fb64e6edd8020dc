/*
 * Account state; activated is the only value defined.
 */
package com.obletix.publicnote.android.entities;

/**
 * 用户状态枚举定义
 */
public enum UserStatus {
    activated /*已激活*/;
}
