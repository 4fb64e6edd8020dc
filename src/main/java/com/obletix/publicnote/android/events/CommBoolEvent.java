/*
 * Bus message that pairs a request outcome with one yes/no flag.
 */
package com.obletix.publicnote.android.events;

/**
 * 传输通讯信息事件
 */
public class CommBoolEvent {

    public final CommType commType;
    public final boolean flag;

    public CommBoolEvent(CommType commType, boolean flag) {
        this.commType = commType;
        this.flag = flag;
    }
}
