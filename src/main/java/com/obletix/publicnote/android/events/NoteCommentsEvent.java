/*
 * Bus message that carries the comments on one note, with the outcome and a count. The comment
 * list is typed as a concrete List<NoteComment>, not a wildcard.
 */
package com.obletix.publicnote.android.events;

import com.obletix.publicnote.android.entities.INote;
import com.obletix.publicnote.android.restful.inentities.NoteComment;

import java.util.List;

public class NoteCommentsEvent {

    public final INote note;
    public final CommType commType;
    public final int count;
    public final List<NoteComment> comments;

    public NoteCommentsEvent(INote note, CommType commType, List<NoteComment> comments, Integer count) {
        this.note = note;
        this.commType = commType;
        // A null count is stored as 0.
        this.count = count == null ? 0 : count;
        this.comments = comments;
    }
}
