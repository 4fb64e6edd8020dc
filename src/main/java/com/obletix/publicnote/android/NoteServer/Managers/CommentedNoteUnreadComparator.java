/*
 * Orders commented notes for display: more unread content first, and for equal unread counts the
 * newer create time first. Missing create times and unread counts count as 0, and unread counts go
 * through intValue before widening to long.
 */
package com.obletix.publicnote.android.NoteServer.Managers;

import com.obletix.publicnote.android.restful.inentities.InNoteInfo;

import java.util.Comparator;

class CommentedNoteUnreadComparator implements Comparator<InNoteInfo> {
	final CommentedNotesCallback callback;

	@Override
	public int compare(InNoteInfo left, InNoteInfo right) {

		return compareNotes(left, right);
	}

    CommentedNoteUnreadComparator(CommentedNotesCallback callback)
    {
        this.callback = callback;
    }

    public int compareNotes(InNoteInfo left, InNoteInfo right)
    {
        long leftTime = left.getCreateTime() == null ? 0L : left.getCreateTime().longValue();
        long rightTime = right.getCreateTime() == null ? 0L : right.getCreateTime().longValue();
        long leftNum = left.getUnReadContent() == null ? 0L : left.getUnReadContent().intValue();
        long rightNum = right.getUnReadContent() == null ? 0L : right.getUnReadContent().intValue();
        // only the sign of the time difference, so large gaps do not overflow int
        long l = leftNum != rightNum ? rightNum - leftNum : Long.signum(rightTime - leftTime);
        return (int) l;
    }
}
