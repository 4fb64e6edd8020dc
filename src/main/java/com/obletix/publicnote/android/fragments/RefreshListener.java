package com.obletix.publicnote.android.fragments;

import com.obletix.publicnote.android.widgets.RecyclerRefreshLayout;

class RefreshListener implements RecyclerRefreshLayout.OnLoadListener {
    final ChooseBoardFragment owner;
    RefreshListener(ChooseBoardFragment board) {
        this.owner =  board;
    }

    @Override
    public void onLoadMore() {
        owner.loadMore();
    }
}
