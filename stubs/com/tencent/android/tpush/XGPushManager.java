package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

/**
 * Stand-in for Tencent XG push, a push service not to be had here: registration answers at once with this device's
 * token (the same for the same device) and no message is ever pushed, so no activity is opened by a notification.
 */
public class XGPushManager {
    public static void registerPush(Context context, String account) {
    }

    public static void registerPush(Context context, String account, XGIOperateCallback callback) {
        registerPush(context, account);
        String device = String.valueOf(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        callback.onSuccess(UUID.nameUUIDFromBytes(device.getBytes()).toString().replace("-", ""), 0);
    }

    public static void unregisterPush(Context context) {
    }

    public static XGPushClickedResult onActivityStarted(Activity activity) {
        return null;
    }

    public static void onActivityStoped(Activity activity) {
    }
}
