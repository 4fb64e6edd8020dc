package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for Umeng analytics (not to be had here): its settings. There is no app key.
 */
public class AnalyticsConfig {
    public static boolean sEncrypt;
    public static int sLatentWindow;

    public static void enableEncrypt(boolean encrypt) {
        sEncrypt = encrypt;
    }

    public static String getAppkey(Context context) {
        return null;
    }
}
