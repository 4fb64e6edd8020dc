package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for Umeng analytics' internal settings and message cache (not to be had here), kept in memory:
 * report mode 0, encryption as configured, no latent delay, policy 0.
 */
public class h {
    private static h instance;
    private byte[] cached;

    public static synchronized h a(Context context) {
        if (instance == null) {
            instance = new h();
        }
        return instance;
    }

    public int d() {
        return 0;
    }

    public int d(int fallback) {
        return fallback;
    }

    public int e() {
        return 0;
    }

    public int[] c() {
        return new int[]{0, 0};
    }

    public byte[] f() {
        return cached;
    }

    public void a(byte[] data) {
        cached = data;
    }

    public void b(byte[] data) {
        cached = data;
    }

    public void g() {
        cached = null;
    }

    public boolean h() {
        return cached != null;
    }
}
