/*
 * Service binding callback for PoiSearchFragment: on bind it copies the board and location
 * managers into the fragment and then reloads the search, which needs them; on unbind it nulls
 * both.
 */
package com.obletix.publicnote.android.fragments;

import com.obletix.publicnote.android.NoteServer.ManagerServiceBinder;

class PoiSearchServerListener extends ManagerServiceBinder {

    final PoiSearchFragment fragment;

    PoiSearchServerListener(PoiSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onServiceBound() {
        fragment.boardManager = fragment.serverListener.getService().getBoardManager();
        fragment.locationManager = fragment.serverListener.getService().getLocationManager();
        fragment.reloadSearch();
    }

    @Override
    public void onServiceUnbound() {
        fragment.boardManager = null;
        fragment.locationManager = null;
    }
}
