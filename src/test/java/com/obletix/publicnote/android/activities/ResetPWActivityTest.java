/*
 * Robolectric tests of password reset, reusing the registration test's fill, smsCode and
 * customToast helpers. The main test resets a signed-up account's password from the main screen's
 * forgotten-password entry and confirms the dialog that follows. It then brings the paused main
 * screen back and checks that the earlier password is refused while the new one logs in, watching
 * the account key in AppPreferences. The other test checks that an unknown number is refused with
 * a toast when it asks for a code.
 */
package com.obletix.publicnote.android.activities;

import static com.obletix.publicnote.android.activities.RegisterByPhoneActivityTest.customToast;
import static com.obletix.publicnote.android.activities.RegisterByPhoneActivityTest.fill;
import static com.obletix.publicnote.android.activities.RegisterByPhoneActivityTest.smsCode;
import static org.junit.Assert.assertEquals;

import android.app.Instrumentation;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.obletix.publicnote.android.R;
import com.obletix.publicnote.android.TestHost;
import com.obletix.publicnote.android.dao.entities.UserAccount;
import com.obletix.publicnote.android.events.UserInfoDetailEvent;
import com.obletix.publicnote.android.utils.AppPreferences;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ResetPWActivityTest {
    @Rule
    public final TestHost host = new TestHost();

    @Test
    public void theTextedCodeSetsANewPasswordThatLogsInWhileTheOldOneNoLongerDoes() {
        UserAccount mine = host.signUp("13930000031", true);
        // The account logs out so the main screen starts without a session and the reset entry can
        // be used.
        host.service.getLoginManager().logoutLocal();
        Robolectric.buildActivity(SplashActivity.class).setup();
        MainActivity main = host.next(MainActivity.class);
        ((ViewPager) main.findViewById(R.id.vp_main_pages)).setCurrentItem(2);
        host.events.idle();
        main.findViewById(R.id.tv_forget_password).performClick();
        ResetPWActivity reset = host.next(ResetPWActivity.class);
        // the reset screen covers the main screen, which Android pauses and stops, so its login form takes no events
        Instrumentation android = InstrumentationRegistry.getInstrumentation();
        android.callActivityOnPause(main);
        android.callActivityOnStop(main);

        fill(reset, "13930000031", "", "");
        reset.findViewById(R.id.btn_get_code).performClick();
        fill(reset, "13930000031", smsCode(host, "13930000031"), "newpass1");
        reset.findViewById(R.id.btn_reset_password).performClick();
        // After UserInfoDetailEvent, up to 100 idle passes wait for the confirmation AlertDialog.
        // Its positive button returns to the main screen.
        host.events.await(UserInfoDetailEvent.class);
        for (int i = 0; i < 100 && !(ShadowDialog.getLatestDialog() instanceof AlertDialog); i++) {
            host.events.idle();
        }
        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.next(MainActivity.class);
        // These calls mirror the earlier pause and stop, so that the main screen's login form
        // handles events again.
        android.callActivityOnRestart(main);
        android.callActivityOnStart(main);
        android.callActivityOnResume(main);

        // Logging out first means any account key seen afterwards can only come from the two
        // logins below.
        host.service.getLoginManager().logoutLocal();
        ((EditText) main.findViewById(R.id.et_phone)).setText("13930000031");
        ((EditText) main.findViewById(R.id.et_password)).setText("secret");
        main.findViewById(R.id.btn_phone_login).performClick();
        // The password typed first is refused with a toast, and the key stays as it was after the
        // logout.
        assertEquals("密码错误", customToast(host, "密码错误"));
        assertEquals("", AppPreferences.getInstance().getAccountKey());
        ((EditText) main.findViewById(R.id.et_password)).setText("newpass1");
        main.findViewById(R.id.btn_phone_login).performClick();
        // Up to 200 idle passes wait for the login with the new password to store the key, which
        // must be this account's user id.
        for (int i = 0; i < 200 && AppPreferences.getInstance().getAccountKey().isEmpty(); i++) {
            host.events.idle();
        }
        assertEquals(mine.getUserId(), AppPreferences.getInstance().getAccountKey());
    }

    @Test
    public void anUnknownNumberGetsNoCode() {
        ResetPWActivity reset = Robolectric.buildActivity(ResetPWActivity.class).setup().get();
        host.events.idle();
        fill(reset, "13930000039", "", "");
        reset.findViewById(R.id.btn_get_code).performClick();
        assertEquals("该用户未注册", customToast(host, "该用户未注册"));
    }
}
