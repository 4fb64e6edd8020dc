/*
 * Connects SelfDetailFragment to the manager service. On bind it copies five managers from the
 * service into the fragment's fields and shows the account; on unbind it nulls all five, so the
 * fragment's null checks skip work.
 */
package com.obletix.publicnote.android.fragments;

import com.obletix.publicnote.android.NoteServer.ManagerServiceBinder;

class SelfDetailServerCallback extends ManagerServiceBinder {

    final SelfDetailFragment fragment;

    SelfDetailServerCallback(SelfDetailFragment detailFragment) {
        this.fragment = detailFragment;
    }

    @Override
    public void onServiceBound() {
        fragment.boardManager = fragment.serverCallback.getService().getBoardManager();
        fragment.noteManager = fragment.serverCallback.getService().getNoteManager();
        fragment.accountManager = fragment.serverCallback.getService().getUserAccountManager();
        fragment.logoutManager = fragment.serverCallback.getService().getLoginManager();
        fragment.userManager = fragment.serverCallback.getService().getUserManager();
        // Called last, so showAccountInfo and its badge update see every manager already set.
        fragment.showAccountInfo();
    }

    @Override
    public void onServiceUnbound() {
        fragment.boardManager = null;
        fragment.noteManager = null;
        fragment.accountManager = null;
        fragment.logoutManager = null;
        fragment.userManager = null;
    }
}
