/*
 * Handles load-more for a BaseNoteFragment: the pull-to-refresh indicator is stopped first, then
 * the footer is set to END when canLoadMore() returns false.
 */
package com.obletix.publicnote.android.fragments;

import com.obletix.publicnote.android.widgets.LoadMoreState;
import com.obletix.publicnote.android.widgets.RecyclerRefreshLayout;

class NoteLoadMoreRefreshListener implements RecyclerRefreshLayout.OnLoadListener {
    final BaseNoteFragment fragment;

    NoteLoadMoreRefreshListener(BaseNoteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadMore() {
        fragment.stopRefreshing();
        if (!fragment.canLoadMore()) {
            fragment.setLoadMoreState(LoadMoreState.END);
        }
    }
}
