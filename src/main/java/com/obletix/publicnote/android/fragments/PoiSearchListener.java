/*
 * Receives map place-search pages, appends them to the search fragment's list and tracks paging
 * and the end of results. An empty or failed page ends loading and picks the empty-layout type
 * based on whether anything was shown before. A good page resets the list when pageNum is 0 and
 * advances pageNum past the returned page. It converts every place except bus and subway lines
 * into a POI, refreshes the adapter, and asks the board manager to load boards for the collected
 * uids.
 */
package com.obletix.publicnote.android.fragments;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.obletix.publicnote.android.R;
import com.obletix.publicnote.android.entities.POI;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

class PoiSearchListener implements OnGetPoiSearchResultListener {

    final PoiSearchFragment searchFragment;

    PoiSearchListener(PoiSearchFragment fragment){
        this.searchFragment=fragment;
    }

    @Override
    public void onGetPoiResult(PoiResult result) {
        List<PoiInfo> allPoi = result.getAllPoi();
        // A null, empty or error result marks loading finished. Type 3 is shown when the list is
        // empty; otherwise type 4 is shown with a toast, and the rows already loaded stay.
        if (allPoi == null || allPoi.size() == 0 || result.error != SearchResult.ERRORNO.NO_ERROR) {
            this.searchFragment.loadEnded = true;
            if (this.searchFragment.poiList.size() == 0) {
                this.searchFragment.emptyLayout.setEmptyType(3);
            } else {
                this.searchFragment.emptyLayout.setEmptyType(4);
                this.searchFragment.showToastById(R.string.search_result_null);
            }
            return;
        }
        if (this.searchFragment.pageNum == 0) {
            this.searchFragment.poiList.clear();
            this.searchFragment.notifyPoisChanged();
        }
        // pageNum becomes the next page to request: after page 0 it is 1, after page 2 it is 3.
        this.searchFragment.pageNum = result.getCurrentPageNum();
        this.searchFragment.pageNum++;
        // Page numbers start at zero, so with 4 pages in total, loading ends after page 3.
        if (result.getCurrentPageNum() == (result.getTotalPageNum() - 1)) {
            this.searchFragment.loadEnded = true;
        }
        List<POI> pois = new LinkedList<>();
        ArrayList<String> uids = new ArrayList<>();
        for (int i = 0; i < allPoi.size(); i++) {
            PoiInfo info = allPoi.get(i);
            // bus and subway lines are not places
            if (info.type == PoiInfo.POITYPE.BUS_LINE || info.type == PoiInfo.POITYPE.SUBWAY_LINE) {
                continue;
            }
            POI poi = new POI();
            poi.setAddr(info.address);
            if (this.searchFragment.searchConfig != null) {
                poi.setLabel(this.searchFragment.searchConfig.getLabel());
            }
            poi.setPoiType(info.type);
            poi.setName(info.name);
            poi.setLat(info.location.latitude);
            poi.setLng(info.location.longitude);
            poi.setPoiUid(info.uid);
            uids.add(info.uid);
            pois.add(poi);
        }
        this.searchFragment.poiList.addAll(pois);

        // Loading also ends when the list holds as many entries as the reported total.
        if (this.searchFragment.poiList.size() == result.getTotalPoiNum()) {
            this.searchFragment.loadEnded = true;
        }
        if (this.searchFragment.poiAdapter != null) {
            this.searchFragment.poiAdapter.notifyDataSetChanged();
        }

        // The board lookup is sent only when at least one place was kept.
        if (this.searchFragment.boardManager != null && uids.size() > 0) {
            this.searchFragment.boardManager.loadBoardsByIds(uids);
        }
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult result) {
    }
}
