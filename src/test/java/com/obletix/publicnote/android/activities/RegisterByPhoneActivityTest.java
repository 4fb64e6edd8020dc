/*
 * Robolectric tests of phone registration, along with helpers that the password reset test
 * imports. smsCode reads the verification code from the SMSSDK log, customToast polls for the text
 * of the app's own toast, and fill types phone, code and password. One test registers a new number
 * from the main screen and ends on the profile editor in gender mode. The other checks that a
 * registered number and a wrong code are refused.
 */
package com.obletix.publicnote.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Instrumentation;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obletix.publicnote.android.R;
import com.obletix.publicnote.android.TestHost;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterByPhoneActivityTest {
    @Rule
    public final TestHost host = new TestHost();

    /** The code the SMS stand-in sent to the phone (it logs it instead of texting it). */
    static String smsCode(TestHost host, String phone) {
        // The code is whatever follows this prefix in a log message. The whole SMSSDK log is
        // scanned after every idle pass.
        String prefix = "verification code for +86 " + phone + ": ";
        for (int i = 0; i < 200; i++) {
            host.events.idle();
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SMSSDK")) {
                if (item.msg.startsWith(prefix)) {
                    return item.msg.substring(prefix.length());
                }
            }
        }
        // Fails after 200 passes without a matching message. The null return after fail is never
        // reached and only satisfies the compiler.
        fail("no code sent to " + phone);
        return null;
    }

    /** The text of the app's own toast, once it shows the one expected (or whatever it shows after a while). */
    public static String customToast(TestHost host, String expected) {
        String shown = null;
        // Stops as soon as the expected text shows, or after 200 passes. It returns the last text
        // seen, possibly null, so the caller's assertEquals reports what actually appeared.
        for (int i = 0; i < 200 && !expected.equals(shown); i++) {
            host.events.idle();
            Toast toast = ShadowToast.getLatestToast();
            // The app's toast uses a custom view, so its text is read from tv_toast_tips rather
            // than the toast's own text.
            shown = toast == null ? null : ((TextView) toast.getView().findViewById(R.id.tv_toast_tips)).getText().toString();
        }
        return shown;
    }

    /**
     * All three fields are set on each call. Tests pass empty strings for fields not yet needed,
     * such as the code before it is sent.
     */
    static void fill(Activity screen, String phone, String code, String password) {
        ((EditText) screen.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) screen.findViewById(R.id.et_code)).setText(code);
        ((EditText) screen.findViewById(R.id.et_password)).setText(password);
    }

    @Test
    public void aNewNumberWithTheTextedCodeRegistersThenTheProfileIsCompleted() {
        // No account exists yet, so no login event is awaited before taking the main screen.
        Robolectric.buildActivity(SplashActivity.class).setup();
        MainActivity main = host.next(MainActivity.class);
        ((ViewPager) main.findViewById(R.id.vp_main_pages)).setCurrentItem(2);
        host.events.idle();
        main.findViewById(R.id.tv_non_account).performClick();
        RegisterByPhoneActivity register = host.next(RegisterByPhoneActivity.class);
        // the register screen covers the main screen, which Android pauses and stops, so its login form takes no events
        Instrumentation android = InstrumentationRegistry.getInstrumentation();
        android.callActivityOnPause(main);
        android.callActivityOnStop(main);

        fill(register, "13930000021", "", "");
        register.findViewById(R.id.btn_get_code).performClick();
        // The code is taken from the log only after the request, then typed along with the
        // password.
        fill(register, "13930000021", smsCode(host, "13930000021"), "secret");
        register.findViewById(R.id.btn_register).performClick();
        // Registering logs the new account in and opens the profile editor, whose mode extra must
        // be EDIT_GENDER.
        host.awaitLogin("S1");
        EditSelfActivity editor = host.next(EditSelfActivity.class);
        assertEquals("EDIT_GENDER", editor.getIntent().getStringExtra("MODE_EXTRA"));

        // Logging out and back in by number checks that the account outlives the registration
        // session.
        host.service.getLoginManager().logoutLocal();
        host.logIn("13930000021");
    }

    @Test
    public void aRegisteredNumberAndAWrongCodeAreRefused() {
        // This number is signed up beforehand, so asking for its code must be refused with a
        // toast.
        host.signUp("13930000022", true);
        RegisterByPhoneActivity register = Robolectric.buildActivity(RegisterByPhoneActivity.class).setup().get();
        host.events.idle();

        fill(register, "13930000022", "", "");
        register.findViewById(R.id.btn_get_code).performClick();
        assertEquals("该用户已注册", customToast(host, "该用户已注册"));

        fill(register, "13930000023", "", "");
        register.findViewById(R.id.btn_get_code).performClick();
        String code = smsCode(host, "13930000023");
        // The typed code always differs from the one sent. For example, if 0000 was sent, 1111 is
        // typed; for any other code, 0000 is typed.
        fill(register, "13930000023", code.equals("0000") ? "1111" : "0000", "secret");
        register.findViewById(R.id.btn_register).performClick();
        assertEquals("无效验证码", customToast(host, "无效验证码"));
    }
}
