/*
 * Runnable that replaces a user's stored reply notes, deleting every note for the user before
 * saving the given list so the new notes survive.
 */
package com.obletix.publicnote.android.NoteServer.Managers;

import java.util.List;

class ReplyNotesReplaceTask implements Runnable {
    final UserReplyNoteManager manager;
    final String userId;
    final List notes;

    ReplyNotesReplaceTask(UserReplyNoteManager manager, String userId, List notes) {
        this.manager = manager;
        this.userId = userId;
        this.notes = notes;
    }

    @Override
    public void run() {
        manager.deleteNotesForUser(userId);
        manager.saveNotes(notes);
    }
}
