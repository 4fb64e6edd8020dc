/*
 * Gives EditSelfFragment the service's image upload manager while bound and clears it on unbind,
 * so uploadIcon sends nothing while disconnected.
 */
package com.obletix.publicnote.android.fragments;

import com.obletix.publicnote.android.NoteServer.ManagerServiceBinder;

class EditSelfServerListener extends ManagerServiceBinder {
    
    final EditSelfFragment fragment;
    
    EditSelfServerListener(EditSelfFragment editSelfFragment) {
        this.fragment = editSelfFragment;
    }
    
    @Override
    public void onServiceBound() {
        fragment.imageUploadManager = fragment.serverListener.getService().getImageUploadManager();
    }
    
    @Override
    public void onServiceUnbound() {
        fragment.imageUploadManager = null;
    }
}
