/*
 * Drives the LoginManager of TestHost's service against the server. The cases are phone
 * registration and login, a wrong password, a first WeChat login, token login and its fallback, a
 * refused account, and a service created again. Each test posts a request and awaits an
 * OauthLoginEvent, whose openId field carries a result code: "S1" after a registration, "S0" after
 * a login of a known account, an "E" code on failure. The account that is current and the account
 * key in AppPreferences are checked after each step.
 */
package com.obletix.publicnote.android.NoteServer.Managers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.obletix.publicnote.android.NoteServer.ManagerService;
import com.obletix.publicnote.android.R;
import com.obletix.publicnote.android.TestHost;
import com.obletix.publicnote.android.activities.GlobalDialogActivity;
import com.obletix.publicnote.android.dao.entities.UserAccount;
import com.obletix.publicnote.android.entities.OauthChannelType;
import com.obletix.publicnote.android.events.CommType;
import com.obletix.publicnote.android.events.OauthLoginEvent;
import com.obletix.publicnote.android.events.StringPairEvent;
import com.obletix.publicnote.android.restful.inentities.InNoteInfo;
import com.obletix.publicnote.android.util.CommonUtils;
import com.obletix.publicnote.android.utils.AppPreferences;
import com.obletix.publicnote.android.utils.ConsErrorCode;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


@RunWith(RobolectricTestRunner.class)
public class LoginManagerTest {
    @Rule
    public final TestHost host = new TestHost();

    /** The login request of the phone form: the credential is md5²(phone + md5²(password)). */
    private static LoginManager.LoginInfo phone(String phone, String password) {
        LoginManager.LoginInfo info = new LoginManager.LoginInfo();
        info.channel = OauthChannelType.mobile;
        info.phone = phone;
        // The same phone and password always give the same credential, so a later login matches
        // the registration, while another password gives a different one.
        info.openId = CommonUtils.md5Repeatedly(phone + CommonUtils.md5Repeatedly(password, 2), 2);
        return info;
    }

    /**
     * The channel is left unset; weChatLoginOfAnUnknownUserRegistersIt expects the resulting
     * account to be of the weChat channel.
     */
    private static LoginManager.LoginInfo weChat(String openId) {
        LoginManager.LoginInfo info = new LoginManager.LoginInfo();
        info.openId = openId;
        info.nickName = "Wei";
        return info;
    }

    @Test
    public void phoneLoginOfARegisteredNumberAndWithAWrongPassword() {
        // Registering first gives the later login an existing account; a registration answers
        // "S1".
        host.service.getLoginManager().postRegister(phone("13800000001", "secret"));
        assertEquals("S1", host.events.await(OauthLoginEvent.class).openId);
        // Clears only the local session, so the next login starts with no account but the server
        // still knows the number.
        host.service.getLoginManager().logoutLocal();

        host.service.getLoginManager().postOauthLogin(phone("13800000001", "secret"));
        OauthLoginEvent ok = host.events.await(OauthLoginEvent.class);
        assertEquals("S0", ok.openId);
        assertEquals(OauthChannelType.mobile, ok.channelType);
        UserAccount account = host.service.getUserAccountManager().getCurrentAccount();
        assertEquals(OauthChannelType.mobile, account.getOauthChannelType());
        // The token saved in preferences is the one of the current account.
        assertEquals(account.getToken(), AppPreferences.getInstance().getAccountToken());

        host.service.getLoginManager().postOauthLogin(phone("13800000001", "wrong"));
        // A wrong password answers "E10005", and the account key stays empty, so nobody is logged
        // in.
        assertEquals("E10005", host.events.await(OauthLoginEvent.class).openId);
        assertEquals("", AppPreferences.getInstance().getAccountKey());
    }

    @Test
    public void weChatLoginOfAnUnknownUserRegistersIt() {
        // An openId the server does not know is registered on login, so the answer is "S1", not an
        // error.
        host.service.getLoginManager().postOauthLogin(weChat("wx-unknown"));
        assertEquals("S1", host.events.await(OauthLoginEvent.class).openId);
        UserAccount account = host.service.getUserAccountManager().getCurrentAccount();
        assertEquals("Wei", account.getNickName());
        assertEquals(OauthChannelType.weChat, account.getOauthChannelType());
        // The login is followed by a StringPairEvent, whose type must be SUCCESS.
        StringPairEvent pushToken = host.events.await(StringPairEvent.class);
        assertEquals(CommType.SUCCESS, pushToken.commType);

        host.service.getLoginManager().logoutLocal();
        host.service.getLoginManager().postOauthLogin(weChat("wx-unknown"));
        // A second login with the same openId answers "S0" and reuses the same user id rather than
        // creating a new account.
        assertEquals("S0", host.events.await(OauthLoginEvent.class).openId);
        assertEquals(account.getUserId(), AppPreferences.getInstance().getAccountKey());
    }

    /** The silent re-login of SplashActivity: by the stored token, else by the stored openId. */
    private LoginManager.LoginInfo stored() {
        // There must be a current account, so stored() is called only after a login has finished.
        UserAccount account = host.service.getUserAccountManager().getCurrentAccount();
        LoginManager.LoginInfo info = new LoginManager.LoginInfo();
        info.userId = account.getUserId();
        info.token = account.getToken();
        info.openId = account.getOpenId();
        info.channel = account.getOauthChannelType();
        return info;
    }

    @Test
    public void tokenLoginAtStartAndItsFallbackWhenTheTokenIsRefused() {
        host.service.getLoginManager().postOauthLogin(weChat("wx-token"));
        host.events.await(OauthLoginEvent.class);
        String firstToken = AppPreferences.getInstance().getAccountToken();

        // postLogin with the stored values keeps the token: the saved token is the same before and
        // after.
        host.service.getLoginManager().postLogin(stored());
        assertEquals("S0", host.events.await(OauthLoginEvent.class).openId);
        String secondToken = AppPreferences.getInstance().getAccountToken();
        assertEquals(firstToken, secondToken);

        LoginManager.LoginInfo stale = stored();
        // With a token the server refuses, the login still answers "S0", and the account key shows
        // the same user.
        stale.token = "expired";
        host.service.getLoginManager().postLogin(stale);
        assertEquals("S0", host.events.await(OauthLoginEvent.class).openId);
        assertEquals(stale.userId, AppPreferences.getInstance().getAccountKey());
    }

    @Test
    public void aRefusedAccountIsLoggedOutWithAMessage() {
        host.service.getLoginManager().postOauthLogin(weChat("wx-refused"));
        host.events.await(OauthLoginEvent.class);
        LoginManager.LoginInfo atNextStart = stored();
        // The login values are captured before the refusal, because the logout that follows clears
        // the local account.
        host.server.refuse(atNextStart.userId);

        // A request that needs the account, here loadNotes(0, 25), meets the refusal and posts
        // USER_REFUSED.
        host.service.getNoteManager().loadNotes(0, 25);
        assertEquals(ConsErrorCode.USER_REFUSED, host.events.await(ConsErrorCode.class));

        Intent dialog = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GlobalDialogActivity.class.getName(), dialog.getComponent().getClassName());
        // The message reaches GlobalDialogActivity as the "MSG_ARG" extra, and the account key is
        // cleared.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.login_refused), dialog.getStringExtra("MSG_ARG"));
        assertEquals("", AppPreferences.getInstance().getAccountKey());

        host.service.getLoginManager().postLogin(atNextStart);
        // On a refused login, the event's token field carries the refusal message instead of a
        // token.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.login_refused), host.events.await(OauthLoginEvent.class).token);
    }

    /** Once destroyed, the service is created anew in the same process when a screen binds it: it logs in and caches as before. */
    @Test
    public void aServiceCreatedAgainAfterItWasDestroyedLogsInAndCachesTheUsersNotes() {
        // signUp registers with the password "secret", which is why phone(..., "secret") can log
        // the same number in below.
        UserAccount me = host.signUp("13800000002", false);
        InNoteInfo note = host.postNote(me, null, "before the restart");
        host.service.getLoginManager().logoutLocal();
        host.service.onDestroy();

        // The new instance is only created, not started, the way a bind creates it; the old
        // instance was destroyed just before.
        ManagerService again = Robolectric.buildService(ManagerService.class).create().get();
        again.getLoginManager().postOauthLogin(phone("13800000002", "secret"));
        assertEquals("S0", host.events.await(OauthLoginEvent.class).openId);
        assertEquals(me.getUserId(), again.getUserAccountManager().getCurrentAccount().getUserId());
        // The user's created notes are available from the new service's UserManager, with the note
        // posted before the restart first.
        assertEquals(note.getNoteId(), again.getUserManager().getCreatedNotes(me.getUserId()).get(0).getNoteId());
    }
}
