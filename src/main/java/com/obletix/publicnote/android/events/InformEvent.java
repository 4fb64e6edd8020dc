/*
 * Bus message that reports how a report action went and whether it targeted a note or a comment.
 */
package com.obletix.publicnote.android.events;

/**
 * Ｉｎｆｏｒｍ操作结果事件定义
 */
public class InformEvent {

    public final CommType commType;
    public final InformOptType optType;

    public InformEvent(CommType commType, InformOptType optType) {
        this.commType = commType;
        this.optType = optType;
    }

    public static enum InformOptType {
        note, comment
    }
}
