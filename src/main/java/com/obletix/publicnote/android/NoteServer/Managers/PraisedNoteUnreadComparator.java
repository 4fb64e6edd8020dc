/*
 * Orders notes by unread content count, largest first, treating a null count as 0.
 */
package com.obletix.publicnote.android.NoteServer.Managers;

import com.obletix.publicnote.android.entities.INote;

import java.util.Comparator;

class PraisedNoteUnreadComparator implements Comparator<INote> {
	final PraiseManager manager;

	@Override
	public int compare(INote left, INote right) {

		return compareUnread(left, right);
	}

	PraisedNoteUnreadComparator(PraiseManager manager) {
		this.manager = manager;
	}

	public int compareUnread(INote left, INote right) {
		long leftNum = left.getUnReadContent() == null ? 0L : left.getUnReadContent().intValue();
		long rightNum = right.getUnReadContent() == null ? 0L : right.getUnReadContent().intValue();
		// Example: left 1 and right 4 gives 3, so right sorts first; equal counts give 0.
		return (int) (rightNum - leftNum);
	}
}
