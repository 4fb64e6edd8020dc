/*
 * Handles the update dialog's button result: statuses 6 and 7 are treated alike and launch the
 * forced update when the host reports that an update is needed; every other status is ignored.
 */
package com.obletix.publicnote.android.fragments;

import com.umeng.update.UmengDialogButtonListener;

class UmengDialogClickListener implements UmengDialogButtonListener {
    final UpdateCheckFragment host;

    UmengDialogClickListener(UpdateCheckFragment fragment) {
        this.host = fragment;
    }

    @Override
    public void onClick(int status) {
        switch (status) {
            case 6:
            case 7:
                if (host.isUpdateNeeded()) {
                    host.launchForcedUpdate();
                }
                break;
            default:
                break;
        }
    }
}
