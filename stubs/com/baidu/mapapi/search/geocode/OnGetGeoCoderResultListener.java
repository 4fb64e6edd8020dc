package com.baidu.mapapi.search.geocode;

/**
 * Stand-in for the Baidu search SDK (not to be had here): receives geocoding results.
 */
public interface OnGetGeoCoderResultListener {

    void onGetGeoCodeResult(GeoCodeResult result);

    void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
