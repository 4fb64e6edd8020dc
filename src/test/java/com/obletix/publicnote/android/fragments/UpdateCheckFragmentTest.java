package com.obletix.publicnote.android.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.obletix.publicnote.android.TestHost;
import com.obletix.publicnote.android.activities.ForcedUpdateActivity;
import com.obletix.publicnote.android.activities.MainActivity;
import com.obletix.publicnote.android.activities.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckFragmentTest {
    @Rule
    public final TestHost host = new TestHost();

    /** A new process reads the online forced-update version once; each test is such a process. */
    @Before
    public void newProcess() throws Exception {
        // updateChecked is static. Without this reset, only the first test in the JVM would see
        // the update offer.
        Field checked = UpdateCheckFragment.class.getDeclaredField("updateChecked");
        checked.setAccessible(true);
        checked.setBoolean(null, false);
        // The online version is the same for every test. Each test sets only the forced-update
        // code.
        System.setProperty("umeng.update.version", "2.0");
    }

    @After
    public void noUpdate() {
        // Both properties are cleared so later test classes see no update.
        System.clearProperty("umeng.update.version");
        System.clearProperty("umeng.AndroidForcedUpdateCode");
    }

    private Intent putOffTheUpdate() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        host.next(MainActivity.class);
        // Fifty rounds give the update check time to finish and show its dialog.
        for (int i = 0; i < 50; i++) {
            host.events.idle();
        }
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        host.events.idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void aForcedUpdatePutOffOpensTheForcedUpdatePrompt() {
        // With the forced code at 2, putting off the update still opens ForcedUpdateActivity. At
        // 1, the offer may be declined.
        System.setProperty("umeng.AndroidForcedUpdateCode", "2");
        assertEquals(ForcedUpdateActivity.class.getName(), putOffTheUpdate().getComponent().getClassName());
    }

    @Test
    public void anUpdateThatIsNotForcedCanBePutOff() {
        System.setProperty("umeng.AndroidForcedUpdateCode", "1");
        // Null means the negative button started no activity.
        assertNull(putOffTheUpdate());
    }
}
