package com.tencent.android.tpush;

import android.content.Context;

/**
 * Stand-in for Tencent XG push (not to be had here): its settings.
 */
public class XGPushConfig {

    public static void enableDebug(Context context, boolean debug) {
    }
}
