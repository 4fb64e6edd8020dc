/*
 * Resets a forgotten password by phone number in three asynchronous steps. The get-code button
 * asks LoginManager about the number, and a CommBoolEvent answer lets SMSSDK send a code only when
 * the number is registered. The reset button submits the typed code to SMSSDK, and once it is
 * accepted onCodeVerified sends the new credential through LoginManager.resetPassword. The outcome
 * returns as a UserInfoDetailEvent. A blocking dialog covers each wait.
 */
package com.obletix.publicnote.android.activities;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obletix.publicnote.android.BaseActivity;
import com.obletix.publicnote.android.NoteServer.ManagerServiceBinder;
import com.obletix.publicnote.android.NoteServer.Managers.LoginManager;
import com.obletix.publicnote.android.NoteServer.Managers.UserAccountManager;
import com.obletix.publicnote.android.R;
import com.obletix.publicnote.android.entities.OsType;
import com.obletix.publicnote.android.events.CommBoolEvent;
import com.obletix.publicnote.android.events.CommType;
import com.obletix.publicnote.android.events.NetLinkStateEvent;
import com.obletix.publicnote.android.events.UserInfoDetailEvent;
import com.obletix.publicnote.android.restful.outentities.OutOauthBind;
import com.obletix.publicnote.android.util.CommonUtils;

import cn.smssdk.SMSSDK;
import de.greenrobot.event.EventBus;

/**
 * 忘记密码：检查手机号已注册后发短信验证码，验证通过后设置新密码（重置后即为登录状态）
 */
public class ResetPWActivity extends BaseActivity implements View.OnClickListener {

    private EditText phoneInput;
    private EditText codeInput;
    private EditText passwordInput;
    private Button getCodeButton;
    private Button resetButton;

    /**
     * Lives as long as the activity: added to SMSSDK in onCreate and removed in onDestroy.
     */
    private ResetSmsEventHandler smsEventHandler = new ResetSmsEventHandler(this);

    /**
     * These fields are not assigned in this class. requestCode and onSubmit return without
     * feedback while loginManager is null.
     */
    LoginManager loginManager;
    UserAccountManager accountStore;

    ManagerServiceBinder serverListener = new ResetServiceCallback(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_pw);
        initViews();
        SMSSDK.registerEventHandler(smsEventHandler);
        if (!serverListener.isConnected()) {
            serverListener.bind(this);
        }
    }

    private void initViews() {
        initToolbar();
        phoneInput = (EditText) findViewById(R.id.et_phone);
        codeInput = (EditText) findViewById(R.id.et_code);
        passwordInput = (EditText) findViewById(R.id.et_password);
        // The password field gets a custom key listener, a Go action and editor-action and key
        // listeners. Those listener classes decide what Go and Enter do.
        passwordInput.setKeyListener(new ResetPasswordKeyListener(this));
        passwordInput.setImeOptions(EditorInfo.IME_ACTION_GO);
        passwordInput.setOnEditorActionListener(new ResetEditorActionListener(this));
        passwordInput.setOnKeyListener(new ResetEnterKeyListener(this));
        getCodeButton = (Button) findViewById(R.id.btn_get_code);
        getCodeButton.setOnClickListener(this);
        resetButton = (Button) findViewById(R.id.btn_reset_password);
        resetButton.setOnClickListener(this);
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleView = (TextView) toolbar.findViewById(R.id.tv_center_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.drawable.ic_cancel);
        setTitle(R.string.account_reset_title);
        toolbar.setNavigationOnClickListener(new ResetBackClickListener(this));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // EventBus is registered only while the activity is started, so a result posted after
        // onStop never reaches these handlers.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onStop() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        SMSSDK.unregisterEventHandler(smsEventHandler);
        if (serverListener.isConnected()) {
            serverListener.unbind(this);
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_get_code:
                requestCode();
                break;
            case R.id.btn_reset_password:
                onSubmit();
                break;
        }
    }

    /**
     * 先查手机号是否已注册，已注册才发验证码
     */
    private void requestCode() {
        // An invalid number shows its field error and sends nothing. A missing LoginManager
        // returns silently.
        if (!validatePhone() || loginManager == null) {
            return;
        }
        showBlockDialog("", true);
        loginManager.sendVerificationCode(getPhone());
    }

    /**
     * Package-private rather than private, unlike requestCode.
     */
    void onSubmit() {
        // Validation stops at the first invalid field, so only that field gets an error. For
        // example, an empty code leaves the password unchecked.
        if (!(validatePhone() && validateCode() && validatePassword()) || loginManager == null) {
            return;
        }
        hideKeyboard();
        showBlockDialog("", false);
        // SMSSDK reports the verdict through smsEventHandler; nothing is returned here.
        SMSSDK.submitVerificationCode("86", getPhone(), codeInput.getText().toString().trim());
    }

    /**
     * 验证码通过，提交新密码
     */
    void onCodeVerified() {
        OutOauthBind user = new OutOauthBind();
        // openId carries the derived credential instead of the typed password. Phone and OS type
        // travel alongside it.
        user.setOpenId(encryptCredentials());
        user.setPhoneNum(getPhone());
        user.setOsType(OsType.android);
        loginManager.resetPassword(user);
    }

    /**
     * 重置成功后已登录，进入主界面
     */
    void onDialogConfirm() {
        // A null bundle opens MainActivity without extras, and finish removes this screen from the
        // back stack.
        openActivity(MainActivity.class, null);
        finish();
    }

    /**
     * 手机号注册状态
     */
    public void onEventBackgroundThread(CommBoolEvent event) {
        // Runs on a background thread. Here SUCCESS means the number is registered, the reverse of
        // the register screen, so only then is the SMS code requested and the UI updated through
        // runOnUiThread.
        if (event.commType == CommType.SUCCESS) {
            SMSSDK.getVerificationCode("86", getPhone());
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissBlockDialog();
                    showCustomToastById(R.string.account_code_sent);
                }
            });
        } else {
            runOnUiThread(new ResetUserNotRegisteredRunnable(this));
        }
    }

    /**
     * 重置结果
     */
    public void onEventMainThread(UserInfoDetailEvent event) {
        // The dialog is dismissed first, whatever the outcome.
        dismissBlockDialog();
        if (event.commType == CommType.SUCCESS) {
            // The dialog cannot be cancelled, so the only way on is its OK button, handled by
            // ResetDialogClickListener.
            new AlertDialog.Builder(this)
                    .setMessage(R.string.account_reset_success)
                    .setCancelable(false)
                    .setPositiveButton(R.string.ok, new ResetDialogClickListener(this))
                    .show();
        } else if (event.extraInfo != null && !TextUtils.isEmpty(event.extraInfo.getMessage())) {
            showCustomToast(event.extraInfo.getMessage());
        } else {
            showCustomToastById(R.string.account_reset_fail);
        }
    }

    /**
     * 网络不可用
     */
    public void onEventMainThread(NetLinkStateEvent event) {
        // Any network-state event ends the wait and shows the unusable-network toast, whatever the
        // event holds.
        dismissBlockDialog();
        showCustomToastById(R.string.unuserable_net);
    }

    private String getPhone() {
        return phoneInput.getText().toString().trim();
    }

    private boolean validatePhone() {
        String phone = getPhone();
        // The whole string must be 11 digits. 12345678901 passes, and 1234567890 or text with
        // spaces inside fails.
        if (TextUtils.isEmpty(phone) || !phone.matches("\\d{11}")) {
            phoneInput.setError(getString(R.string.phone_error));
            return false;
        }
        return true;
    }

    private boolean validateCode() {
        if (TextUtils.isEmpty(codeInput.getText().toString().trim())) {
            codeInput.setError(getString(R.string.account_code_error));
            return false;
        }
        return true;
    }

    private boolean validatePassword() {
        String password = passwordInput.getText().toString().trim();
        // An empty password and an out-of-range length show different errors. The bounds come from
        // integer resources and are inclusive.
        if (TextUtils.isEmpty(password)) {
            passwordInput.setError(getString(R.string.password_error));
        } else if (password.length() < getResources().getInteger(R.integer.min_pw_length)
                || password.length() > getResources().getInteger(R.integer.max_pw_length)) {
            passwordInput.setError(getString(R.string.password_length_error));
        } else {
            return true;
        }
        return false;
    }

    /**
     * 由手机号和新密码生成登录凭证，与手机登录相同
     */
    private String encryptCredentials() {
        String password = passwordInput.getText().toString().trim();
        // Derived exactly as in RegisterByPhoneActivity. The password goes through md5Repeatedly
        // with 2, then phone plus that result goes through it again. Any change must be matched
        // there, or a reset credential will differ from a registered one.
        String md5Password = CommonUtils.md5Repeatedly(password, 2);
        return CommonUtils.md5Repeatedly(getPhone() + md5Password, 2);
    }
}
