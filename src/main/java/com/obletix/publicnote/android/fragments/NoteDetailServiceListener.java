/*
 * Keeps the fragment's note manager in step with the service binding. On bind it takes the manager
 * and redraws the note; on unbind it clears it.
 */
package com.obletix.publicnote.android.fragments;

import com.obletix.publicnote.android.NoteServer.ManagerServiceBinder;

class NoteDetailServiceListener extends ManagerServiceBinder {

    final NoteDetailFragment fragment;

    NoteDetailServiceListener(NoteDetailFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onServiceBound() {
        fragment.noteManager = fragment.serviceListener.getService().getNoteManager();
        fragment.showNote();
    }

    @Override
    public void onServiceUnbound() {
        fragment.noteManager = null;
    }
}
