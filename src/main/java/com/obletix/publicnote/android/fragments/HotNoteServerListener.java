/*
 * Connects HotNoteFragment to the bound service. On bind it gives the fragment the note and
 * location managers and reloads the notes; on unbind it sets both managers back to null, which the
 * fragment's null checks rely on.
 */
package com.obletix.publicnote.android.fragments;

import com.obletix.publicnote.android.NoteServer.ManagerServiceBinder;

class HotNoteServerListener extends ManagerServiceBinder
{
    final HotNoteFragment fragment;

    HotNoteServerListener (HotNoteFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onServiceBound ()
    {
        fragment.noteManager = fragment.serverListener.getService().getNoteManager();
        fragment.locationManager = fragment.serverListener.getService().getLocationManager();
        fragment.reloadNotes();
    }

    @Override
    public void onServiceUnbound ()
    {
        fragment.noteManager = null;
        fragment.locationManager = null;
    }
}
