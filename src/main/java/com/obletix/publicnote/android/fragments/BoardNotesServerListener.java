/*
 * Connects BoardNotesFragment to the manager service: when bound it copies the board and note
 * managers into the fragment and then calls loadBoard, and when unbound it sets both managers to
 * null.
 */
package com.obletix.publicnote.android.fragments;

import com.obletix.publicnote.android.NoteServer.ManagerServiceBinder;

///////////////////////////////////////////////////////////////////////////////////////////////////
/// BoardNotesServerListener
///////////////////////////////////////////////////////////////////////////////////////////////////
class BoardNotesServerListener extends ManagerServiceBinder {
    final BoardNotesFragment owner;
    BoardNotesServerListener(BoardNotesFragment fragment){
        owner = fragment;
    }

    @Override
    public void onServiceBound() {
        owner.boardManager = owner.serverListener.getService().getBoardManager();
        owner.noteManager = owner.serverListener.getService().getNoteManager();
        owner.loadBoard();
    }

    @Override
    public void onServiceUnbound() {
        owner.boardManager = null;
        owner.noteManager = null;
    }
}
