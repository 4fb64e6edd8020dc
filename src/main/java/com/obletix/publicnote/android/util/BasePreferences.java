/*
 * Thin base for preference stores: a subclass opens the app's private SharedPreferences file once
 * through initPreferences, then reads and writes single keys through the shared field.
 */
package com.obletix.publicnote.android.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 的基本读写
 */
public abstract class BasePreferences {
    protected SharedPreferences preferences;

    /**
     * Must run before any getter or setter, since preferences stays null until then; the
     * packageName_preferences name is the pattern the platform's default preferences use.
     */
    protected void initPreferences(Context context) {
        preferences = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    /**
     * apply() updates memory at once and writes to disk in the background, so a read right after
     * sees the new value.
     */
    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void setBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
