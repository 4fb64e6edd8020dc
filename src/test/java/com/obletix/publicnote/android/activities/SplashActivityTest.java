/*
 * Robolectric tests of where the splash screen leads. With a stored complete account it logs in
 * again silently and opens the main screen, with none it opens the main screen logged out, and
 * with an incomplete profile it opens the profile editor in its completion mode. Each test
 * prepares the account through TestHost.signUp, builds SplashActivity and takes the next activity
 * through host.next.
 */
package com.obletix.publicnote.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obletix.publicnote.android.TestHost;
import com.obletix.publicnote.android.dao.entities.UserAccount;
import com.obletix.publicnote.android.events.OauthLoginEvent;
import com.obletix.publicnote.android.utils.AppPreferences;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    @Rule
    public final TestHost host = new TestHost();

    @Test
    public void aStoredAccountLogsInSilentlyThenTheMainScreenOpens() {
        UserAccount stored = host.signUp("13800000011", true);
        // Kept to show that the silent login leaves the saved token unchanged.
        String tokenBefore = AppPreferences.getInstance().getAccountToken();

        Robolectric.buildActivity(SplashActivity.class).setup();
        // The silent login is observed through its OauthLoginEvent before the main screen is
        // expected.
        assertEquals("S0", host.events.await(OauthLoginEvent.class).openId);
        host.next(MainActivity.class);
        assertEquals(stored.getUserId(), AppPreferences.getInstance().getAccountKey());
        assertEquals(tokenBefore, AppPreferences.getInstance().getAccountToken());
    }

    @Test
    public void withNoAccountTheMainScreenOpensLoggedOut() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        host.next(MainActivity.class);
        assertEquals("", AppPreferences.getInstance().getAccountKey());
    }

    @Test
    public void anIncompleteProfileOpensItsCompletion() {
        // false signs up an account whose profile is not complete.
        host.signUp("13800000012", false);

        Robolectric.buildActivity(SplashActivity.class).setup();
        EditSelfActivity editor = host.next(EditSelfActivity.class);
        // The editor opens on the gender step with the completion dialog flag set.
        assertEquals("EDIT_GENDER", editor.getIntent().getStringExtra("MODE_EXTRA"));
        assertTrue(editor.getIntent().getBooleanExtra("COMPLETE_DIALOG_EXTRA", false));
    }
}
