/*
 * Connects PersonalBoardFragment to the manager service: once bound it stores the user manager and
 * calls loadBoards, which needs it, and when unbound it clears the manager so refreshBoards sends
 * no requests.
 */
package com.obletix.publicnote.android.fragments;

import com.obletix.publicnote.android.NoteServer.ManagerServiceBinder;

///////////////////////////////////////////////////////////////////////////////////////////////////
/// PersonalBoardServerListener
///////////////////////////////////////////////////////////////////////////////////////////////////

class PersonalBoardServerListener extends ManagerServiceBinder {
    final PersonalBoardFragment owner;
    PersonalBoardServerListener(PersonalBoardFragment fragment){
        owner = fragment;
    }

    @Override
    public void onServiceBound() {
        owner.userManager = owner.serverListener.getService().getUserManager();
        owner.loadBoards();
    }

    @Override
    public void onServiceUnbound() {
        owner.userManager = null;
    }
}
