/*
 * Bus message that pairs an outcome with a count.
 */
package com.obletix.publicnote.android.events;

public class CommTypeCountEvent {

    public final CommType commType;
    public final int count;

    /**
     * Takes a primitive int, so no null-to-zero step is needed here.
     */
    public CommTypeCountEvent(CommType commType, int count) {
        this.commType = commType;
        this.count = count;
    }
}
