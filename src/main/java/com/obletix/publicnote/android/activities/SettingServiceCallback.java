/*
 * Links the settings activity to the manager service. On bind it stores the user manager, and the
 * user account manager as accountStore, then applies push settings. On unbind both fields are set
 * to null.
 */
package com.obletix.publicnote.android.activities;

import com.obletix.publicnote.android.NoteServer.ManagerServiceBinder;

class SettingServiceCallback extends ManagerServiceBinder {
    final SettingActivity settingActivity;

    SettingServiceCallback(SettingActivity settingActivity) {
        super();
        this.settingActivity = settingActivity;
    }

    @Override
    public void onServiceBound() {
        settingActivity.userManager = settingActivity.serverListener.getService().getUserManager();
        settingActivity.accountStore = settingActivity.serverListener.getService().getUserAccountManager();
        settingActivity.applyPushSettings();
    }

    @Override
    public void onServiceUnbound() {
        settingActivity.userManager = null;
        settingActivity.accountStore = null;
    }
}
