package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

/**
 * Stand-in for ShareSDK, a sign-in service not to be had here. The user that signs in comes from the system
 * properties wechat.openid, wechat.nickname, wechat.gender (0 male, 1 female), wechat.province, wechat.city,
 * wechat.country, wechat.icon and wechat.unionid; with no wechat.openid set, fetching the user reports an error.
 * Answers come on the main thread.
 */
public abstract class Platform {
    public static final int ACTION_USER_INFOR = 8;

    private PlatformActionListener listener;
    private HashMap<String, Object> user;

    public abstract String getName();

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void SSOSetting(boolean disable) {
    }

    public void showUser(String account) {
        final String openId = System.getProperty("wechat.openid");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (openId == null || openId.isEmpty()) {
                    listener.onError(Platform.this, ACTION_USER_INFOR, new IllegalStateException("no WeChat user signed in"));
                    return;
                }
                user = new HashMap<>();
                user.put("openid", openId);
                for (String key : new String[]{"nickname", "province", "city", "country", "icon", "unionid"}) {
                    user.put(key, System.getProperty("wechat." + key, ""));
                }
                user.put("gender", Integer.getInteger("wechat.gender", 0));
                listener.onComplete(Platform.this, ACTION_USER_INFOR, user);
            }
        });
    }

    public PlatformDb getDb() {
        return new PlatformDb(user);
    }

    public void removeAccount(boolean removeCookie) {
        user = null;
    }
}
