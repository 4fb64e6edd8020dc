/*
 * Tests for the phone login form shown on page index 2 of MainActivity when no account is signed
 * in. Each test signs up an account, logs out locally, starts from SplashActivity and switches the
 * pager to that page. They check that the right password reopens MainActivity with the profile,
 * and that the form still logs in after the activity was paused, stopped and resumed around
 * opening the reset-password screen. They also check field errors for a short phone number or a
 * password of wrong length, a toast for a wrong password, a registration offer for an unknown
 * number, and the gender editor for an account signed up with false.
 */
package com.obletix.publicnote.android.fragments;

import static com.obletix.publicnote.android.activities.RegisterByPhoneActivityTest.customToast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.obletix.publicnote.android.R;
import com.obletix.publicnote.android.TestHost;
import com.obletix.publicnote.android.activities.EditSelfActivity;
import com.obletix.publicnote.android.activities.MainActivity;
import com.obletix.publicnote.android.activities.RegisterByPhoneActivity;
import com.obletix.publicnote.android.activities.ResetPWActivity;
import com.obletix.publicnote.android.activities.SplashActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PhoneLoginFragmentTest {
    @Rule
    public final TestHost host = new TestHost();

    /**
     * SplashActivity starts MainActivity on its own; the pager is then moved to index 2 and the
     * queue drained so the page's fragment is in place.
     */
    private MainActivity mePage() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        MainActivity main = host.next(MainActivity.class);
        ((ViewPager) main.findViewById(R.id.vp_main_pages)).setCurrentItem(2);
        host.events.idle();
        return main;
    }

    /**
     * Validation and submission both run from the button click, so one helper serves both the
     * rejected and the accepted cases.
     */
    private static void logIn(Activity screen, String phone, String password) {
        ((EditText) screen.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) screen.findViewById(R.id.et_password)).setText(password);
        screen.findViewById(R.id.btn_phone_login).performClick();
    }

    private static String title(Activity screen) {
        return ((TextView) screen.findViewById(R.id.tv_center_title)).getText().toString();
    }

    @Test
    public void theRightPasswordOpensTheMainScreenWithTheProfile() {
        // The login below uses the password "secret" for this number.
        host.signUp("13930000001", true);
        host.service.getLoginManager().logoutLocal();
        MainActivity main = mePage();
        assertEquals(main.getString(R.string.ma_title_login), title(main));

        logIn(main, "13930000001", "secret");
        // awaitLogin takes "S0" as it stands; the test waits on it before looking for the next
        // MainActivity.
        host.awaitLogin("S0");
        // A successful login starts a new MainActivity, which has to be moved to page index 2
        // again before the profile can be read.
        MainActivity again = host.next(MainActivity.class);
        ((ViewPager) again.findViewById(R.id.vp_main_pages)).setCurrentItem(2);
        host.events.idle();
        assertEquals(again.getString(R.string.ma_title_self), title(again));
        // "Lin" is the nickname the test expects for the signed-up account.
        assertEquals("Lin", ((TextView) again.findViewById(R.id.tv_nickname)).getText().toString());
    }

    @Test
    public void theFormLogsInAfterItWasPausedForTheForgotPasswordScreen() {
        host.signUp("13930000003", true);
        host.service.getLoginManager().logoutLocal();
        MainActivity main = mePage();
        // The click only starts ResetPWActivity and does not move main through its lifecycle, so
        // the five calls below do that by hand.
        main.findViewById(R.id.tv_forget_password).performClick();
        assertEquals(ResetPWActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // Pause, stop, restart, start and resume are called in the order the platform uses when an
        // activity is left and then returned to.
        Instrumentation android = InstrumentationRegistry.getInstrumentation();
        android.callActivityOnPause(main);
        android.callActivityOnStop(main);
        android.callActivityOnRestart(main);
        android.callActivityOnStart(main);
        android.callActivityOnResume(main);
        host.events.idle();

        logIn(main, "13930000003", "secret");
        host.awaitLogin("S0");
        host.next(MainActivity.class);
    }

    @Test
    public void theFormRefusesBadInputAWrongPasswordAndOffersRegistrationForAnUnknownNumber() {
        host.signUp("13930000002", false);
        host.service.getLoginManager().logoutLocal();
        MainActivity main = mePage();
        EditText phone = (EditText) main.findViewById(R.id.et_phone);
        EditText password = (EditText) main.findViewById(R.id.et_password);

        // "1393000000" has 10 digits, one fewer than every number the tests sign up, and is
        // refused with phone_error.
        logIn(main, "1393000000", "secret");
        assertEquals(main.getString(R.string.phone_error), phone.getError().toString());
        // "abc" has 3 characters and "abcdefghijklmnopq" has 17; both get password_length_error,
        // while "secret" with 6 and "wrongpass" with 9 pass this check.
        logIn(main, "13930000002", "abc");
        assertEquals(main.getString(R.string.password_length_error), password.getError().toString());
        logIn(main, "13930000002", "abcdefghijklmnopq");
        assertEquals(main.getString(R.string.password_length_error), password.getError().toString());

        // The phone field still holds 13930000002 from the last logIn, and the Go key on the
        // password field submits the form as the button does.
        password.setText("wrongpass");
        password.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals("密码错误", customToast(host, "密码错误"));

        logIn(main, "13930000099", "secret");
        // The refusal arrives asynchronously, so the queue is drained up to 200 times until the
        // latest dialog is an AlertDialog.
        for (int i = 0; i < 200 && !(ShadowDialog.getLatestDialog() instanceof AlertDialog); i++) {
            host.events.idle();
        }
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.phone_non_register, "13930000099"),
                ((TextView) offer.findViewById(android.R.id.message)).getText().toString());
        // The positive button of the offer starts RegisterByPhoneActivity.
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.events.idle();
        assertEquals(RegisterByPhoneActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // The account signed up with false is sent on to EditSelfActivity with MODE_EXTRA set to
        // "EDIT_GENDER".
        logIn(main, "13930000002", "secret");
        EditSelfActivity editor = host.next(EditSelfActivity.class);
        assertEquals("EDIT_GENDER", editor.getIntent().getStringExtra("MODE_EXTRA"));
    }
}
