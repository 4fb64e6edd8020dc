package com.obletix.publicnote.android.NoteServer.Managers;

import com.obletix.publicnote.android.entities.INote;

import java.util.Comparator;

/**
 * Orders notes by unread count, highest first. A null count is treated as zero.
 */
class CreatedNoteUnreadComparator implements Comparator<INote> {
	final UserCreatedNoteManager manager;

	CreatedNoteUnreadComparator(UserCreatedNoteManager manager) {
		this.manager = manager;
	}

	@Override
	public int compare(INote object1, INote object2) {
		return compareUnread(object1, object2);
	}
	
	public int compareUnread(INote note1, INote note2) {
		long unread_count1 = note1.getUnReadContent() == null ? 0 : note1.getUnReadContent().intValue();
		long unread_count2 = note2.getUnReadContent() == null ? 0 : note2.getUnReadContent().intValue();
		// Example: counts 2 and 7 give 5, so the note with 7 sorts ahead.
		return (int) (unread_count2 - unread_count1);
	}
}
