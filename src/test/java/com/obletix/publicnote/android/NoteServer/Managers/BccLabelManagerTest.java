/*
 * Logs in by WeChat to get an account, then fetches the label configuration from the server. It
 * checks that the server's values are saved in AppPreferences under their own names and that the
 * stored account key and token are left as they were. It then checks that queryLabelOptions
 * answers with the saved value for a known name and with FAIL for an unknown one.
 */
package com.obletix.publicnote.android.NoteServer.Managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.obletix.publicnote.android.TestHost;
import com.obletix.publicnote.android.events.CommType;
import com.obletix.publicnote.android.events.OauthLoginEvent;
import com.obletix.publicnote.android.restful.GsonFactory;
import com.obletix.publicnote.android.restful.inentities.LabelConfig;
import com.obletix.publicnote.android.utils.AppPreferences;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class BccLabelManagerTest {
    @Rule
    public final TestHost host = new TestHost();

    @Test
    public void serverOptionsAreKeptUnderTheirNamesWithoutTouchingTheAccount() {
        LoginManager.LoginInfo weChat = new LoginManager.LoginInfo();
        weChat.openId = "wx-options";
        host.service.getLoginManager().postOauthLogin(weChat);
        // Awaiting removes the login event from the record, so the later awaits see only label
        // events. It also makes sure the account is stored before the fetch.
        host.events.await(OauthLoginEvent.class);
        // Key and token are captured before the fetch, so they can be compared after it has
        // written to the same preferences.
        String userId = AppPreferences.getInstance().getAccountKey();
        String token = AppPreferences.getInstance().getAccountToken();

        host.service.getBccLabelManager().fetchLabels();
        assertEquals(CommType.SUCCESS, host.events.await(BccLabelManager.CommEvent.class).type);

        AppPreferences preferences = AppPreferences.getInstance();
        assertEquals("img.notes.example", preferences.getString("domain", null));
        assertFalse(preferences.getString("FeedbackBoardId", "").isEmpty());
        // The configuration is saved as a JSON string and is parsed back with the app's own Gson.
        // It must hold 9 labels.
        LabelConfig config = GsonFactory.createGson().fromJson(preferences.getString("systemparametercfg", null), LabelConfig.class);
        assertEquals(9, config.getConfigLabels().size());
        assertEquals(userId, preferences.getAccountKey());
        assertEquals(token, preferences.getAccountToken());

        host.service.getBccLabelManager().queryLabelOptions("FeedbackBoardId");
        BccLabelManager.CommEvent feedback = host.events.await(BccLabelManager.CommEvent.class);
        // The query answers with exactly the string saved under that name by the fetch.
        assertEquals(preferences.getString("FeedbackBoardId", null), feedback.value);
        host.service.getBccLabelManager().queryLabelOptions("no-such-option");
        // A name that was never saved gives a FAIL event rather than an empty value.
        assertEquals(CommType.FAIL, host.events.await(BccLabelManager.CommEvent.class).type);
    }
}
