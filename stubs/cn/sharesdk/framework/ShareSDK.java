package cn.sharesdk.framework;

import android.content.Context;

/**
 * Stand-in for ShareSDK, a sign-in and sharing service not to be had here: starting and stopping it does nothing.
 */
public class ShareSDK {

    public static void initSDK(Context context) {
    }

    public static void stopSDK(Context context) {
    }

    public static void stopSDK() {
    }
}
