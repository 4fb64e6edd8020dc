package com.obletix.publicnote.android.NoteServer.Managers;

import java.util.List;

/**
 * Replaces the stored created notes for one user. The raw list is passed straight to saveNotes.
 */
class CreatedNotesReplaceTask implements Runnable {
	final UserCreatedNoteManager manager;
	final String userId;
	@SuppressWarnings("rawtypes")
	final List notes;

	@SuppressWarnings("rawtypes")
	CreatedNotesReplaceTask(UserCreatedNoteManager manager, String userId, List notes) {
		this.manager = manager;
		this.userId = userId;
		this.notes = notes;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void run() {
		// The delete comes first so the save leaves only the new notes.
		manager.deleteNotesForUser(userId);
		manager.saveNotes(notes);
	}
}
