/*
 * Dialog button handler: whichever button it is attached to deletes the comment-note activity's
 * note and then closes the dialog; the button index is ignored.
 */
package com.obletix.publicnote.android.activities;

import android.content.DialogInterface;

class CommentNoteConfirmDialogListener implements DialogInterface.OnClickListener {
    final CommentNoteActivity commentNoteActivity;

    CommentNoteConfirmDialogListener(CommentNoteActivity commentNoteActivity) {
        this.commentNoteActivity = commentNoteActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        commentNoteActivity.deleteNote();
        dialogInterface.dismiss();
    }
}
