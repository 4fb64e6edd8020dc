/*
 * Whether loading the default data succeeded or failed.
 */
package com.obletix.publicnote.android.events;

/**
 * 获取默认数据事件
 */
public enum LoadDefaultDataEvent {
    SUCCESS ,
    FAIL
}
