/*
 * Click handler that calls the comment fragment's showReplyHint with a null first argument and 0.
 */
package com.obletix.publicnote.android.fragments;

import android.view.View;

class ReplyHintClickListener implements View.OnClickListener {
    final NoteCommentFragment fragment;

    ReplyHintClickListener(NoteCommentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.showReplyHint(null, 0);
    }
}
