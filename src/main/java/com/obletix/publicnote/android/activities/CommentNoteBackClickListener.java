/*
 * Routes clicks on its view to the comment-note activity's onBackPressed, making the tap
 * equivalent to pressing the system Back key.
 */
package com.obletix.publicnote.android.activities;

import android.view.View;

class CommentNoteBackClickListener implements View.OnClickListener {
    final CommentNoteActivity commentNoteActivity;

    CommentNoteBackClickListener(CommentNoteActivity commentNoteActivity) {
        this.commentNoteActivity = commentNoteActivity;
    }

    @Override
    public void onClick(View v) {
        commentNoteActivity.onBackPressed();
    }
}
