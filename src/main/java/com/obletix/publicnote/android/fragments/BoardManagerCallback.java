package com.obletix.publicnote.android.fragments;

import com.obletix.publicnote.android.NoteServer.ManagerServiceBinder;

class BoardManagerCallback extends ManagerServiceBinder {

    final ChooseBoardFragment fragment;

    BoardManagerCallback(ChooseBoardFragment f) {
        fragment = f;
    }

    @Override
    public void onServiceBound() {
        fragment.accountManager = fragment.serviceCallback.getService().getBoardManager();
        fragment.locationManager = fragment.serviceCallback.getService().getLocationManager();
        fragment.boardManager = fragment.serviceCallback.getService().getNoteManager();
        fragment.imageManager = fragment.serviceCallback.getService().getImageUploadManager();
        fragment.requestBoards();
    }

    @Override
    public void onServiceUnbound() {
        fragment.accountManager = null;
        fragment.locationManager = null;
        fragment.boardManager = null;
        fragment.imageManager = null;
    }
}
