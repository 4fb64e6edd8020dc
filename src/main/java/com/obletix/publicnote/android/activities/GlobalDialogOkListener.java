/*
 * Any button using this handler closes the dialog and then finishes the global-dialog activity, so
 * the activity lasts only as long as its dialog.
 */
package com.obletix.publicnote.android.activities;

import android.content.DialogInterface;

class GlobalDialogOkListener implements DialogInterface.OnClickListener {
    final GlobalDialogActivity globalDialogActivity;

    GlobalDialogOkListener(GlobalDialogActivity globalDialogActivity) {
        this.globalDialogActivity = globalDialogActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        globalDialogActivity.finish();
    }
}
