/*
 * Touch handler for the comment-note menu popup. When the finger lifts, it deletes the note if the
 * note manager holds it as a UserCreatedNote, otherwise it starts a report, and then it closes the
 * popup.
 */
package com.obletix.publicnote.android.activities;

import android.view.MotionEvent;
import android.view.View;

import com.obletix.publicnote.android.dao.entities.UserCreatedNote;

class CommentNoteTouchListener implements View.OnTouchListener {
    final CommentNoteActivity commentNoteActivity;

    CommentNoteTouchListener(CommentNoteActivity commentNoteActivity) {
        this.commentNoteActivity = commentNoteActivity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every event is consumed by returning true, but only ACTION_UP acts, so one press fires
        // once.
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return true;
        }
        if (commentNoteActivity.noteManager.containsNoteIn(commentNoteActivity.note, UserCreatedNote.class)) {
            commentNoteActivity.onDeleteClicked();
        } else {
            commentNoteActivity.onInformClicked();
        }
        commentNoteActivity.menuPopup.dismiss();
        return true;
    }
}
