package com.baidu.mapapi;

import android.content.Context;

/**
 * Stand-in for the Baidu map SDK (not to be had here): initialising it needs no key and does nothing.
 */
public class SDKInitializer {

    public static void initialize(Context context) {
    }
}
