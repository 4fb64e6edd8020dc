/*
 * Service-binding callbacks for NearNoteFragment. On bind they give the fragment its note and
 * location managers and reload the notes. On unbind they clear both, so the fragment's null checks
 * skip requests.
 */
package com.obletix.publicnote.android.fragments;

import com.obletix.publicnote.android.NoteServer.ManagerServiceBinder;

class NearNoteServerListener extends ManagerServiceBinder {
    final NearNoteFragment fragment;

    NearNoteServerListener(NearNoteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onServiceBound() {
        fragment.dataManager = fragment.serverListener.getService().getNoteManager();
        fragment.locationManager = fragment.serverListener.getService().getLocationManager();
        fragment.reloadNotes();
    }

    @Override
    public void onServiceUnbound() {
        fragment.dataManager = null;
        fragment.locationManager = null;
    }
}
