package com.obletix.publicnote.android.fragments;

import com.obletix.publicnote.android.widgets.RecyclerRefreshLayout;

class CommentLoadMoreListener implements RecyclerRefreshLayout.OnLoadListener {

    final NoteCommentFragment fragment;

    CommentLoadMoreListener(NoteCommentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadMore() {
        // Past the end or not ready: only the refresh indicator is finished and nothing is
        // requested.
        if (fragment.isLoadEnd || fragment.commentManager == null || fragment.note == null) {
            fragment.finishRefresh();
            return;
        }
        fragment.stopRefreshing();
        // comments are paged backwards with negative offsets of 25
        int skip = fragment.currentSkip >= 0 ? -25 : fragment.currentSkip;
        // For example, from currentSkip 0 this requests offset -50; the next call requests -75,
        // then -100.
        fragment.currentSkip = skip - 25;
        fragment.commentManager.loadNoteComments(fragment.note, fragment.currentSkip, 25);
    }
}
