/*
 * Network state: link present or absent.
 */
package com.obletix.publicnote.android.events;

/**
 * 网络是否连接
 */
public enum NetLinkEvent {
    LINK,
    UN_LINK
}
