package com.umeng.analytics;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Umeng analytics' internal scheduler (not to be had here): runs a task after a delay.
 */
public class f {

    public static void a(Runnable task, int delayMs) {
        new Handler(Looper.getMainLooper()).postDelayed(task, delayMs);
    }
}
