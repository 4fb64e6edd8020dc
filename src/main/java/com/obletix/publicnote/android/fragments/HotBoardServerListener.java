/*
 * Connects HotBoardFragment to the bound service: on bind it gives the fragment the board manager
 * and reloads the list, and on unbind it clears the manager.
 */
package com.obletix.publicnote.android.fragments;

import com.obletix.publicnote.android.NoteServer.ManagerServiceBinder;

class HotBoardServerListener extends ManagerServiceBinder
{
    final HotBoardFragment fragment;

    HotBoardServerListener (HotBoardFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onServiceBound ()
    {
        fragment.boardManager = fragment.serverListener.getService().getBoardManager();
        fragment.refreshBoard();
    }

    @Override
    public void onServiceUnbound ()
    {
        fragment.boardManager = null;
    }
}
