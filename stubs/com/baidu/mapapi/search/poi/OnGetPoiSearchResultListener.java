package com.baidu.mapapi.search.poi;

/**
 * Stand-in for the Baidu search SDK (not to be had here): receives search results.
 */
public interface OnGetPoiSearchResultListener {

    void onGetPoiResult(PoiResult result);

    void onGetPoiDetailResult(PoiDetailResult result);
}
