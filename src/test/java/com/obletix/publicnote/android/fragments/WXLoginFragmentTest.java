/*
 * Tests for the WeChat button on the login page. The WeChat profile comes from the system
 * properties wechat.openid, wechat.nickname, wechat.province and wechat.city, which are cleared
 * after each test so none carries into another. A new openid registers, and opens EditSelfActivity
 * with no mode and the WeChat nickname on the account. After a local logout, the same openid logs
 * in and opens the editor in EDIT_GENDER mode. With no properties set, authorization fails with
 * the wx_auth_fail toast.
 */
package com.obletix.publicnote.android.fragments;

import static com.obletix.publicnote.android.activities.RegisterByPhoneActivityTest.customToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.v4.view.ViewPager;

import com.obletix.publicnote.android.R;
import com.obletix.publicnote.android.TestHost;
import com.obletix.publicnote.android.activities.EditSelfActivity;
import com.obletix.publicnote.android.activities.MainActivity;
import com.obletix.publicnote.android.activities.SplashActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WXLoginFragmentTest {
    @Rule
    public final TestHost host = new TestHost();

    @After
    public void signOutOfWechat() {
        // System properties outlive the test, so all four are cleared here.
        System.clearProperty("wechat.openid");
        System.clearProperty("wechat.nickname");
        System.clearProperty("wechat.province");
        System.clearProperty("wechat.city");
    }

    private MainActivity loginPage() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        MainActivity main = host.next(MainActivity.class);
        ((ViewPager) main.findViewById(R.id.vp_main_pages)).setCurrentItem(2);
        host.events.idle();
        return main;
    }

    @Test
    public void aNewWechatUserRegistersAndCompletesTheProfileAKnownOneLogsIn() {
        // System.nanoTime makes the openid differ from run to run, so the first click always meets
        // an unknown WeChat user.
        System.setProperty("wechat.openid", "wx-i11-" + System.nanoTime());
        System.setProperty("wechat.nickname", "微信用户");
        System.setProperty("wechat.province", "广东");
        System.setProperty("wechat.city", "深圳");
        MainActivity main = loginPage();

        main.findViewById(R.id.iv_wx_auth).performClick();
        // "S1" here and "S0" for the known user below are passed to awaitLogin as they stand.
        host.awaitLogin("S1");
        EditSelfActivity editor = host.next(EditSelfActivity.class);
        assertNull(editor.getIntent().getStringExtra("MODE_EXTRA"));
        assertEquals("微信用户", host.service.getUserAccountManager().getCurrentAccount().getNickName());

        // Logging out only locally keeps the account on the server, so the same openid now meets a
        // known user.
        host.service.getLoginManager().logoutLocal();
        main.findViewById(R.id.iv_wx_auth).performClick();
        host.awaitLogin("S0");
        editor = host.next(EditSelfActivity.class);
        assertEquals("EDIT_GENDER", editor.getIntent().getStringExtra("MODE_EXTRA"));
    }

    @Test
    public void withNoWechatUserTheAuthorizationFails() {
        MainActivity main = loginPage();
        main.findViewById(R.id.iv_wx_auth).performClick();
        assertEquals(main.getString(R.string.wx_auth_fail), customToast(host, main.getString(R.string.wx_auth_fail)));
    }
}
