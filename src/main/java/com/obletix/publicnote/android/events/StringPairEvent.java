/*
 * Bus message that pairs an outcome with a main text and an extra text.
 */
package com.obletix.publicnote.android.events;

/**
 * 传递信息类
 */
public class StringPairEvent {
    public final CommType commType;
    public final String text;
    public final String extra;      // 附加文本内容

    public StringPairEvent(CommType commType, String text, String extra) {
        this.commType = commType;
        this.text = text;
        this.extra = extra;
    }
}
