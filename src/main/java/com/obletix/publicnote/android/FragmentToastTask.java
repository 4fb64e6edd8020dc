/*
 * Runnable that shows a plain Toast through the application instance, so no attached fragment is
 * needed; BaseFragment posts it with runOnUiThread.
 */
package com.obletix.publicnote.android;

import android.widget.Toast;

class FragmentToastTask implements Runnable {

    final BaseFragment fragment;

    final String message;

    final int duration;

    FragmentToastTask(BaseFragment mFragment, String msg, int time) {
        this.fragment = mFragment;
        this.message = msg;
        this.duration = time;
    }

    @Override
    public void run() {
        Toast.makeText(NoteApp.getInstance(), message, duration).show();
    }
}
