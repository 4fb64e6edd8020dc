/*
 * Makes a click on its view act like the system Back key by calling the settings activity's
 * onBackPressed.
 */
package com.obletix.publicnote.android.activities;

import android.view.View;

class SettingBackClickListener implements View.OnClickListener {
    final SettingActivity settingActivity;

    SettingBackClickListener(SettingActivity settingActivity) {
        this.settingActivity = settingActivity;
    }

    @Override
    public void onClick(View v) {
        settingActivity.onBackPressed();
    }
}
