/*
 * Service-binding callbacks for NearBoardFragment. On bind they give the fragment its board and
 * location managers and reload the list. On unbind they clear both, so the fragment's null checks
 * skip requests.
 */
package com.obletix.publicnote.android.fragments;

import com.obletix.publicnote.android.NoteServer.ManagerServiceBinder;

class NearBoardServerListener extends ManagerServiceBinder {

    final NearBoardFragment fragment;

    NearBoardServerListener(NearBoardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onServiceBound() {
        fragment.dataManager = fragment.serverListener.getService().getBoardManager();
        fragment.locationManager = fragment.serverListener.getService().getLocationManager();
        fragment.reloadBoards();
    }

    @Override
    public void onServiceUnbound() {
        fragment.dataManager = null;
        fragment.locationManager = null;
    }
}
