/*
 * Connects ExtractBoardFragment to the bound service. On bind it copies the user and board
 * managers into the fragment and refreshes the board list; on unbind it sets both managers back to
 * null.
 */
package com.obletix.publicnote.android.fragments;

import com.obletix.publicnote.android.NoteServer.ManagerServiceBinder;

class ExtractBoardServerListener extends ManagerServiceBinder {

    final ExtractBoardFragment fragment;

    ExtractBoardServerListener(ExtractBoardFragment extractBoardFragment) {
        this.fragment = extractBoardFragment;
    }

    @Override
    public void onServiceBound() {
        fragment.userManager = fragment.serverListener.getService().getUserManager();
        fragment.boardManager = fragment.serverListener.getService().getBoardManager();
        fragment.refreshBoards();
    }

    @Override
    public void onServiceUnbound() {
        fragment.userManager = null;
        fragment.boardManager = null;
    }
}
