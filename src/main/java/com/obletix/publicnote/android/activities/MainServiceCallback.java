/*
 * Links MainActivity to the manager service. On bind it stores the board and note managers and
 * then refreshes the unread badge. On unbind both fields are set to null.
 */
package com.obletix.publicnote.android.activities;

import com.obletix.publicnote.android.NoteServer.ManagerServiceBinder;

class MainServiceCallback extends ManagerServiceBinder {

    final MainActivity mainActivity;

    MainServiceCallback(MainActivity mainActivity) {
        super();
        this.mainActivity = mainActivity;
    }

    @Override
    public void onServiceBound() {
        mainActivity.boardCountManager = mainActivity.noteServerConnection.getService().getBoardManager();
        mainActivity.noteCountManager = mainActivity.noteServerConnection.getService().getNoteManager();
        // Called only after both managers are assigned.
        mainActivity.updateUnreadBadge();
    }

    @Override
    public void onServiceUnbound() {
        mainActivity.boardCountManager = null;
        mainActivity.noteCountManager = null;
    }
}
