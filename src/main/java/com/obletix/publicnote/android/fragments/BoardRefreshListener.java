package com.obletix.publicnote.android.fragments;

import com.obletix.publicnote.android.widgets.LoadMoreState;

class BoardRefreshListener implements android.support.v4.widget.w.a_2 {
    final BaseBoardFragment fragment;

    BoardRefreshListener(BaseBoardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a() {
        fragment.setLoadMoreState(LoadMoreState.NOM);
        if (!fragment.canRefresh()) {
            fragment.stopRefreshing();
        }
    }
}
