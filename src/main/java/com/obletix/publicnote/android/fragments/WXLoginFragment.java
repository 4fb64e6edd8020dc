/*
 * Signs the user in with WeChat through ShareSDK. A tap first checks that the WeChat client is
 * valid, then shows a blocking dialog and requests the user's info. A completed action 8 exports
 * the platform data as JSON, copies it into a LoginInfo and passes that to
 * loginManager.postOauthLogin. The outcome returns as an OauthLoginEvent, which opens the profile
 * editor or the main screen. EventBus registration and the service binding span onCreate to
 * onDestroy, and ShareSDK spans the view's lifetime. A timer started on each resume runs
 * WXLoginPollTask after 1.5 seconds.
 */
package com.obletix.publicnote.android.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.obletix.publicnote.android.NoteServer.ManagerServiceBinder;
import com.obletix.publicnote.android.NoteServer.Managers.LoginManager;
import com.obletix.publicnote.android.NoteServer.Managers.UserAccountManager;
import com.obletix.publicnote.android.R;
import com.obletix.publicnote.android.activities.EditSelfActivity;
import com.obletix.publicnote.android.activities.MainActivity;
import com.obletix.publicnote.android.dao.entities.UserAccount;
import com.obletix.publicnote.android.entities.Gender;
import com.obletix.publicnote.android.entities.OauthChannelType;
import com.obletix.publicnote.android.events.NetLinkStateEvent;
import com.obletix.publicnote.android.events.OauthLoginEvent;
import com.obletix.publicnote.android.restful.GsonFactory;
import com.obletix.publicnote.android.restful.outentities.OutWechatUserInfo;
import com.obletix.publicnote.android.utils.AppPreferences;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Timer;

public class WXLoginFragment extends StatedFragment implements View.OnClickListener, PlatformActionListener {
    private ImageView wxAuthView;
    /**
     * At most one timer exists; cancelTimer cancels and drops it before a new one is made and
     * whenever an auth callback arrives.
     */
    private Timer closeTimer;
    private Wechat wechat;
    @Override
    protected void onRestoreView() {
        // Shows a toast when the WeChat client is missing or unusable.
        checkWechatClient();
    }

    /**
     * Used by handleAuthResult and assumed non-null there; nothing in this class assigns it.
     */
    LoginManager loginManager;

    ManagerServiceBinder serverListener = new WXLoginServerListener(this);

    /**
     * Null until assigned outside this class; handleLoginResult treats null as a failed login.
     */
    UserAccountManager accountManager;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Guarded so a repeated onCreate does not register twice.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        if (!serverListener.isConnected()) {
            serverListener.bind(getActivity());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        cancelTimer();
        // Cancelling first keeps a second resume from leaving two timers running.
        closeTimer = new Timer("closeBlockDialog", false);
        closeTimer.schedule(new WXLoginPollTask(this), 1500L);
    }

    @Override
    public void onPause() {
        cancelTimer();
        super.onPause();
    }

    private void cancelTimer() {
        if (closeTimer != null) {
            closeTimer.cancel();
            closeTimer.purge();
            closeTimer = null;
        }
    }

    @Override
    public void onDestroy() {
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
        if (serverListener.isConnected()) {
            serverListener.unbind(getActivity());
        }
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ShareSDK.initSDK(getActivity());
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        ShareSDK.stopSDK(getActivity());
        super.onDestroyView();
    }

    final void onTimerTick() {
        if (getActivity() != null) {
            // Timer tasks run on the timer's own thread, so the dialog is dismissed on the UI
            // thread. Nothing happens once the fragment has no activity.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissBlockDialog();
                }
            });
        }
    }

    /**
     * Returns false, with a toast, when the client is missing or unsupported. Callers stop on
     * false.
     */
    private boolean checkWechatClient() {
        Wechat wechat = getWechat();
        boolean clientValid = false;
        if (wechat != null) {
            clientValid = wechat.isClientValid();
        }
        if(!clientValid){
            showCustomToastById(R.string.wx_auth_uninstalled_or_unsupport);
        }
        return clientValid;
    }


    private Wechat getWechat() {
        // Created once on first use and then reused, so the listener set in authorize stays on the
        // same instance.
        if (this.wechat == null) {
            this.wechat = new Wechat(getActivity());
        }
        return wechat;
    }

    @Override
    protected void onSaveState(Bundle state) {
    }

    @Override
    protected void onRestoreState(Bundle state) {
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wx_login, container, false);
    }

    @Override
    protected void initViews(View fragmentView, Bundle state) {

        wxAuthView = (ImageView) fragmentView.findViewById(R.id.iv_wx_auth);
        wxAuthView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_wx_auth:
                startWechatAuth();
                break;
        }
    }

    private void startWechatAuth() {
        boolean installed = checkWechatClient();
        if(!installed){
            return;
        }
        Wechat wechat = getWechat();
        authorize(wechat);
    }

    @Override
    public void onEventMainThread(NetLinkStateEvent event) {
        dismissBlockDialog();
        showToastById(R.string.unuserable_net);
    }

    public void onEventMainThread(OauthLoginEvent event) {
        // Events from other channels are ignored.
        if (event == null || event.channelType == OauthChannelType.weChat) {
            dismissBlockDialog();
            // The openId field carries a status code here: "S1" opens the profile editor, "S0"
            // checks the account, and anything else shows the event's token text as a message.
            if ("S1".equals(event.openId)) {
                openActivity(EditSelfActivity.class, null);
            } else if("S0".equals(event.openId)){
                handleLoginResult();
            } else{
                showCustomToast(event.token);
            }
        }
    }

    private void handleLoginResult() {
        // Both failure branches store empty account values, show a failure toast and open the main
        // screen.
        if(accountManager == null){
            AppPreferences.getInstance().saveAccount("", "");
            showCustomToastById(R.string.login_fail);
            openActivity(MainActivity.class, null);
        } else {
            UserAccount currentAccount = accountManager.getCurrentAccount();
            if (currentAccount == null) {
                AppPreferences.getInstance().saveAccount("", "");
                showCustomToastById(R.string.login_fail);
                openActivity(MainActivity.class, null);
            } else {
                String icon = currentAccount.getIcon();
                String birthday = currentAccount.getBirthday();
                String nickName = currentAccount.getNickName();
                String city = currentAccount.getCity();
                String province = currentAccount.getProvince();

                // The profile counts as complete only when icon, birthday, nickname, city and
                // province are all non-empty. Otherwise the editor opens in the EDIT_GENDER mode.
                boolean completed = !TextUtils.isEmpty(icon)
                        && !TextUtils.isEmpty(birthday)
                        && !TextUtils.isEmpty(nickName)
                        && !TextUtils.isEmpty(city)
                        && !TextUtils.isEmpty(province);

                if(completed){
                    openActivity(MainActivity.class, null);
                } else{
                    Bundle bundle = new Bundle();
                    bundle.putString("MODE_EXTRA", "EDIT_GENDER");
                    openActivity(EditSelfActivity.class, bundle);
                }
            }
        }
    }

    /**
     * 执行授权，获取用户信息
     */
    private void authorize(Platform plat) {
        // The blocking dialog stays up until a ShareSDK callback or the timer dismisses it.
        showBlockDialog("", true);
        plat.setPlatformActionListener(this);
        plat.SSOSetting(true);
        // Requests the current user's info; the answer arrives in onComplete, onError or onCancel
        // on this fragment.
        plat.showUser(null);
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
        // The timer is cancelled on every callback, so it cannot act after a result arrives.
        cancelTimer();
        // Only action 8 goes on to login; any other completed action just closes the dialog.
        if (action == 8) {
            String userId = platform.getDb().getUserId();
            handleAuthResult(platform, userId, hashMap);
        } else {
            dismissBlockDialog();
        }
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        cancelTimer();
        dismissBlockDialog();
        if (action == 8) {
            // For action 8 the platform's stored account data is removed before the failure toast.
            platform.removeAccount(true);
            showCustomToastById(R.string.wx_auth_fail);
        }
        throwable.printStackTrace();

    }

    @Override
    public void onCancel(Platform platform, int action) {
        cancelTimer();
        dismissBlockDialog();
        if (action == 8) {
            // For action 8 the platform's stored account data is removed before the cancel toast.
            platform.removeAccount(true);
            showCustomToastById(R.string.wx_auth_cancel);
        }
    }

    private void handleAuthResult(Platform platform, String openId, HashMap<String, Object> userInfo) {
        if (platform != null) {
            showBlockDialog("", true);
            // Only a platform whose name matches the Wechat class name is handled; the login data
            // comes from the platform's exported JSON.
            if (Wechat.class.getSimpleName().equals(platform.getName())) {
                String userInfoJson = platform.getDb().exportData();
                OutWechatUserInfo outWeChatUserInfo = GsonFactory.createGson().fromJson(userInfoJson, OutWechatUserInfo.class);
                LoginManager.LoginInfo loginInfo = new LoginManager.LoginInfo();
                copyUserInfo(outWeChatUserInfo, loginInfo);
                loginManager.postOauthLogin(loginInfo);
            }
        }
    }


    private void copyUserInfo(OutWechatUserInfo outWeChatUserInfo, LoginManager.LoginInfo loginInfo) {
        loginInfo.openId = outWeChatUserInfo.getOpenid();
        loginInfo.nickName = outWeChatUserInfo.getNickname();
        loginInfo.icon = outWeChatUserInfo.getIcon();
        // The union id goes into deviceToken.
        loginInfo.deviceToken = outWeChatUserInfo.getUnionid();
        loginInfo.city = outWeChatUserInfo.getCity();
        loginInfo.province = outWeChatUserInfo.getProvince();
        loginInfo.country = outWeChatUserInfo.getCountry();

        // Gender code 0 maps to MALE and every other value to FEMALE, so 1 or 2 both become
        // FEMALE.
        loginInfo.gender = outWeChatUserInfo.getGender() == 0 ? Gender.MALE : Gender.FEMALE;

        loginInfo.channel = OauthChannelType.weChat;
    }

}
