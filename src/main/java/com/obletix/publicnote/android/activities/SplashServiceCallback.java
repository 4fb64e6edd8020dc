/*
 * Service bind callback for the splash screen. On bind it stores the login manager, the user
 * account manager as accountStore and the label manager as startupManager, then starts session
 * setup. On unbind all three fields are set to null.
 */
package com.obletix.publicnote.android.activities;

import com.obletix.publicnote.android.NoteServer.ManagerServiceBinder;

class SplashServiceCallback extends ManagerServiceBinder {
    final SplashActivity splashActivity;

    SplashServiceCallback(SplashActivity splashActivity) {
        super();
        this.splashActivity = splashActivity;
    }

    @Override
    public void onServiceBound() {
        splashActivity.loginManager = splashActivity.serverListener.getService().getLoginManager();
        splashActivity.accountStore = splashActivity.serverListener.getService().getUserAccountManager();
        splashActivity.startupManager = splashActivity.serverListener.getService().getBccLabelManager();
        // Called last, so initSession sees all three fields set.
        splashActivity.initSession();
    }

    @Override
    public void onServiceUnbound() {
        splashActivity.loginManager = null;
        splashActivity.accountStore = null;
        splashActivity.startupManager = null;
    }
}
