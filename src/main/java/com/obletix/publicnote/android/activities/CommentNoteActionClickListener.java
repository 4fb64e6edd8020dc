/*
 * Click handler that opens the comment-note activity's menu popup, passing the tapped view
 * straight through to showMenuPopup.
 */
package com.obletix.publicnote.android.activities;

import android.view.View;

class CommentNoteActionClickListener implements View.OnClickListener {
    final CommentNoteActivity commentNoteActivity;

    CommentNoteActionClickListener(CommentNoteActivity commentNoteActivity) {
        this.commentNoteActivity = commentNoteActivity;
    }

    @Override
    public void onClick(View v) {
        commentNoteActivity.showMenuPopup(v);
    }
}
