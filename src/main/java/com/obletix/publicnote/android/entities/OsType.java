/*
 * Enum with a single constant; OsType.android.name() gives the lowercase text android.
 */
package com.obletix.publicnote.android.entities;

/**
 * 客户端操作系统类型
 */
public enum OsType {
    android
}
