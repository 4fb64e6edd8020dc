/*
 * Results of loading boards, including the case with no location.
 */
package com.obletix.publicnote.android.events;

public enum LoadBoardEvent {
    SUCCESS,
    END,
    FAIL,
    NULL_LOCATION
}
