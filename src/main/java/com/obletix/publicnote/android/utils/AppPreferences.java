/*
 * Holds app-wide settings as a process-wide singleton over the base class's preferences: the
 * account key and token, an upload token and a forced-update version code. init must run before
 * getInstance, which otherwise throws a RuntimeException. Unset strings read back as an empty
 * string and the version reads back as -1.
 */
package com.obletix.publicnote.android.utils;

import android.content.Context;

import com.obletix.publicnote.android.util.BasePreferences;

public final class AppPreferences extends BasePreferences {
    /**
     * Only the first init call builds this; later init calls and their contexts are ignored.
     */
    private static AppPreferences instance;


    private AppPreferences(Context context) {
        super.initPreferences(context);
    }

    /**
     * init once
     * @param context
     */
    public static synchronized void init(Context context) {
        if (instance == null) {
            synchronized (AppPreferences.class) {
                if (instance == null) {
                    instance = new AppPreferences(context);
                }
            }
        }
    }

    /**
     * AppPreferences instance
     * @return AppPreferences instance
     */
    public static AppPreferences getInstance() {
        if (instance == null) {
            throw new RuntimeException("please init first!");
        }
        return instance;
    }

    public String getAccountKey() {
        return preferences.getString("ACCOUNT_KEY", "");
    }

    /**
     * Writes key and token under two separate keys, which getAccountKey and getAccountToken read
     * back.
     */
    public void saveAccount(String key,String token){
        putString("ACCOUNT_KEY",key);
        putString("ACCOUNT_TOKEN",token);
    }
    
    public String getUploadToken(){
    	String token=preferences.getString("QI_NIU_UPLOAD_TOKEN", "");
    	return token;
    }
    
    public void setUploadToken(String token){
    	putString("QI_NIU_UPLOAD_TOKEN", token);
    }
    

    public String getAccountToken() {
        return preferences.getString("ACCOUNT_TOKEN", "");
    }
    
    /**
     * -1 means no forced-update version has been saved yet.
     */
    public int getForcedUpdateVersion() {
        return preferences.getInt("FORCED_UPDATE_VERSION_CODE", -1);
    }
    
    public void setForcedUpdateVersion(int forcedUpdateVersion) {
        putInt("FORCED_UPDATE_VERSION_CODE", forcedUpdateVersion);
    }

}
