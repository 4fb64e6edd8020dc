/*
 * Timer task that calls the login fragment's onTimerTick on each run, on the Timer's own thread
 * rather than the UI thread.
 */
package com.obletix.publicnote.android.fragments;

import java.util.TimerTask;

class WXLoginPollTask extends TimerTask {
    final WXLoginFragment fragment;

    WXLoginPollTask(WXLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.onTimerTick();
    }
}
