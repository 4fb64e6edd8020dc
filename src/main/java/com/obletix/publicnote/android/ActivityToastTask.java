/*
 * Runnable that shows a plain Toast with the stored message and duration from the activity's
 * application context; BaseActivity posts it through runOnUiThread.
 */
package com.obletix.publicnote.android;

import android.widget.Toast;

class ActivityToastTask implements Runnable {

    final BaseActivity activity;

    final String message;

    final int duration;

    ActivityToastTask(BaseActivity mActivity, String msg, int time) {
        this.activity = mActivity;
        this.message = msg;
        this.duration = time;
    }

    @Override
    public void run() {
        Toast.makeText(activity.getApplicationContext(), message, duration).show();
    }
}
