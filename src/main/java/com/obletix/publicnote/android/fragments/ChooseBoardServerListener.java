/*
 * Links ChooseBoardFragment to the manager service. On bind it copies the board, location, note
 * and image upload managers from the service into the fragment's fields and then calls
 * requestBoards to start loading. On unbind it sets all four to null, and the fragment's null
 * checks treat that as not ready.
 */
package com.obletix.publicnote.android.fragments;

import com.obletix.publicnote.android.NoteServer.ManagerServiceBinder;

class ChooseBoardServerListener extends ManagerServiceBinder {

    final ChooseBoardFragment fragment;

    ChooseBoardServerListener(ChooseBoardFragment f) {
        fragment = f;
    }

    @Override
    public void onServiceBound() {
        fragment.boardManager = fragment.serviceCallback.getService().getBoardManager();
        fragment.locationManager = fragment.serviceCallback.getService().getLocationManager();
        fragment.noteManager = fragment.serviceCallback.getService().getNoteManager();
        fragment.imageManager = fragment.serviceCallback.getService().getImageUploadManager();
        fragment.requestBoards();
    }

    @Override
    public void onServiceUnbound() {
        fragment.boardManager = null;
        fragment.locationManager = null;
        fragment.noteManager = null;
        fragment.imageManager = null;
    }
}
