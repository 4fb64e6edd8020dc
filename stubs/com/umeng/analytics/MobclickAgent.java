package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for Umeng analytics, a service not to be had here: nothing is recorded or sent. The online parameters
 * come from the system properties umeng.&lt;key&gt;.
 */
public class MobclickAgent {

    public static void setDebugMode(boolean debug) {
    }

    public static void openActivityDurationTrack(boolean track) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }

    public static void updateOnlineConfig(Context context) {
    }

    public static String getConfigParams(Context context, String key) {
        // Reads the system property umeng.<key>; real Umeng returns online parameters fetched from
        // its server.
        return System.getProperty("umeng." + key, "");
    }
}
