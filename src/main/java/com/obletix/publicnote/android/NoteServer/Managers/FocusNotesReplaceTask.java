/*
 * When run, replaces one user's stored focus notes with the given list by first deleting that
 * user's entries and then saving the list.
 */
package com.obletix.publicnote.android.NoteServer.Managers;

import com.obletix.publicnote.android.entities.INote;

import java.util.List;

class FocusNotesReplaceTask implements Runnable {
	final String userId;
	final List<? extends INote> notes;
	final FocusNoteManager manager;

	FocusNotesReplaceTask(FocusNoteManager manager, String userId, List<? extends INote> notes) {
		this.manager = manager;
		this.userId = userId;
		this.notes = notes;
	}

	@Override
	public void run() {
		// The delete comes first so the old entries are cleared before the new list is written.
		// The two steps are not interchangeable.
		manager.deleteFocusNotesForUser(userId);
		manager.saveFocusNotes(notes);
	}
}
