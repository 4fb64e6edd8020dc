package com.obletix.publicnote.android.events;

/**
 * 定位失败事件枚举
 */
public enum LocationFailEvent {
    /**
     * The trailing comma after the last constant is legal Java.
     */
    NULL,                   // 位置信息为空
    BD_FORBID,              // 百度系统禁止定位
    BD_MIN_VALUE_EXCEPTION, // 百度定位最小值异常
    DEFAULT_GPS,            // 默认ＧＰＳ信息
    NON_DEFAULT_GPS,        // 非默认ＧＰＳ信息
}
