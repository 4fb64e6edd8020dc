/*
 * Retries loading the comment-note activity's note when its reload control is clicked, after
 * switching the empty layout to type 2.
 */
package com.obletix.publicnote.android.activities;

import android.text.TextUtils;
import android.view.View;

class CommentNoteReloadClickListener implements View.OnClickListener {
    final CommentNoteActivity commentNoteActivity;

    CommentNoteReloadClickListener(CommentNoteActivity commentNoteActivity) {
        this.commentNoteActivity = commentNoteActivity;
    }

    @Override
    public void onClick(View v) {
        // Does nothing while the service is unbound (noteManager is null) or when no note id is
        // set.
        if (commentNoteActivity.noteManager != null && !TextUtils.isEmpty(commentNoteActivity.noteId)) {
            // View setting
            commentNoteActivity.emptyLayout.setEmptyType(2);
            commentNoteActivity.noteManager.loadNote(commentNoteActivity.noteId);
        }
    }
}
