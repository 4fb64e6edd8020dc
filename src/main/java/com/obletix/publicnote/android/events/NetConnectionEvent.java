/*
 * Network state: linked or not linked.
 */
package com.obletix.publicnote.android.events;

public enum NetConnectionEvent {
    LINKED,
    UN_LINKED
}
