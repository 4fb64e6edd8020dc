package com.obletix.publicnote.android.fragments;

import com.obletix.publicnote.android.widgets.RecyclerRefreshLayout;

/**
 * Load-more listener for RecyclerRefreshLayout that asks the owning ChooseBoardFragment to load
 * its next batch.
 */
class ChooseBoardLoadMoreListener implements RecyclerRefreshLayout.OnLoadListener {
    final ChooseBoardFragment owner;
    ChooseBoardLoadMoreListener(ChooseBoardFragment board) {
        this.owner =  board;
    }

    @Override
    public void onLoadMore() {
        owner.loadMore();
    }
}
