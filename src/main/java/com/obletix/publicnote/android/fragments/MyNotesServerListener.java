/*
 * Connects the manager-service binding to MyNotesFragment: on bind it copies the user and note
 * managers into the fragment and starts loadFocusNotes, and on unbind it clears them so the
 * fragment's null checks take effect.
 */
package com.obletix.publicnote.android.fragments;

import com.obletix.publicnote.android.NoteServer.ManagerServiceBinder;

class MyNotesServerListener extends ManagerServiceBinder {
    final MyNotesFragment fragment;

    MyNotesServerListener(MyNotesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onServiceBound() {
        fragment.userManager = fragment.serverListener.getService().getUserManager();
        fragment.noteManager = fragment.serverListener.getService().getNoteManager();
        //加载收藏帖子
        fragment.loadFocusNotes();
    }

    @Override
    public void onServiceUnbound() {
        fragment.userManager = null;
        fragment.noteManager = null;
    }
}
