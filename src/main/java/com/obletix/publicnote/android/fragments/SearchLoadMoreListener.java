/*
 * Load-more handler for the POI list: it finishes at once when the server reported an end or the
 * service is unbound, and otherwise repeats the current search with the stored config, location
 * and pageNum.
 */
package com.obletix.publicnote.android.fragments;

import com.obletix.publicnote.android.widgets.RecyclerRefreshLayout;

class SearchLoadMoreListener implements RecyclerRefreshLayout.OnLoadListener {

    final PoiSearchFragment fragment;

    SearchLoadMoreListener(PoiSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadMore() {
        if(fragment.loadEnded || fragment.boardManager == null)
            fragment.finishRefresh();
        else {
            fragment.stopRefreshing();
            fragment.searchWithLocation(fragment.searchConfig, fragment.currentLocation);
        }
    }
}
