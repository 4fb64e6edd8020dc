/*
 * Connects ExtractNoteFragment to the note service, handing it the user and note managers on bind
 * and setting both to null on unbind.
 */
package com.obletix.publicnote.android.fragments;

import com.obletix.publicnote.android.NoteServer.ManagerServiceBinder;

class ExtractNoteServerListener extends ManagerServiceBinder {
    
    final ExtractNoteFragment fragment;
    
    ExtractNoteServerListener(ExtractNoteFragment extractNoteFragment) {
        this.fragment = extractNoteFragment;
    }
    
    @Override
    public void onServiceBound() {
        fragment.userManager = fragment.serverListener.getService().getUserManager();
        fragment.noteManager = fragment.serverListener.getService().getNoteManager();
        // Refreshes at once, because onResume skips its refresh while the service is still
        // unbound.
        fragment.refreshNotes();
    }
    
    @Override
    public void onServiceUnbound() {
        fragment.userManager = null;
        fragment.noteManager = null;
    }
}
