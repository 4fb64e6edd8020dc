package cn.sharesdk.framework;

import com.google.gson.Gson;

import java.util.Collections;
import java.util.Map;

/**
 * Stand-in for ShareSDK (not to be had here): what a platform knows of the signed-in user.
 */
public class PlatformDb {
    private final Map<String, Object> user;

    PlatformDb(Map<String, Object> user) {
        this.user = user;
    }

    public String getUserId() {
        return user == null ? null : (String) user.get("openid");
    }

    /** The user as JSON. */
    public String exportData() {
        return new Gson().toJson(user == null ? Collections.emptyMap() : user);
    }
}
