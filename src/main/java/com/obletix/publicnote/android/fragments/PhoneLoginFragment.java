/*
 * Logs a user in with a phone number and password and sends them on to profile completion or the
 * main screen. Once both fields pass validation, a blocking dialog appears and the login manager
 * is asked to send a verification code for the phone. Its CommBoolEvent answer either starts the
 * mobile OAuth login with a credential derived from phone and password, or offers registration.
 * The OauthLoginEvent reply then opens the profile editor, checks the current account's profile
 * fields, or shows the returned text. The manager service stays bound from onCreate to onDestroy,
 * while EventBus delivery is active only between onStart and onStop.
 */
package com.obletix.publicnote.android.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obletix.publicnote.android.NoteServer.ManagerServiceBinder;
import com.obletix.publicnote.android.NoteServer.Managers.LoginManager;
import com.obletix.publicnote.android.NoteServer.Managers.UserAccountManager;
import com.obletix.publicnote.android.R;
import com.obletix.publicnote.android.activities.EditSelfActivity;
import com.obletix.publicnote.android.activities.MainActivity;
import com.obletix.publicnote.android.activities.RegisterByPhoneActivity;
import com.obletix.publicnote.android.activities.ResetPWActivity;
import com.obletix.publicnote.android.util.CommonUtils;
import com.obletix.publicnote.android.dao.entities.UserAccount;
import com.obletix.publicnote.android.entities.OauthChannelType;
import com.obletix.publicnote.android.events.CommType;
import com.obletix.publicnote.android.events.OauthLoginEvent;
import com.obletix.publicnote.android.events.NetLinkStateEvent;
import com.obletix.publicnote.android.events.CommBoolEvent;
import com.obletix.publicnote.android.utils.AppPreferences;

import de.greenrobot.event.EventBus;

public class PhoneLoginFragment extends StatedFragment implements View.OnClickListener {

    /**
     * 手机号输入框
     */
    private EditText phoneInput;

    /**
     * 密码输入框
     */
    private EditText passwordInput;

    /**
     * 忘记密码
     */
    private TextView forgetPasswordView;

    /**
     * 没有账号
     */
    private TextView nonAccountView;

    /**
     * 登录按钮
     */
    private Button loginButton;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_phone_login, container, false);
    }

    @Override
    protected void initViews(View view, Bundle savedInstance) {
        phoneInput = (EditText) view.findViewById(R.id.et_phone);
        passwordInput = (EditText) view.findViewById(R.id.et_password);
        forgetPasswordView = (TextView) view.findViewById(R.id.tv_forget_password);
        forgetPasswordView.setOnClickListener(this);
        nonAccountView = (TextView) view.findViewById(R.id.tv_non_account);
        nonAccountView.setOnClickListener(this);
        loginButton = (Button) view.findViewById(R.id.btn_phone_login);
        loginButton.setOnClickListener(this);
        // Uses replace, so a recreated view puts a fresh WXLoginFragment in fl_wx_login rather
        // than stacking a second one.
        getChildFragmentManager().beginTransaction().replace(R.id.fl_wx_login, new WXLoginFragment()).commit();

        setupPasswordInput();
    }


    /**
     * Lets the password field submit on either the hardware Enter key or the IME Go action, and
     * limits typing to the listed letters, digits and punctuation.
     */
    private void setupPasswordInput() {
        passwordInput.setImeOptions(EditorInfo.IME_ACTION_GO);
        passwordInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-up event submits, so one press of Enter leads to a single
                // submission.
                if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_UP) {
                    submitLogin();
                    return true;
                }
                return false;
            }
        });
        passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    submitLogin();
                    return true;
                }
                return false;
            }
        });
        // DigitsKeyListener accepts only the characters from getAcceptedChars, and setKeyListener
        // also applies getInputType to the field.
        passwordInput.setKeyListener(new DigitsKeyListener() {

            @Override
            public int getInputType() {
                return InputType.TYPE_TEXT_VARIATION_PASSWORD;
            }

            @Override
            protected char[] getAcceptedChars() {
                return "qwertyuioplkjhgfdsazxcvbnmQWERTYUIOPLKJHGFDSAZXCVBNM0123456789~`@#$%^&*()-_+=?/|.,\"<>{}[]\':;!\\".toCharArray();
            }
        });
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_phone_login:
                submitLogin();
                break;
            case R.id.tv_non_account:
                openRegister();
                break;
            case R.id.tv_forget_password:
                openResetPassword();
                break;
        }
    }

    private void openResetPassword() {
        Intent intent = new Intent(getActivity(), ResetPWActivity.class);
        startActivity(intent);
    }

    final void openRegister() {
        Intent intent = new Intent(getActivity(), RegisterByPhoneActivity.class);
        startActivity(intent);
    }

    /**
     * 登录逻辑
     */
    final void submitLogin() {
        // Validation stops at the first failing field, so while the phone is invalid no password
        // error is shown.
        if (!(validatePhone() && validatePassword())) {
            return;
        }

        showBlockDialog("", true);
        String phone = phoneInput.getText().toString().trim();
        // The login itself does not start here. The phone is first sent for a verification code,
        // and onEventBackgroundThread(CommBoolEvent) continues or ends the flow.
        authManager.sendVerificationCode(phone);
    }


    private boolean validatePhone() {
        String phone = phoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            phoneInput.setError(getString(R.string.phone_error));
        } else if (!phone.matches("\\d{11}")) {
            phoneInput.setError(getString(R.string.phone_error));
        } else {
            return true;
        }
        return false;
    }

    private boolean validatePassword() {
        String password = passwordInput.getText().toString().trim();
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
     * 网络不可用
     */
    @Override
    public void onEventMainThread(NetLinkStateEvent event) {
        // Ends any pending login wait and shows the unusable-network toast.
        dismissBlockDialog();
        showCustomToastById(R.string.unuserable_net);
    }

    /**
     * 后台服务引用
     */
    LoginManager authManager;

    /**
     * Used after a successful login to read the current account's profile fields.
     */
    UserAccountManager accountManagerRef;

    /**
     * 服务绑定回调
     */
    ManagerServiceBinder serverCallback = new ManagerServiceBinder() {

        @Override
        public void onServiceBound() {
            authManager = serverCallback.getService().getLoginManager();
            accountManagerRef = serverCallback.getService().getUserAccountManager();
        }

        @Override
        public void onServiceUnbound() {
            authManager = null;
            accountManagerRef = null;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding in onCreate and unbinding in onDestroy keeps the managers available for the
        // fragment's whole life, including while it is stopped.
        if (!serverCallback.isConnected()) {
            serverCallback.bind(getActivity());
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Closes a block dialog left open, for example when coming back from a screen opened
        // during login.
        dismissBlockDialog();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        if (serverCallback.isConnected()) {
            serverCallback.unbind(getActivity());
        }
        super.onDestroy();
    }
    @Override
    public void onDestroyView() {
        // Hides the soft keyboard before the views are torn down.
        hideKeyboard();
        super.onDestroyView();
    }

    public static PhoneLoginFragment newInstance() {
        return new PhoneLoginFragment();
    }

    @Override
    protected void onSaveState(Bundle outState) {

    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {

    }

    @Override
    protected void onRestoreView() {

    }

    /**
     * 获取验证码结果
     */
    public void onEventBackgroundThread(CommBoolEvent event) {
        // This handler runs on a background thread. The success path calls the login manager
        // directly, while the failure path switches to the UI thread for the dialog and keyboard
        // work.
        if (event == null) {
            return;
        }
        if (event.commType == CommType.SUCCESS) {
            // The login request is built from the field contents at this moment, not from the
            // values that were validated at submit time.
            authManager.postOauthLogin(buildLoginRequest());
        } else {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissBlockDialog();
                    hideKeyboard();
                    showRegisterPrompt();
                }
            });
        }
    }

    /**
     * 登录结果
     */
    public void onEventMainThread(OauthLoginEvent event) {
        // Only results for the mobile channel are handled.
        if (event == null || event.channelType==OauthChannelType.mobile) {
            dismissBlockDialog();
            // openId carries a status string here: "S1" opens the profile editor in gender mode,
            // "S0" goes through handleLoginSuccess, and any other value shows the event's token
            // text as a toast.
            if ("S1".equals(event.openId)) {
                // 跳转到资料完善界面
                Bundle bundle = new Bundle();
                bundle.putString("MODE_EXTRA", "EDIT_GENDER");
                openActivity(EditSelfActivity.class, bundle);
            } else if ("S0".equals(event.openId)) {
               handleLoginSuccess();

            } else {
                showCustomToast(event.token);
            }
        }
    }

    /**
     * If there is no account manager or no current account, the saved account is reset to empty
     * values and a failure toast is shown, yet the main screen still opens. Otherwise the main
     * screen opens only when icon, birthday, nickname and location are all non-empty. If any of
     * them is empty, the user goes to the profile editor with the completion dialog flag set.
     */
    private void handleLoginSuccess(){
        if(accountManagerRef==null){
            AppPreferences.getInstance().saveAccount("", "");
            showToastById(R.string.login_fail);
            openActivity(MainActivity.class, null);
        }else {


            UserAccount account = accountManagerRef.getCurrentAccount();

            if(account==null){
                AppPreferences.getInstance().saveAccount("", "");
                showToastById(R.string.login_fail);
                openActivity(MainActivity.class, null);
            }else {
                String icon = account.getIcon();
                String birth = account.getBirthday();
                String nick = account.getNickName();
                String location = UserAccountManager.getLocation(account);

                         boolean infoComplete = !(TextUtils.isEmpty(icon) || TextUtils.isEmpty(birth) || TextUtils.isEmpty(nick) || TextUtils.isEmpty(location));
                        if (infoComplete) {
                            openActivity(MainActivity.class, null);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("MODE_EXTRA", "EDIT_GENDER");
                            bundle.putBoolean("COMPLETE_DIALOG_EXTRA", true);
                            openActivity(EditSelfActivity.class, bundle);
                        }

            }

        }

    }

    /**
     * 显示注册提醒
     */
    final void showRegisterPrompt() {
        // The message embeds the phone as currently typed. OK opens registration, and cancel only
        // closes the dialog.
        String phone = phoneInput.getText().toString().trim();
        new AlertDialog.Builder(getActivity())
                .setMessage(getString(R.string.phone_non_register, phone))
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openRegister();
                    }
                })
                .setNegativeButton(R.string.cancel, null).show();
    }

    /**
     * Sets the channel to mobile and puts the derived credential, not the raw password, in the
     * openId slot, alongside the plain phone.
     */
    private LoginManager.LoginInfo buildLoginRequest() {
        LoginManager.LoginInfo loginInfo = new LoginManager.LoginInfo();
        loginInfo.channel = OauthChannelType.mobile;

        String phone = phoneInput.getText().toString().trim();
        loginInfo.openId = encryptCredentials();
        loginInfo.phone = phone;

        return loginInfo;
    }

    /**
     * 由手机号和密码生成登录凭证
     */
    private String encryptCredentials() {
        // Both fields are trimmed, as in validation. The password goes through md5Repeatedly with
        // a count of 2, then the phone followed by that result goes through it again with a count
        // of 2.
        String phone = phoneInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        String md5Password = CommonUtils.md5Repeatedly(password, 2);
        return CommonUtils.md5Repeatedly(phone + md5Password, 2);
    }


}
