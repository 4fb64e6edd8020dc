/*
 * Links the swipe-to-refresh gesture to the comment fragment, which is asked to refresh its
 * comments on every pull.
 */
package com.obletix.publicnote.android.fragments;

import android.support.v4.widget.SwipeRefreshLayout;

class CommentRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final NoteCommentFragment fragment;

    CommentRefreshListener(NoteCommentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        //加载最新评论
        fragment.refreshComments();
    }
}
