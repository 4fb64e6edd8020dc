/*
 * Orders notes by unread count, highest first, with a null count treated as zero.
 */
package com.obletix.publicnote.android.NoteServer.Managers;

import com.obletix.publicnote.android.entities.INote;

import java.util.Comparator;

class ReplyNoteUnreadComparator implements Comparator<INote> {
    final UserReplyNoteManager manager;

    ReplyNoteUnreadComparator(UserReplyNoteManager manager) {
        this.manager = manager;
    }

    @Override
    public int compare(INote o1, INote o2) {
        return compareUnReadCount(o1, o2);
    }

    public int compareUnReadCount(INote review, INote review2) {
        long unReadCount1 = (review.getUnReadContent() == null ? 0L : review.getUnReadContent());
        long unReadCount2 = (review2.getUnReadContent() == null ? 0L : review2.getUnReadContent());
        // For counts 3 and 5 this returns 5 - 3 = 2, so the note with 5 sorts ahead.
        return (int) (unReadCount2 -unReadCount1);
    }
}
