/*
 * On pull-to-refresh, the footer is reset to NOM before canRefresh() is asked; a false answer
 * stops the spinner immediately, while true leaves stopping it to whatever code handles the
 * reload.
 */
package com.obletix.publicnote.android.fragments;

import com.obletix.publicnote.android.widgets.LoadMoreState;

class NoteRefreshListener implements android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener {
    final BaseNoteFragment fragment;

    NoteRefreshListener(BaseNoteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.setLoadMoreState(LoadMoreState.NOM);
        if (!fragment.canRefresh()) {
            fragment.stopRefreshing();
        }
    }
}
