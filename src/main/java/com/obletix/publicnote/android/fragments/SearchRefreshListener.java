/*
 * Pull-to-refresh for the POI list. While unbound it just ends the refresh; otherwise it resets
 * load-more, the page index and the end flag, then repeats the current search.
 */
package com.obletix.publicnote.android.fragments;

import android.support.v4.widget.SwipeRefreshLayout;

import com.obletix.publicnote.android.widgets.LoadMoreState;

class SearchRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    final PoiSearchFragment fragment;

    SearchRefreshListener(PoiSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        if(fragment.boardManager == null)
            fragment.finishRefresh();
        else {
            fragment.setLoadMoreState(LoadMoreState.NOM);
            fragment.pageNum = 0;
            fragment.loadEnded = false;
            // Reuses the stored location instead of reading a new one.
            fragment.searchWithLocation(fragment.searchConfig, fragment.currentLocation);
        }
    }
}
