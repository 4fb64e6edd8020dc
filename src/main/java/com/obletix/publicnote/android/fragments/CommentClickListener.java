/*
 * Handles taps on the fragment's views. Only the view with the comment button id sends a comment,
 * and taps on any other view are ignored.
 */
package com.obletix.publicnote.android.fragments;

import android.view.View;

import com.obletix.publicnote.android.R;

class CommentClickListener implements View.OnClickListener {

    final NoteCommentFragment fragment;

    CommentClickListener(NoteCommentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_comment) {
            fragment.sendComment();
        }
    }
}
