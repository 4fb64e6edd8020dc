package com.obletix.publicnote.android.events;

/**
 * 事件通信结果信息传输定义
 */
public enum CommType {
    /**
     * SUCCESS_AND_END is separate from SUCCESS and END, so a check for either of those alone
     * misses it.
     */
    SUCCESS,            // 成功通信
    END,                // 已经结束
    SUCCESS_AND_END,    // 成功并且结束
    FAIL,               // 通信失败
    NULL_REQ,           // 空请求
    ILLEGAL_REQ         // 非法请求
}
