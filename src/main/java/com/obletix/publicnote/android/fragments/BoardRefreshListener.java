/*
 * On pull-to-refresh, resets the footer to NOM so paging can resume after a refresh, then asks
 * canRefresh(); when that returns false the spinner is stopped at once instead of being left
 * running.
 */
package com.obletix.publicnote.android.fragments;

import com.obletix.publicnote.android.widgets.LoadMoreState;

class BoardRefreshListener implements android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener {
    final BaseBoardFragment fragment;

    BoardRefreshListener(BaseBoardFragment fragment) {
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
