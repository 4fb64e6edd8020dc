/*
 * Replaces one user's praised notes: it deletes all rows for userId first and then saves the given
 * list, so old entries do not survive.
 */
package com.obletix.publicnote.android.NoteServer.Managers;

import java.util.List;

class PraisedNotesReplaceTask implements Runnable {
	final String userId;
	final List notes;
	final PraiseManager manager;

	PraisedNotesReplaceTask(PraiseManager manager, String userId, List notes) {
		this.manager = manager;
		this.userId = userId;
		this.notes = notes;
	}

	@Override
	public void run() {
		manager.deleteByUser(userId);
        manager.saveNotes(notes);
	}
}
