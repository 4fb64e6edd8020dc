/*
 * Launch screen gated on two flags: the splash animation finishing, and a login check that runs
 * once the manager binding connects, or at once if it already has. The check first asks for labels
 * to be fetched, then either clears the saved account (no current account or no network) or posts
 * a login and waits for an OauthLoginEvent to mark login done. tryEnterApp proceeds only when
 * splashFinished and loginFinished are both true; it then stops listening to EventBus and opens
 * either the main screen or the profile editor.
 */
package com.obletix.publicnote.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.obletix.publicnote.android.BaseActivity;
import com.obletix.publicnote.android.NoteServer.ManagerServiceBinder;
import com.obletix.publicnote.android.NoteServer.Managers.BccLabelManager;
import com.obletix.publicnote.android.NoteServer.Managers.LoginManager;
import com.obletix.publicnote.android.NoteServer.Managers.UserAccountManager;
import com.obletix.publicnote.android.R;
import com.obletix.publicnote.android.dao.entities.UserAccount;
import com.obletix.publicnote.android.events.OauthLoginEvent;
import com.obletix.publicnote.android.util.CommonUtils;
import com.obletix.publicnote.android.utils.AppPreferences;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class SplashActivity extends BaseActivity {

    private Map<String, String> pendingParams = new HashMap();
    /**
     * Package-visible, unlike loginFinished; nothing in this class sets it to true, yet
     * tryEnterApp requires it.
     */
    boolean splashFinished = false;
    private boolean loginFinished = false;
    private ImageView splashBackground;
    LoginManager loginManager;
    BccLabelManager startupManager;

    UserAccountManager accountStore;
    ManagerServiceBinder serverListener = new SplashServiceCallback(this);

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        splashBackground = (ImageView) findViewById(R.id.iv_splash_background);
        setupAnalytics();
        configurePush();
        // initSession dereferences startupManager and accountStore, so it runs here only when the
        // binder is already connected; otherwise binding starts first.
        if (!serverListener.isConnected()) {
            serverListener.bind(this);
        } else {
            initSession();
        }

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    protected void onResume() {
        super.onResume();
        XGPushManager.onActivityStarted(this);
        // Rechecked on resume, so returning to this screen after both gates have passed navigates
        // again.
        if (splashFinished && loginFinished) {
            tryEnterApp();
        }

        Animation anim = AnimationUtils.loadAnimation(this, R.anim.splash_anim);
        splashBackground.startAnimation(anim);
        anim.setAnimationListener(new SplashAnimationListener(this));
    }

    protected void onPause() {
        XGPushManager.onActivityStoped(this);
        super.onPause();
    }

    private void preloadData() {
        startupManager.fetchLabels();
    }

    protected void onDestroy() {
        if (serverListener.isConnected())
            serverListener.unbind(this);
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (intent != null) {
            // An "Exist" extra plus FLAG_ACTIVITY_CLEAR_TOP ends the whole process. The AND is
            // nonzero only when that flag bit is set in getFlags; with flags lacking it the result
            // is 0 and nothing happens.
            boolean exist = intent.getBooleanExtra("Exist", false);
            if (exist) {
                int flag = Intent.FLAG_ACTIVITY_CLEAR_TOP
                        & intent.getFlags();
                if (flag != 0) {
                    finish();
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }
        }
    }

    private void setupAnalytics() {
        MobclickAgent.updateOnlineConfig(this);
        AnalyticsConfig.enableEncrypt(true);
    }

    private void configurePush() {
        XGPushConfig.enableDebug(this, false);
    }

    final void initSession() {
        preloadData();
        checkLoginState();
    }

    private void checkLoginState() {
        // Needs accountStore to be set. Having no stored account and having no network both clear
        // the saved account key and mark login done without posting a login.
        UserAccount userAccount = accountStore.getCurrentAccount();
        if (userAccount == null) {
            AppPreferences appPreferences = AppPreferences.getInstance();
            appPreferences.saveAccount("", "");
            loginFinished = true;
            tryEnterApp();
        } else if (!CommonUtils.isNetworkAvailable(this)) {
                AppPreferences appPreferences = AppPreferences.getInstance();
                appPreferences.saveAccount("", "");
                loginFinished = true;
                tryEnterApp();
        } else {
                // Copies the stored identity into a LoginInfo for postLogin. loginFinished stays
                // false on this path; in this class only the OauthLoginEvent handler sets it
                // afterwards.
                LoginManager.LoginInfo loginInfo = new LoginManager.LoginInfo();
                loginInfo.userId = userAccount.getUserId();
                loginInfo.nickName = userAccount.getNickName();
                loginInfo.token = userAccount.getToken();
                loginInfo.gender = userAccount.getGender();
                loginInfo.icon = userAccount.getIcon();
                loginInfo.openId = userAccount.getOpenId();
                loginInfo.channel = userAccount.getOauthChannelType();
            loginManager.postLogin(loginInfo);

        }
    }

    public void onEventMainThread(OauthLoginEvent event) {
        if (event != null) {
            // Any openId other than "S0" shows the event's token field as a long toast; either
            // way, login is marked done.
            if (!"S0".equals(event.openId)) {
                Toast.makeText(this, event.token, Toast.LENGTH_LONG).show();
            }
            loginFinished = true;
            tryEnterApp();
        }
    }

    /**
     * Receives BccLabelManager.CommEvent on the main thread and ignores it.
     */
    public void onEventMainThread(BccLabelManager.CommEvent event) {

    }

    /**
     * Called from onResume, from both no-login branches and from the OauthLoginEvent handler.
     * Unregistering from EventBus first stops later login events from calling it again. This
     * activity is not finished here.
     */
    final synchronized void tryEnterApp() {
        if (splashFinished && loginFinished) {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
            navigateToNextScreen();
        }
    }

    private void navigateToNextScreen() {
        // If accountStore is null, the saved account is cleared and the main screen opens.
        if (accountStore == null) {
            AppPreferences.getInstance().saveAccount("", "");
            openActivity(MainActivity.class, null);
        } else {
            UserAccount userAccount = accountStore.getCurrentAccount();
            if (userAccount == null) {
                AppPreferences.getInstance().saveAccount("", "");
                openActivity(MainActivity.class, null);
            } else {
                String icon = userAccount.getIcon();
                String birthday = userAccount.getBirthday();
                String name = userAccount.getNickName();
                String location = UserAccountManager.getLocation(userAccount);
                // The profile counts as complete only when icon, birthday, nickname and location
                // are all non-empty. For example, an empty birthday opens EditSelfActivity in
                // EDIT_GENDER mode with the completion dialog flag set.
                boolean isCompleted = !TextUtils.isEmpty(icon)
                        && !TextUtils.isEmpty(birthday)
                        && !TextUtils.isEmpty(name)
                        && !TextUtils.isEmpty(location);

                if (isCompleted)
                    openActivity(MainActivity.class, null);
                else {
                    Bundle params = new Bundle();
                    params.putString("MODE_EXTRA", "EDIT_GENDER");
                    params.putBoolean("COMPLETE_DIALOG_EXTRA", true);
                    openActivity(EditSelfActivity.class, params);
                }
            }
        }
    }

    @Override
    protected void openActivity(Class<?> activityCls, Bundle parameters) {
        if (activityCls != null) {
            Intent intent = new Intent(this, activityCls);
            if (parameters != null) {
                intent.putExtras(parameters);
            }
            startActivity(intent);
        }
    }
}
