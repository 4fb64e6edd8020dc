/*
 * Hands the login and user-account managers to the login fragment when the manager service binds,
 * and clears them on unbind; unlike the notes listener, binding starts no work by itself.
 */
package com.obletix.publicnote.android.fragments;

import com.obletix.publicnote.android.NoteServer.ManagerServiceBinder;

class WXLoginServerListener extends ManagerServiceBinder {
    final WXLoginFragment fragment;

    WXLoginServerListener(WXLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onServiceBound() {
        fragment.loginManager = fragment.serverListener.getService().getLoginManager();
        fragment.accountManager = fragment.serverListener.getService().getUserAccountManager();
    }

    @Override
    public void onServiceUnbound() {
        fragment.loginManager = null;
        fragment.accountManager = null;
    }
}
