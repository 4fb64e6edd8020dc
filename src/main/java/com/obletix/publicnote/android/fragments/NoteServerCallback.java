/*
 * Gives the add-note fragment the board, note and image upload managers once the service is bound,
 * then has it restore its view state. Unbinding clears all three references so the fragment holds
 * no stale service objects.
 */
package com.obletix.publicnote.android.fragments;

import com.obletix.publicnote.android.NoteServer.ManagerServiceBinder;

class NoteServerCallback extends ManagerServiceBinder {

    final AddNoteFragment fragment;

    NoteServerCallback(AddNoteFragment addFragment) {
        this.fragment = addFragment;
    }

    @Override
    public void onServiceBound() {
        this.fragment.boardManager = this.fragment.serverListener.getService().getBoardManager();
        this.fragment.noteManager = this.fragment.serverListener.getService().getNoteManager();
        this.fragment.imageManager = this.fragment.serverListener.getService().getImageUploadManager();
        // Runs only after all three managers are assigned.
        this.fragment.restoreViewState();
    }

    @Override
    public void onServiceUnbound() {
        this.fragment.boardManager = null;
        this.fragment.noteManager = null;
        this.fragment.imageManager = null;
    }
}
