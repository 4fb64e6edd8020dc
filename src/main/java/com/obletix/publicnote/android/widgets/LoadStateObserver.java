/*
 * RecyclerRefreshLayout registers this observer on its adapter. A full data change, or a range
 * insert, removal or change, ends the current load through finishLoading, which clears the loading
 * flag and the refresh spinner.
 */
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
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        super.onItemRangeRemoved(positionStart, itemCount);
        refreshLayout.finishLoading();

    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        super.onItemRangeInserted(positionStart, itemCount);
        refreshLayout.finishLoading();

    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount) {
        super.onItemRangeChanged(positionStart, itemCount);
        refreshLayout.finishLoading();
    }
}
