/*
 * Orders notes by unread count with the largest count first, treating a null count as zero.
 */
package com.obletix.publicnote.android.NoteServer.Managers;

import com.obletix.publicnote.android.entities.INote;

import java.util.Comparator;

class FocusNoteUnreadComparator implements Comparator<INote> {
	final FocusNoteManager manager;

	FocusNoteUnreadComparator(FocusNoteManager manager) {
		this.manager = manager;
	}

	@Override
	public int compare(INote left, INote right) {
		long leftNum = left.getUnReadContent() == null ? 0L : left.getUnReadContent();
		long rightNum = right.getUnReadContent() == null ? 0L : right.getUnReadContent();
		// Subtracting left from right gives descending order. With left 3 and right 5 the result
		// is 2, so the right note sorts first.
		return (int) (rightNum - leftNum);
	}
}
