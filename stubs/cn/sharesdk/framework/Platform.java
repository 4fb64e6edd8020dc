package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

/**
 * Stand-in for ShareSDK, a sign-in service not to be had here. The user that signs in comes from the system
 * properties wechat.openid, wechat.nickname, wechat.gender (0 male, 1 female), wechat.province, wechat.city,
 * wechat.country, wechat.icon and wechat.unionid; with no wechat.openid set, fetching the user reports an error.
 * Sharing (share) hands the parameters to the platform and reports them back as the result; a share with neither
 * text nor url is refused. Answers come on the main thread.
 */
public abstract class Platform {
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;
    public static final int SHARE_WEBPAGE = 4;

    private PlatformActionListener listener;
    private HashMap<String, Object> user;

    public abstract String getName();

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * The flag is ignored in this stub. In ShareSDK, SSOSetting(true) turns off signing in through
     * the installed client app.
     */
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

    public void share(final ShareParams params) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (isEmpty(params.getText()) && isEmpty(params.getUrl())) {
                    listener.onError(Platform.this, ACTION_SHARE, new IllegalArgumentException("nothing to share"));
                    return;
                }
                listener.onComplete(Platform.this, ACTION_SHARE, params.toMap());
            }
        });
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /** What a share sends to the platform. */
    public static class ShareParams {
        private final HashMap<String, Object> params = new HashMap<>();

        public void setText(String text) {
            params.put("text", text);
        }

        public String getText() {
            return (String) params.get("text");
        }

        public void setTitle(String title) {
            params.put("title", title);
        }

        public void setImagePath(String imagePath) {
            params.put("imagePath", imagePath);
        }

        public void setImageUrl(String imageUrl) {
            params.put("imageUrl", imageUrl);
        }

        public void setUrl(String url) {
            params.put("url", url);
        }

        public String getUrl() {
            return (String) params.get("url");
        }

        public void setShareType(int shareType) {
            params.put("shareType", shareType);
        }

        HashMap<String, Object> toMap() {
            return new HashMap<>(params);
        }
    }
}
