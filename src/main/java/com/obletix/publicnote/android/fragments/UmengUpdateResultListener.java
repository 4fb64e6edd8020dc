/*
 * Receives the update-check result from the update agent. For status 0 it shows the agent's update
 * dialog, using the host fragment's context and the returned update info; any other status is
 * dropped without a message.
 */
package com.obletix.publicnote.android.fragments;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

class UmengUpdateResultListener implements UmengUpdateListener {

    final UpdateCheckFragment host;

    UmengUpdateResultListener(UpdateCheckFragment fragment) {
        this.host = fragment;
    }

    @Override
    public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
        switch (updateStatus) {
            case 0: // has update
                UmengUpdateAgent.showUpdateDialog(host.context, updateInfo);
                break;
            default:
                break;
        }
    }
}
