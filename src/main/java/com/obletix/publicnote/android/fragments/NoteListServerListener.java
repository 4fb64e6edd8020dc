/*
 * Service binding callback for NoteListFragment that copies the user and note managers into the
 * fragment on bind and clears both on unbind.
 */
package com.obletix.publicnote.android.fragments;

import com.obletix.publicnote.android.NoteServer.ManagerServiceBinder;

class NoteListServerListener extends ManagerServiceBinder {

    final NoteListFragment fragment;

    NoteListServerListener(NoteListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onServiceBound() {
        fragment.userManager = fragment.serviceCallback.getService().getUserManager();
        fragment.noteManager = fragment.serviceCallback.getService().getNoteManager();
        // Runs after both assignments because refreshData needs userManager set.
        fragment.refreshData();
    }

    @Override
    public void onServiceUnbound() {
        fragment.userManager = null;
        fragment.noteManager = null;
    }
}
