/*
 * Dialog button handler that switches on the update agent's automatic popup, asks it to check for
 * an update using the given context, and then finishes the forced-update activity.
 */
package com.obletix.publicnote.android.activities;

import android.content.Context;
import android.content.DialogInterface;

import com.umeng.update.UmengUpdateAgent;

class ForcedUpdateUmengListener implements DialogInterface.OnClickListener {
    final ForcedUpdateActivity forcedUpdateActivity;
    final Context context;

    ForcedUpdateUmengListener(ForcedUpdateActivity forcedUpdateActivity, Context context) {
        this.forcedUpdateActivity = forcedUpdateActivity;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        UmengUpdateAgent.setUpdateAutoPopup(true);
        UmengUpdateAgent.update(context);
        forcedUpdateActivity.finish();
    }
}
