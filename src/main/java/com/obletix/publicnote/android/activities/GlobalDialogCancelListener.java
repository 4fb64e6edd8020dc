/*
 * When the dialog is cancelled, for example by Back, it is dismissed and the global-dialog
 * activity finished, so the activity ends together with its dialog.
 */
package com.obletix.publicnote.android.activities;

import android.content.DialogInterface;

class GlobalDialogCancelListener implements DialogInterface.OnCancelListener {
    final GlobalDialogActivity globalDialogActivity;

    GlobalDialogCancelListener(GlobalDialogActivity globalDialogActivity) {
        this.globalDialogActivity = globalDialogActivity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
        globalDialogActivity.finish();
    }
}
