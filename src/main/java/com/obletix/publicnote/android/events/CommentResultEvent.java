/*
 * Bus message that carries one comment and the outcome of posting it.
 */
package com.obletix.publicnote.android.events;

import com.obletix.publicnote.android.restful.inentities.NoteComment;

public class CommentResultEvent {

    public final CommType commType;
    public final NoteComment comment;

    /**
     * The comment comes first in the arguments, in reverse of the field order.
     */
    public CommentResultEvent(NoteComment comment, CommType commType) {
        this.comment = comment;
        this.commType = commType;
    }
}
