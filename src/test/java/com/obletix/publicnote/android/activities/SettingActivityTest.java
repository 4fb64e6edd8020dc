/*
 * Robolectric tests of the settings screen's push switches and its picture cache. settings()
 * reaches the screen as a user would, through the splash screen, the main pager's page at index 2
 * and its settings menu item. The push tests change switches, leave with back, wait for
 * CommTypeCountEvent and then read the stored push value through a fresh login. The cache test
 * writes files of known size into both picture cache folders and checks the size shown and the
 * clear action.
 */
package com.obletix.publicnote.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.obletix.publicnote.android.R;
import com.obletix.publicnote.android.TestHost;
import com.obletix.publicnote.android.events.CommTypeCountEvent;
import com.obletix.publicnote.android.util.FileUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    @Rule
    public final TestHost host = new TestHost();

    /**
     * Expects an account to be signed up first; the splash then opens MainActivity, whose page at
     * index 2 carries the settings menu item.
     */
    private SettingActivity settings() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        MainActivity main = host.next(MainActivity.class);
        ((ViewPager) main.findViewById(R.id.vp_main_pages)).setCurrentItem(2);
        host.events.idle();
        shadowOf(main).clickMenuItem(R.id.menu_self_setting);
        SettingActivity settings = host.next(SettingActivity.class);
        host.events.idle();
        return settings;
    }

    /**
     * Logging out locally and back in makes getCurrentAccount come from a new login, so the value
     * checked is what was saved on leaving rather than what the screen held.
     */
    private Integer isPushOnTheServer(String phone) {
        host.service.getLoginManager().logoutLocal();
        host.logIn(phone);
        return host.service.getUserAccountManager().getCurrentAccount().getIsPush();
    }

    @Test
    public void theSwitchesSetThePushFlagsOnTheServerWhenLeaving() {
        host.signUp("13930000051", true);
        SettingActivity settings = settings();
        Switch sound = (Switch) settings.findViewById(R.id.sw_push_sound_enable);
        // Both switches start checked for a new account.
        assertTrue(((Switch) settings.findViewById(R.id.sw_push_enable)).isChecked());
        assertTrue(sound.isChecked());

        sound.setChecked(false);
        // The flags are sent on leaving, so back is pressed before anything is awaited.
        settings.onBackPressed();
        host.events.await(CommTypeCountEvent.class);
        // With only sound turned off, the stored value is 4 | 2, which is 6.
        assertEquals(Integer.valueOf(4 | 2), isPushOnTheServer("13930000051"));
    }

    @Test
    public void pushOffIsMinusOneAndHidesSoundAndVibration() {
        host.signUp("13930000052", true);
        SettingActivity settings = settings();
        ((Switch) settings.findViewById(R.id.sw_push_enable)).setChecked(false);
        // Turning push off hides the sound switch at once, before leaving.
        assertEquals(View.GONE, settings.findViewById(R.id.sw_push_sound_enable).getVisibility());
        settings.onBackPressed();
        host.events.await(CommTypeCountEvent.class);
        // Push off is stored as -1 rather than as a combination of flags.
        assertEquals(Integer.valueOf(-1), isPushOnTheServer("13930000052"));

        // Reopening the screen shows the stored state read back: push stays off and vibration
        // stays hidden.
        settings = settings();
        assertFalse(((Switch) settings.findViewById(R.id.sw_push_enable)).isChecked());
        assertEquals(View.GONE, settings.findViewById(R.id.sw_push_vibrate_enable).getVisibility());
    }

    @Test
    public void thePictureCacheIsMeasuredAndCleared() throws IOException {
        host.signUp("13930000053", true);
        // Fresco empties a disk cache folder when it first opens it there: open both before the files go in
        Fresco.getImagePipelineFactory().getMainDiskStorageCache().getDumpInfo();
        Fresco.getImagePipelineFactory().getSmallImageDiskStorageCache().getDumpInfo();
        // These are the folders the screen measures; the expected size below counts the files in
        // both.
        File big = new File(FileUtils.getCacheDir(org.robolectric.RuntimeEnvironment.getApplication()), "publicnote_pic_cache");
        File small = new File(FileUtils.getCacheDir(org.robolectric.RuntimeEnvironment.getApplication()), "publicnote_pic_small_cache");
        big.mkdirs();
        small.mkdirs();
        // 2048 plus 512 bytes is 2560, which is 2.5 times 1024, hence the 2.5KB expected below.
        try (FileOutputStream out = new FileOutputStream(new File(big, "a.jpg"))) {
            out.write(new byte[2048]);
        }
        try (FileOutputStream out = new FileOutputStream(new File(small, "b.jpg"))) {
            out.write(new byte[512]);
        }

        SettingActivity settings = settings();
        // The loop idles ten times so the size worked out after the screen opens has reached the
        // text view.
        for (int i = 0; i < 10; i++) {
            host.events.idle();
        }
        TextView size = (TextView) settings.findViewById(R.id.tv_cache_size);
        assertEquals("2.5KB", size.getText().toString());

        settings.findViewById(R.id.ll_clear_cache).performClick();
        for (int i = 0; i < 10; i++) {
            host.events.idle();
        }
        // Clearing must empty both folders, and the size text is then hidden rather than showing
        // zero.
        assertEquals(0, big.list().length + small.list().length);
        assertEquals(View.GONE, size.getVisibility());
    }
}
