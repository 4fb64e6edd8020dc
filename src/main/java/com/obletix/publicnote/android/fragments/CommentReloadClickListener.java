/*
 * Click handler that reloads the owning fragment's note comments, doing nothing until both its
 * comment manager and its note are set.
 */
package com.obletix.publicnote.android.fragments;

import android.view.View;

class CommentReloadClickListener implements View.OnClickListener {

    final NoteCommentFragment fragment;

    CommentReloadClickListener(NoteCommentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        //加载评论
        if(fragment.commentManager != null && fragment.note != null) {
            fragment.emptyLayout.setEmptyType(2);
            // Requests a page of 25 comments starting at the fragment's current skip offset.
            fragment.commentManager.loadNoteComments(fragment.note, fragment.currentSkip, 25);
        }
    }
}
