package com.obletix.publicnote.android.widgets;

import android.support.v7.widget.RecyclerView;

class LoadStateObserver extends RecyclerView.AdapterDataObserver {
    final RecyclerRefreshLayout refreshLayout;

    LoadStateObserver(RecyclerRefreshLayout layout) {
        this.refreshLayout = layout;
    }


    @Override
    public void onChanged() {
        super.onChanged();
        refreshLayout.finishLoading();
    }

    @Override
    public void c(int positionStart, int itemCount) {
        super.c(positionStart, itemCount);
        refreshLayout.finishLoading();

    }

    @Override
    public void b(int positionStart, int itemCount) {
        super.b(positionStart, itemCount);
        refreshLayout.finishLoading();

    }

    @Override
    public void a(int positionStart, int itemCount) {
        super.a(positionStart, itemCount);
        refreshLayout.finishLoading();
    }
}
