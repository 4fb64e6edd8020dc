/*
 * Tests for the signed-in profile on page index 2 of MainActivity: the nickname, the badges beside
 * the created-board and collected-board counters, the refresh button, and logging out. A badge is
 * read from the second child of its counter's parent. The tests change accounts either by logging
 * out locally and signing up or logging in, or by swapping the account id and token saved in
 * AppPreferences. Either way, a note from another user lands on a board of the account under test,
 * and the badge shows it.
 */
package com.obletix.publicnote.android.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obletix.publicnote.android.R;
import com.obletix.publicnote.android.TestHost;
import com.obletix.publicnote.android.activities.MainActivity;
import com.obletix.publicnote.android.activities.SplashActivity;
import com.obletix.publicnote.android.dao.entities.UserAccount;
import com.obletix.publicnote.android.events.LoadDefaultDataEvent;
import com.obletix.publicnote.android.events.LogoutEvent;
import com.obletix.publicnote.android.utils.AppPreferences;
import com.obletix.publicnote.android.widgets.BadgeView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SelfDetailFragmentTest {
    @Rule
    public final TestHost host = new TestHost();

    private MainActivity mePage() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        MainActivity main = host.next(MainActivity.class);
        ((ViewPager) main.findViewById(R.id.vp_main_pages)).setCurrentItem(2);
        host.events.idle();
        return main;
    }

    private static String badge(MainActivity main, int counter) {
        // An empty string means there is no badge: the second child of the counter's parent is not
        // a BadgeView or is not VISIBLE.
        View badge = ((ViewGroup) main.findViewById(counter).getParent()).getChildAt(1);
        return badge instanceof BadgeView && badge.getVisibility() == View.VISIBLE ? ((BadgeView) badge).getText().toString() : "";
    }

    @Test
    public void theProfileShowsTheAccountAndBadgesTheNewNotesOnMyBoards() {
        UserAccount mine = host.signUp("13930000011", true);
        // The board belongs to this account, another account then posts a note into it, and after
        // logging back in the created-board badge should read "1" while the collected-board badge
        // stays empty.
        String boardId = host.postBoard(mine, "i11 board a", "first").getBoardId();
        host.service.getLoginManager().logoutLocal();
        host.postNote(host.signUp("13930000014", true), boardId, "hello");
        host.service.getLoginManager().logoutLocal();
        host.logIn("13930000011");

        MainActivity main = mePage();
        assertEquals("Lin", ((TextView) main.findViewById(R.id.tv_nickname)).getText().toString());
        assertEquals("1", badge(main, R.id.tv_my_created_board));
        assertEquals("", badge(main, R.id.tv_my_collected_board));
    }

    @Test
    public void theRefreshButtonFetchesWhatTheServerHolds() {
        UserAccount other = host.signUp("13930000015", true);
        // The token is read while the other account is the saved one, so it can be put back later.
        String otherToken = AppPreferences.getInstance().getAccountToken();
        UserAccount mine = host.signUp("13930000012", true);
        String boardId = host.postBoard(mine, "i11 board b", "first").getBoardId();
        MainActivity main = mePage();
        // The page was loaded before the other account's note, so no badge shows yet.
        assertEquals("", badge(main, R.id.tv_my_created_board));

        String myToken = AppPreferences.getInstance().getAccountToken();
        // Saving the other account's id and token makes postNote run as that user. Saving this
        // account's pair again leaves the open page with its own account, and nobody is logged
        // out.
        AppPreferences.getInstance().saveAccount(other.getUserId(), otherToken);
        host.postNote(other, boardId, "hello");
        AppPreferences.getInstance().saveAccount(mine.getUserId(), myToken);
        // The refresh button reloads from the server; the test waits for
        // LoadDefaultDataEvent.SUCCESS, then drains so the badge can update.
        main.findViewById(R.id.fab_add_refresh).performClick();
        assertEquals(LoadDefaultDataEvent.SUCCESS, host.events.await(LoadDefaultDataEvent.class));
        host.events.idle();
        assertEquals("1", badge(main, R.id.tv_my_created_board));
    }

    @Test
    public void loggingOutClearsTheAccountAndShowsTheLoginForm() {
        host.signUp("13930000013", true);
        MainActivity main = mePage();

        // Logout first asks for confirmation in an AlertDialog; the positive button confirms it.
        main.findViewById(R.id.tv_logout).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.events.idle();
        assertEquals(LogoutEvent.SUCCESS, host.events.await(LogoutEvent.class));
        host.events.idle();
        // After logout the saved account key is the empty string and the page shows the login form
        // again.
        assertEquals("", AppPreferences.getInstance().getAccountKey());
        assertEquals(main.getString(R.string.ma_title_login), ((TextView) main.findViewById(R.id.tv_center_title)).getText().toString());
        assertNotNull(main.findViewById(R.id.btn_phone_login));
    }
}
