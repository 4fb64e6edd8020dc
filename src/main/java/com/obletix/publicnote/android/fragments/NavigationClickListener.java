/*
 * Toolbar navigation handler for the POI search screen: it wipes the search state, then passes the
 * click to the activity's back handling.
 */
package com.obletix.publicnote.android.fragments;

import android.view.View;

class NavigationClickListener implements View.OnClickListener {

    final PoiSearchFragment fragment;

    NavigationClickListener(PoiSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.clearSearch();
        fragment.getActivity().onBackPressed();
    }
}
