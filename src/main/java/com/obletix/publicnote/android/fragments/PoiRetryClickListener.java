/*
 * Handles a click on the search empty layout by restarting the current keyword search with an
 * emptied list.
 */
package com.obletix.publicnote.android.fragments;

import android.view.View;

class PoiRetryClickListener implements View.OnClickListener {

    final PoiSearchFragment fragment;

    PoiRetryClickListener(PoiSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.searchConfig != null && fragment.searchConfig.getKeyword() != null && !"".equals(fragment.searchConfig.getKeyword())) {
            // A stored location is kept and one is fetched only if none is stored; validateSearch
            // also requires a location, so without one the click does nothing.
            if (fragment.currentLocation == null)
                fragment.currentLocation = fragment.getCurrentLocation();
            if (fragment.validateSearch()) {
                fragment.poiList.clear();
                fragment.notifyPoisChanged();
                fragment.emptyLayout.setEmptyType(2);
                fragment.searchWithLocation(fragment.searchConfig, fragment.currentLocation);
            }
        }

    }
}
