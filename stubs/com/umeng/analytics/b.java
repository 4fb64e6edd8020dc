package com.umeng.analytics;

/**
 * Stand-in for Umeng analytics' internal send-delay spreader (not to be had here): a delay within the window,
 * fixed for a device id.
 */
public class b {

    public static int a(int window, String id) {
        return window <= 0 ? 0 : Math.abs(String.valueOf(id).hashCode() % window);
    }
}
