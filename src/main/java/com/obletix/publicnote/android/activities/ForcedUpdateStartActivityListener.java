/*
 * Dialog button handler that restarts at the splash screen. It starts SplashActivity with the
 * extra "Exist" set to true, then finishes the forced-update activity.
 */
package com.obletix.publicnote.android.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

class ForcedUpdateStartActivityListener implements DialogInterface.OnClickListener {
    final ForcedUpdateActivity forcedUpdateActivity;
    final Context context;

    ForcedUpdateStartActivityListener(ForcedUpdateActivity forcedUpdateActivity, Context context) {
        this.forcedUpdateActivity = forcedUpdateActivity;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent i = new Intent(context, SplashActivity.class);
        i.putExtra("Exist", true);
        // With CLEAR_TOP, a SplashActivity already in the task is reused and the activities above
        // it are removed.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        forcedUpdateActivity.startActivity(i);
        forcedUpdateActivity.finish();
    }
}
