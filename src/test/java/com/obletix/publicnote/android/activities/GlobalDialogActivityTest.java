/*
 * Checks what happens when the server refuses an account mid-session: the next request brings up
 * GlobalDialogActivity with the login_refused message, the stored account key is cleared, and
 * confirming finishes that screen.
 */
package com.obletix.publicnote.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.obletix.publicnote.android.R;
import com.obletix.publicnote.android.TestHost;
import com.obletix.publicnote.android.dao.entities.UserAccount;
import com.obletix.publicnote.android.events.OauthLoginEvent;
import com.obletix.publicnote.android.utils.AppPreferences;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GlobalDialogActivityTest {
    @Rule
    public final TestHost host = new TestHost();

    @Test
    public void anAccountBarredWhileTheAppRunsIsLoggedOutWithAMessage() {
        UserAccount account = host.signUp("13800000031", true);
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Waiting for OauthLoginEvent makes sure the splash login finished before the main screen
        // is used.
        host.events.await(OauthLoginEvent.class);
        MainActivity main = host.next(MainActivity.class);
        // The refusal is set on the server only after login, so the refresh below is the first
        // request to meet it.
        host.server.refuse(account.getUserId());
        host.pullToRefresh((SwipeRefreshLayout) main.findViewById(R.id.refresh_layout));

        GlobalDialogActivity message = host.next(GlobalDialogActivity.class);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(message.getString(R.string.login_refused),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // An empty account key shows that the local login was dropped.
        assertEquals("", AppPreferences.getInstance().getAccountKey());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper processes the click before the finishing check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(message.isFinishing());
    }
}
