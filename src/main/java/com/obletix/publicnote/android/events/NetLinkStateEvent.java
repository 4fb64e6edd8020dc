/*
 * Bus message that pairs a network link state with free text about it.
 */
package com.obletix.publicnote.android.events;

/**
 * 网络连接状态事件
 */
public class NetLinkStateEvent {
    public final NetLinkEvent netLinkEvent;
    public final String info;

    public NetLinkStateEvent(NetLinkEvent netLinkEvent, String info) {
        this.netLinkEvent = netLinkEvent;
        this.info = info;
    }
}
