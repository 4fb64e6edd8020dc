/*
 * Robolectric tests cover MainActivity: its three tabs and each page's toolbar, the badge counting
 * notes others posted on the user's board, and how tapped push notifications are handled.
 * tapNotification builds MainActivity with XGPushManager's custom-content extra. The tests then
 * check which activity, if any, gets started.
 */
package com.obletix.publicnote.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.obletix.publicnote.android.R;
import com.obletix.publicnote.android.TestHost;
import com.obletix.publicnote.android.dao.entities.UserAccount;
import com.obletix.publicnote.android.events.OauthLoginEvent;
import com.obletix.publicnote.android.restful.inentities.InNoteInfo;
import com.tencent.android.tpush.XGPushManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public final TestHost host = new TestHost();

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void threePagesEachWithItsToolbar() {
        // No account is signed up in this test, and the third page's title is expected to be the
        // login title.
        Robolectric.buildActivity(SplashActivity.class).setup();
        MainActivity main = host.next(MainActivity.class);

        TabLayout tabs = (TabLayout) main.findViewById(R.id.tl_main_tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals(main.getString(R.string.main_tab_board_square), text(tabs.getTabAt(1).getCustomView(), R.id.tv_main_tab_title));
        assertNotNull(main.findViewById(R.id.rb_near_note));

        ViewPager pages = (ViewPager) main.findViewById(R.id.vp_main_pages);
        // Each page's views are checked only after selecting that page and idling.
        pages.setCurrentItem(1);
        host.events.idle();
        assertNotNull(main.findViewById(R.id.rb_near_board));
        pages.setCurrentItem(2);
        host.events.idle();
        assertEquals(main.getString(R.string.ma_title_login), text(main.getWindow().getDecorView(), R.id.tv_center_title));
    }

    @Test
    public void theBadgeCountsTheNotesOthersPostedOnMyBoard() {
        UserAccount mine = host.signUp("13800000021", true);
        // postBoard also posts a first note by the owner, and the badge's expected value of 1
        // counts only the other user's note.
        String boardId = host.postBoard(mine, "福田公园", "first").getBoardId();

        host.service.getLoginManager().logoutLocal();
        UserAccount other = host.signUp("13800000022", true);
        host.postNote(other, boardId, "hello");
        host.service.getLoginManager().logoutLocal();
        // Logging back in as the board owner makes the badge count from the owner's side.
        host.logIn("13800000021");

        Robolectric.buildActivity(SplashActivity.class).setup();
        host.events.await(OauthLoginEvent.class);
        MainActivity main = host.next(MainActivity.class);
        TabLayout tabs = (TabLayout) main.findViewById(R.id.tl_main_tabs);
        assertEquals("1", text(tabs.getTabAt(2).getCustomView(), R.id.tv_main_tab_badge));
    }

    private void tapNotification(String customContent) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putExtra(XGPushManager.EXTRA_CUSTOM_CONTENT, customContent);
        Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    @Test
    public void aTappedCommentNotificationOpensTheNoteItNames() {
        UserAccount mine = host.signUp("13800000023", true);
        InNoteInfo note = host.postNote(mine, null, "pushed");
        // The custom content is JSON naming the note under nId with a comment_create event, and it
        // must open the detail screen for that note.
        tapNotification("{\"nId\":\"" + note.getNoteId() + "\",\"event\":\"comment_create\",\"col\":\"create_notes\"}");
        CommentNoteActivity detail = host.next(CommentNoteActivity.class);
        assertEquals(note.getNoteId(), detail.getIntent().getStringExtra("NOTE_ID_ARGUMENT"));
    }

    @Test
    public void aDeletedNoteOrContentThatIsNoPushMessageOpensNothing() {
        // A note_delete event and text that is not JSON must both start nothing.
        tapNotification("{\"nId\":\"n1\",\"event\":\"note_delete\"}");
        tapNotification("no message");
        host.events.idle();
        // A null next started activity shows that neither tap opened a screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
