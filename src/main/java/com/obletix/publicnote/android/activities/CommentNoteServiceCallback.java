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
        commentNoteActivity.boardManager = commentNoteActivity.noteListener.getService().getBoardManager();
        commentNoteActivity.noteManager = commentNoteActivity.noteListener.getService().getNoteManager();
        commentNoteActivity.informManager = commentNoteActivity.noteListener.getService().getInformManager();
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
