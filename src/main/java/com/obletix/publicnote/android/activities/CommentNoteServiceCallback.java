/*
 * Connects the comment-note activity to the manager service. On bind it copies the board, note and
 * inform managers into the activity's fields and then loads the note. On unbind it sets them back
 * to null, so other readers of these fields, like the reload listener, check for null.
 */
package com.obletix.publicnote.android.activities;

import com.obletix.publicnote.android.NoteServer.ManagerServiceBinder;

class CommentNoteServiceCallback extends ManagerServiceBinder {
    final CommentNoteActivity commentNoteActivity;

    CommentNoteServiceCallback(CommentNoteActivity commentNoteActivity) {
        super();
        this.commentNoteActivity = commentNoteActivity;
    }

    @Override
    public void onServiceBound() {
        commentNoteActivity.boardManager = commentNoteActivity.serverListener.getService().getBoardManager();
        commentNoteActivity.noteManager = commentNoteActivity.serverListener.getService().getNoteManager();
        commentNoteActivity.informManager = commentNoteActivity.serverListener.getService().getInformManager();
        // Runs only after all three fields are set, so the load sees them.
        commentNoteActivity.loadNote();
    }

    @Override
    public void onServiceUnbound() {
        // release resource
        commentNoteActivity.boardManager = null;
        commentNoteActivity.noteManager = null;
        commentNoteActivity.informManager = null;
    }
}
