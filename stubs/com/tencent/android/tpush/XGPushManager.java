package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import java.util.UUID;

/**
 * Stand-in for Tencent XG push, a push service not to be had here: registration answers at once with this device's
 * token (the same for the same device) and no message is ever pushed. A tapped notification is an activity started
 * with its message's custom content in the intent extra {@link #EXTRA_CUSTOM_CONTENT}; onActivityStarted answers it once.
 */
public class XGPushManager {
    public static final String EXTRA_CUSTOM_CONTENT = "com.tencent.android.tpush.CUSTOM_CONTENT";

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
        Intent intent = activity.getIntent();
        if (intent == null || !intent.hasExtra(EXTRA_CUSTOM_CONTENT)) {
            return null;
        }
        String customContent = intent.getStringExtra(EXTRA_CUSTOM_CONTENT);
        intent.removeExtra(EXTRA_CUSTOM_CONTENT);
        return new XGPushClickedResult(customContent);
    }

    public static void onActivityStoped(Activity activity) {
    }
}
