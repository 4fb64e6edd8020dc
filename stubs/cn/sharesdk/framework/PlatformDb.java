package cn.sharesdk.framework;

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
        StringBuilder json = new StringBuilder("{");
        if (user != null) {
            for (Map.Entry<String, Object> entry : user.entrySet()) {
                if (json.length() > 1) {
                    json.append(',');
                }
                Object value = entry.getValue();
                json.append('"').append(entry.getKey()).append("\":");
                json.append(value instanceof Number ? value.toString() : "\"" + String.valueOf(value).replace("\"", "\\\"") + "\"");
            }
        }
        return json.append('}').toString();
    }
}
