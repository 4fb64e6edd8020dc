/*
 * Connects MySelfFragment to the bound service: on bind it hands over the user account manager and
 * refreshes the profile, and on unbind it clears the manager.
 */
package com.obletix.publicnote.android.fragments;

import com.obletix.publicnote.android.NoteServer.ManagerServiceBinder;

class MySelfServerListener extends ManagerServiceBinder
{
    final MySelfFragment fragment;

    MySelfServerListener (MySelfFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onServiceBound ()
    {
        fragment.accountManager = fragment.serverListener.getService().getUserAccountManager();
        fragment.refreshProfile();
    }

    @Override
    public void onServiceUnbound ()
    {
        fragment.accountManager = null;
    }
}
