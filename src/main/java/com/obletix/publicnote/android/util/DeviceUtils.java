/*
 * Reads two device facts from the platform: the Settings.Secure ANDROID_ID string and the
 * installed versionCode of this app's own package.
 */
package com.obletix.publicnote.android.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

/**
 * 设备信息
 */
public final class DeviceUtils {

    /** 设备标识，登录时上传 */
    public static String getIdentification(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** 当前安装版本号，取不到时为 0 */
    public static int getVersionCode(Context context) {
        try {
            // Flag 0 asks for the basic PackageInfo only, which already carries versionCode.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
