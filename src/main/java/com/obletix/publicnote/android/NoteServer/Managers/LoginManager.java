/*
 * Runs sign-in, OAuth or phone login, registration, logout and push-token updates against the
 * entrant REST API, and reports outcomes as EventBus events. Login and registration requests are
 * queued by postLogin, postOauthLogin and postRegister as Handler messages and run in order on one
 * worker HandlerThread, so their blocking service calls stay off the caller's thread. handleLogin
 * falls back to handleOauthLogin, which may fall back to handleRegister; each success ends in
 * onLoginSuccess. onLoginSuccess caches the account and saved credentials, queues push
 * registration on the same thread and synchronously syncs the user's data through UserManager. The
 * other requests use asynchronous service calls with callback objects that receive this manager.
 */
package com.obletix.publicnote.android.NoteServer.Managers;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.tencent.android.tpush.XGPushManager;
import com.obletix.publicnote.android.R;
import com.obletix.publicnote.android.dao.entities.UserAccount;
import com.obletix.publicnote.android.entities.Gender;
import com.obletix.publicnote.android.entities.OauthChannelType;
import com.obletix.publicnote.android.entities.OsType;
import com.obletix.publicnote.android.events.CommBoolEvent;
import com.obletix.publicnote.android.events.CommType;
import com.obletix.publicnote.android.events.LogoutEvent;
import com.obletix.publicnote.android.events.NetLinkEvent;
import com.obletix.publicnote.android.events.NetLinkStateEvent;
import com.obletix.publicnote.android.events.OauthLoginEvent;
import com.obletix.publicnote.android.events.StringPairEvent;
import com.obletix.publicnote.android.events.UserInfoDetailEvent;
import com.obletix.publicnote.android.restful.RetrofitClient;
import com.obletix.publicnote.android.restful.api.EntrantApi;
import com.obletix.publicnote.android.restful.inentities.ErrorInfo;
import com.obletix.publicnote.android.restful.inentities.InEntityPage;
import com.obletix.publicnote.android.restful.inentities.InUserInfo;
import com.obletix.publicnote.android.restful.outentities.OutKeyValue;
import com.obletix.publicnote.android.restful.outentities.OutOauthBind;
import com.obletix.publicnote.android.restful.outentities.OutOauthLogin;
import com.obletix.publicnote.android.restful.outentities.OutPushRegistration;
import com.obletix.publicnote.android.restful.outentities.OutUserProfile;
import com.obletix.publicnote.android.util.CommonUtils;
import com.obletix.publicnote.android.util.DeviceUtils;
import com.obletix.publicnote.android.utils.ConsErrorCode;
import com.obletix.publicnote.android.utils.AppPreferences;

import java.util.List;

import de.greenrobot.event.EventBus;
import retrofit.RetrofitError;

public class LoginManager extends BaseManager implements Handler.Callback {

    /**
     * Created eagerly; release sets it to null, after which getInstance or the next initialize
     * recreate or restore it.
     */
    private static LoginManager instance = new LoginManager();
    private EntrantApi service;
    /**
     * Worker thread whose looper backs handler; both are null until initialize runs.
     */
    private HandlerThread thread;
    private Handler handler;

    private LoginManager() {

    }

    /**
     * Synchronized so concurrent callers after a release create only one replacement instance.
     */
    public synchronized static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    @Override
    public void initialize() {
        // Restores the singleton to this object when release cleared it and the same object is
        // started again.
        if (instance == null) {
            instance = this;
        }

        // Drops pending callbacks and messages tied to this token from the old handler, then quits
        // the old thread, so repeated starts leave only one worker thread running.
        if (handler != null) {
            handler.removeCallbacksAndMessages(this);
        }
        // 关闭Thread
        quitThread(thread);
        // 重启Thread
        thread = new HandlerThread(LoginManager.class.getSimpleName());
        thread.start();
        // Passing this as the callback routes every message on the new looper to handleMessage.
        handler = new Handler(thread.getLooper(), this);
    }

    public void releaseResources() {
    }

    /**
     * Clears the started flag, drops queued work, ends the worker thread, then forgets the service
     * and the singleton.
     */
    @Override
    public void stop() {
        super.stop();
        if (handler != null) {
            handler.removeCallbacksAndMessages(this);
        }
        quitThread(thread);
        release();
    }

    public void release() {
        releaseResources();
        service = null;
        instance = null;
    }

    private void quitThread(HandlerThread thread) {
        if (thread != null) {
            // quitSafely, on API 18 and newer, lets messages already due run before the looper
            // ends; quit discards every pending message.
            if (Build.VERSION.SDK_INT >= 18) {
                thread.quitSafely();
            } else {
                thread.quit();
            }
        }
    }
    /**
     * Reports the link as UN_LINK only when a context is set and the network is unavailable;
     * otherwise the failure is posted as LINK with the error's message.
     */
    void onRequestError(RetrofitError error) {
        NetLinkEvent linkState = NetLinkEvent.LINK;
        String msg = error.getMessage();
        if (context != null && !CommonUtils.isNetworkAvailable(context)) {
            linkState = NetLinkEvent.UN_LINK;
        }
        EventBus.getDefault().post(new NetLinkStateEvent(linkState, msg));
    }

    /**
     * Built lazily from the context given to start, so start must run first; synchronized so
     * racing callers share one instance.
     */
    public synchronized EntrantApi getService() {
        if (service == null) {
            service = RetrofitClient.create(context, EntrantApi.class);
        }
        return service;
    }

    /**
     * Runs on the worker thread; each message's obj must be a LoginInfo. Codes 291 to 294 go to
     * handleLogin, handleOauthLogin, registerPush and handleRegister; any other code returns false
     * so the Handler's own handling applies.
     */
    @Override
    public boolean handleMessage(Message msg) {
        boolean handled = false;
        if (msg.what == 291) {
            LoginInfo info = (LoginInfo) msg.obj;
            handleLogin(info);
            handled = true;
        } else if (msg.what == 292) {
            LoginInfo info = (LoginInfo) msg.obj;
            handleOauthLogin(info);
            handled = true;
        } else if (msg.what == 293) {
            LoginInfo info = (LoginInfo) msg.obj;
            registerPush(info);
            handled = true;
        } else if (msg.what == 294) {
            LoginInfo info = (LoginInfo) msg.obj;
            handleRegister(info);
            handled = true;
        }
        return handled;
    }

    public void postLogin(LoginInfo info){
        this.postMessage(info, 291);
    }

    public void postOauthLogin(LoginInfo info){
        this.postMessage(info, 292);
    }

    public void postRegister(LoginInfo info){
        this.postMessage(info, 294);
    }

    /**
     * handler is created in initialize, so posting before start throws a NullPointerException.
     */
    private void postMessage(LoginInfo info, int msgType) {
        Message msg = handler.obtainMessage(msgType);
        msg.obj = info;
        handler.sendMessage(msg);
    }
    /**
     * The saved account is cleared before any request, so a failed login leaves no user signed in.
     */
    public void handleLogin(LoginInfo info) {
        // 清除用户账户缓存
        AppPreferences.getInstance().saveAccount("", "");

        String userId = info.userId;
        // Without a user id, token login cannot run and the request goes straight to third-party
        // or phone login.
        if (TextUtils.isEmpty(userId)) {
            handleOauthLogin(info);
        } else {
            String password = info.password;
            String token = info.token;
            OutPushRegistration nameValuePair = new OutPushRegistration();
            nameValuePair.setUserId(userId);
            nameValuePair.setToken(token);
            nameValuePair.setPushToken(password);
            nameValuePair.setOsType(OsType.android);

            // A thrown exception is only printed and leaves page null, which posts a login_fail
            // event below.
            InEntityPage<InUserInfo> page = null;
            try {
                page = getService().loginWithToken(nameValuePair);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (page != null) {
                ErrorInfo error = page.getError();
                List<InUserInfo> entities = page.getEntities();
                // Success needs no error plus a non-null first entity; an empty or null entity
                // list counts as failure.
                if (error == null && entities != null && entities.size() > 0 && entities.get(0) != null) {
                    InUserInfo userInfo = entities.get(0);
                    onLoginSuccess(info, userInfo, "S0");
                } else {
                    // A rejected token login is retried as a third-party or phone login with the
                    // same LoginInfo.
                    handleOauthLogin(info);
                }
            } else {
                //Login Failed
                String errorMsg = context.getString(R.string.login_fail);
                EventBus.getDefault().post(new OauthLoginEvent("", errorMsg, info.channel));
            }
        }
    }

    /**
     * Sends info.password as the push token. When info.phone is set the call goes to mobile login;
     * otherwise it uses the info.channel login, defaulting to weChat.
     */
    public void handleOauthLogin(LoginInfo info) {
        // 清除用户账户缓存
        AppPreferences.getInstance().saveAccount("", "");

        OutOauthLogin param = new OutOauthLogin();
        param.setOpenId(info.openId);
        param.setPushToken(info.password);
        param.setChannel(info.channel != null ? info.channel : OauthChannelType.weChat);
        param.setPhoneNum(info.phone);
        param.setOsType(OsType.android);
        // Device identification is sent with every login and registration request.
        String identification = DeviceUtils.getIdentification(context);
        param.setIdentification(identification);

        InEntityPage<InUserInfo> page = null;
        boolean isMobile = !TextUtils.isEmpty(info.phone);
        try {
            if (isMobile) {
                // Overwriting info.channel makes the events posted below and the account saved in
                // onLoginSuccess report the mobile channel.
                info.channel = OauthChannelType.mobile;
                param.setChannel(OauthChannelType.mobile);
                page = getService().loginWithMobile(param);
            } else {
                page = getService().loginWithOthers(param);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (page != null) {
            ErrorInfo error = page.getError();
            List<InUserInfo> entities = page.getEntities();
            if (error == null && entities != null && entities.size() > 0 && entities.get(0) != null) {
                InUserInfo userInfo = entities.get(0);
                onLoginSuccess(info, userInfo, "S0");

            } else {
                // 第三方登录时如果用户未注册，那么自动注册
                if (!isMobile && error != null && ConsErrorCode.USER_NON_EXIST.getErrorCode().equals(error.getErrorCode())) {
                    // An unknown user on a non-mobile channel is registered automatically; a phone
                    // login with the same error falls through to the generic login_fail event.
                    handleRegister(info);
                } else if (error != null && ConsErrorCode.USER_REFUSED.getErrorCode().equals(error.getErrorCode())) {
                    String errorMsg = context.getString(R.string.login_refused);
                    EventBus.getDefault().post(new OauthLoginEvent("", errorMsg, info.channel));
                } else if (error != null && ConsErrorCode.ERROR_PASSWORD.getErrorCode().equals(error.getErrorCode())) {
                    EventBus.getDefault().post(new OauthLoginEvent(ConsErrorCode.ERROR_PASSWORD.getErrorCode(), ConsErrorCode.ERROR_PASSWORD.getErrorMsg(), info.channel));
                } else {
                    String errorMsg = context.getString(R.string.login_fail);
                    EventBus.getDefault().post(new OauthLoginEvent("", errorMsg, info.channel));
                }
            }

        } else {
            //Login Failed
            String errorMsg = context.getString(R.string.login_fail);
            EventBus.getDefault().post(new OauthLoginEvent("", errorMsg, info.channel));
        }
    }

    /**
     * Starts the account cache with this manager's context if needed, so it is ready before
     * lookup.
     */
    private UserAccountManager getAccountCache() {
        UserAccountManager manager = UserAccountManager.getInstance();
        if (!manager.isStarted()) {
            manager.start(context);
        }
        return manager;
    }

    private UserManager getUserManager() {
        UserManager manager = UserManager.getInstance();
        if (!manager.isStarted()) {
            manager.start(context);
        }
        return manager;
    }

    /**
     * code is "S0" for login and "S1" for registration; it becomes the success event's code. A
     * null userInfo, which handleRegister passes when the server sends no entity, is reported as
     * login_fail.
     */
    final void onLoginSuccess(LoginInfo info, InUserInfo userInfo, String code) {
        if (userInfo == null) {
            String errorMsg = context.getString(R.string.login_fail);
            EventBus.getDefault().post(new OauthLoginEvent("", errorMsg, info.channel));
        } else {
            String accountName = userInfo.getUserId();
            // Merges the server profile into any cached account with the same user id, then
            // overlays the OpenID and channel from the request before saving.
            UserAccount account = getAccountCache().findAccount(accountName);
            account = getAccountCache().mergeUserInfo(account, userInfo);
            account.setOpenId(info.openId);
            account.setChannel(info.channel.name());
            getAccountCache().saveAccount(account);

            // Persisting the user id and token marks the user signed in; both login paths cleared
            // it first.
            AppPreferences.getInstance().saveAccount(account.getUserId(), account.getToken());

            info.userId = account.getUserId();
            // Push registration is queued on the worker thread, so it runs after this message
            // finishes, including syncAll.
            this.postMessage(info, 293);
            // syncAll blocks this thread, so subscribers get the success event only after the
            // user's boards and notes are cached.
            getUserManager().syncAll();
            EventBus.getDefault().post(new OauthLoginEvent(code, "", info.channel));
        }
    }

    private void registerPush(LoginInfo info) {
        XgPushCallback pushCallback = new XgPushCallback(this, info);
        // Registers the device for push under the user id; XgPushCallback receives the manager and
        // the login data.
        XGPushManager.registerPush(context.getApplicationContext(), info.userId, pushCallback);
    }

    /**
     * Registers a new user from the profile fields in LoginInfo.
     */
    public void handleRegister(LoginInfo info) {
        OutUserProfile param = new OutUserProfile();
        param.setOpenId(info.openId);
        param.setNickName(info.nickName);
        param.setIcon(info.icon);
        param.setGender(info.gender);
        param.setBirthday(info.birthday);
        // Falls back to weChat when no channel is set, as the login requests do.
        param.setChannel(info.channel != null ? info.channel : OauthChannelType.weChat);
        param.setOsType(OsType.android);
        String identification = DeviceUtils.getIdentification(context);
        param.setIdentification(identification);
        param.setPushToken(info.password);
        param.setPhoneNum(info.phone);

        InEntityPage<InUserInfo> page = null;
        try {
            page = getService().registerEntrant(param);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (page != null) {
            ErrorInfo error = page.getError();
            // With no error the first entity, or null for a missing or empty list, goes to
            // onLoginSuccess; a null entity there becomes a login_fail event.
            if (error == null) {
                List<InUserInfo> entities = page.getEntities();
                InUserInfo entity = entities == null || entities.isEmpty() ? null : entities.get(0);
                onLoginSuccess(info, entity, "S1");
            } else {
                // Server errors are passed on with their own code and message.
                EventBus.getDefault().post(new OauthLoginEvent(error.getErrorCode(), error.getMessage(), info.channel));
            }

        } else {
            //Login Failed
            String errorMsg = context.getString(R.string.login_fail);
            EventBus.getDefault().post(new OauthLoginEvent("", errorMsg, info.channel));
        }
    }

    /**
     * Drops the push account binding and the stored Wechat authorization, then clears the saved
     * account and tells subscribers the user is logged out; no server call is made.
     */
    public void logoutLocal() {
        XGPushManager.registerPush(context.getApplicationContext(), "*");
        XGPushManager.unregisterPush(context.getApplicationContext());
        // ShareSDK is initialised only around the Wechat account removal and stopped right after.
        ShareSDK.initSDK(context);
        Wechat wechat = new Wechat(context);
        wechat.removeAccount(true);
        ShareSDK.stopSDK(context);

        AppPreferences.getInstance().saveAccount("", "");
        EventBus.getDefault().post(LogoutEvent.NON_LOGIN);
    }

    public void logoutRemote(String userId) {
        // An empty id posts NULL_REQ and skips all local cleanup.
        if (TextUtils.isEmpty(userId)) {
            EventBus.getDefault().post(LogoutEvent.NULL_REQ);
            return;
        }

        // Local sign-out happens before the server is told, so the device is signed out even if
        // the request fails; the outcome reaches LogoutCallback.
        XGPushManager.registerPush(context.getApplicationContext(), "*");
        XGPushManager.unregisterPush(context.getApplicationContext());
        ShareSDK.initSDK(context);
        Wechat wechat = new Wechat(context);
        wechat.removeAccount(true);
        ShareSDK.stopSDK(context);

        AppPreferences.getInstance().saveAccount("", "");
        EntrantApi service = getService();
        LogoutCallback callback = new LogoutCallback(this);
        service.logoutEntrant(userId, callback);
    }

    public void updatePushToken(String userId, String token) {
        // Both values are required; otherwise a NULL_REQ event carries the two values back.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(token)) {
            EventBus.getDefault().post(new StringPairEvent(CommType.NULL_REQ, userId, token));
            return;
        }
        // The token is sent as a key-value pair under the key "pushToken"; PushTokenCallback keeps
        // the user id and token for its result.
        String key = "pushToken";
        OutKeyValue<String> nameValuePair = new OutKeyValue<>();
        nameValuePair.setKey(key);
        nameValuePair.setValue(token);
        EntrantApi service = getService();
        PushTokenCallback callback = new PushTokenCallback(this, userId, token);
        service.updatePushToken(userId, nameValuePair, callback);
    }

    /**
     * 检查手机号码所绑定的账户状态
     * @param phone
     */
    public void sendVerificationCode(String phone) {
        // Sends the phone number under the key "phoneNum" to queryRegisterStatus; BooleanCallback
        // gets the result. An empty number posts a false NULL_REQ event instead.
        if (TextUtils.isEmpty(phone)) {
            EventBus.getDefault().post(new CommBoolEvent(CommType.NULL_REQ, false));
            return;
        }
        String key = "phoneNum";
        OutKeyValue<String> nameValuePair = new OutKeyValue<>();
        nameValuePair.setKey(key);
        nameValuePair.setValue(phone);
        EntrantApi service = getService();
        BooleanCallback callback = new BooleanCallback(this);
        service.queryRegisterStatus(nameValuePair, callback);
    }


    /**
     *
     * @param user 需要更新的用户参数
     */
    public void resetPassword(OutOauthBind user){
        // A null request posts NULL_REQ with no user data; otherwise the bind object is sent
        // unchanged and kept by ResetPasswordCallback.
        if (user == null) {
            EventBus.getDefault().post(new UserInfoDetailEvent(CommType.NULL_REQ, null, null));
            return;
        }
        EntrantApi service = getService();
        ResetPasswordCallback callback = new ResetPasswordCallback(this, user);
        service.resetPassword(user, callback);
    }

    /**
     * Copies profile fields from a server user into a new LoginInfo; a null user yields one
     * holding only the defaults.
     */
    LoginInfo toLoginInfo(InUserInfo u) {
        LoginInfo info = new LoginInfo();
        if (u != null) {
            info.userId = u.getUserId();
            info.birthday = u.getBirthday();
            info.gender = u.getGender();
            info.icon = u.getIcon();
            info.nickName = u.getNickName();
            info.token = u.getToken();
        }
        return info;
    }
    /**
     * Request data passed through the Handler; fields are public and may be rewritten as a login
     * proceeds.
     */
    public static class LoginInfo {
        /**
         * Default channel when a caller sets none; handleOauthLogin replaces it with mobile when a
         * phone is given.
         */
        public OauthChannelType channel = OauthChannelType.weChat;
        public String openId;
        /**
         * Every login and registration request sends this value as the push token.
         */
        public String password;
        public String phone;
        public String nickName;
        public String birthday;
        public Gender gender = Gender.MALE;
        public String email;
        public String icon;
        public String city;
        public String province;
        public String country;
        public String deviceToken;

        /**
         * Filled from the server account in onLoginSuccess before push registration is queued.
         */
        public String userId;
        public String token;
    }
}
