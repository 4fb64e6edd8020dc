/*
 * Robolectric tests of the actions on a note row in the nearby note list: praise, follow, share,
 * and opening a board, an author or the note composer. Each test signs up users and posts notes
 * through TestHost. It then finds the note's row with nearRow, which pulls the list to refresh,
 * waits for NoteCountEvent and looks the row up by its text. Actions that reach the server are
 * awaited through NoteActionEvent and checked against the note fetched back with host.fetchNote.
 * Logged-out and self-follow cases are checked through the toast shown instead.
 */
package com.obletix.publicnote.android.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.obletix.publicnote.android.R;
import com.obletix.publicnote.android.TestHost;
import com.obletix.publicnote.android.activities.BaseNotesOnBoardActivity;
import com.obletix.publicnote.android.activities.PersonalInfoActivity;
import com.obletix.publicnote.android.dao.entities.UserAccount;
import com.obletix.publicnote.android.events.NoteActionEvent;
import com.obletix.publicnote.android.events.NoteCountEvent;
import com.obletix.publicnote.android.restful.inentities.InNoteInfo;
import com.obletix.publicnote.android.widgets.RecyclerRefreshLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BaseNoteFragmentTest {
    @Rule
    public final TestHost host = new TestHost();

    @Test
    public void praiseThenUnpraiseFromTheList() {
        UserAccount me = host.signUp("13900000021", true);
        InNoteInfo note = host.postNote(me, null, "praise-me");
        View row = nearRow("praise-me");

        // The first click on praise praises the note.
        row.findViewById(R.id.tv_note_praise).performClick();
        host.events.await(NoteActionEvent.class);
        // Idling after the event lets the row's count be redrawn before it is read.
        host.events.idle();
        assertEquals(1, (long) host.fetchNote(note.getNoteId()).getPraiseCount());
        // The row is looked up again after a refresh, so the count shown comes from the reloaded
        // list.
        assertEquals("1", text(nearRow("praise-me"), R.id.tv_note_praise));

        // A second click on the same button withdraws the praise, taking the count back to zero.
        nearRow("praise-me").findViewById(R.id.tv_note_praise).performClick();
        host.events.await(NoteActionEvent.class);
        assertEquals(0, (long) host.fetchNote(note.getNoteId()).getPraiseCount());
    }

    @Test
    public void followAnotherOnesNoteButNotOnesOwn() {
        UserAccount other = host.signUp("13900000022", true);
        InNoteInfo note = host.postNote(other, null, "follow-me");
        host.service.getLoginManager().logoutLocal();
        // A second account is signed up after the first logs out, so the current user is not the
        // author of note.
        UserAccount me = host.signUp("13900000023", true);
        // The second note goes on the same board as the other user's note.
        InNoteInfo mine = host.postNote(me, note.getBoardId(), "follow-mine");

        // Following one's own note is refused on the client: only the toast appears, and mine
        // keeps zero followers as checked below.
        nearRow("follow-mine").findViewById(R.id.tv_note_attention).performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.nsg_attention_self_note), ShadowToast.getTextOfLatestToast());
        nearRow("follow-me").findViewById(R.id.tv_note_attention).performClick();
        host.events.await(NoteActionEvent.class);
        assertEquals(1, (long) host.fetchNote(note.getNoteId()).getAttentionCount());
        assertEquals(0, (long) host.fetchNote(mine.getNoteId()).getAttentionCount());

        // Clicking follow again unfollows.
        nearRow("follow-me").findViewById(R.id.tv_note_attention).performClick();
        host.events.await(NoteActionEvent.class);
        assertEquals(0, (long) host.fetchNote(note.getNoteId()).getAttentionCount());
    }

    @Test
    public void aLoggedOutUserCanNeitherPraiseNorFollowNorShareNorWrite() {
        UserAccount me = host.signUp("13900000024", true);
        InNoteInfo note = host.postNote(me, null, "logged-out");
        // The author logs out, so the row is seen with no account.
        host.service.getLoginManager().logoutLocal();
        View row = nearRow("logged-out");
        String unLogin = RuntimeEnvironment.getApplication().getString(R.string.un_login);
        // Each button is checked separately; resetting the toasts first makes the latest toast
        // belong to that click.
        for (int id : new int[]{R.id.tv_note_praise, R.id.tv_note_attention, R.id.tv_note_share}) {
            ShadowToast.reset();
            row.findViewById(id).performClick();
            host.events.idle();
            assertEquals(unLogin, ShadowToast.getTextOfLatestToast());
        }
        ShadowToast.reset();
        // The add button on the page is refused the same way, and no activity is started.
        page.findViewById(R.id.fab_add_btn).performClick();
        host.events.idle();
        assertEquals(unLogin, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The refused praise never reached the server.
        assertEquals(0, (long) host.fetchNote(note.getNoteId()).getPraiseCount());
    }

    @Test
    public void shareANoteAndTheServerCountsIt() {
        UserAccount me = host.signUp("13900000025", true);
        InNoteInfo note = host.postNote(me, null, "share-me");
        nearRow("share-me").findViewById(R.id.tv_note_share).performClick();
        host.events.idle();
        // Share opens a list dialog, and choosing its first item performs the share.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(dialog.getListView()).performItemClick(0);
        host.events.await(NoteActionEvent.class);
        assertEquals(1, (long) host.fetchNote(note.getNoteId()).getShareCount());
    }

    @Test
    public void theBoardTheAuthorAndThePlusButtonOpenTheirScreens() {
        UserAccount me = host.signUp("13900000026", true);
        InNoteInfo note = host.postNote(me, null, "open-things");
        View row = nearRow("open-things");

        row.findViewById(R.id.tv_board_name).performClick();
        // Each click's intent is read back in order from the application's queue of started
        // activities.
        Intent board = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BaseNotesOnBoardActivity.class.getName(), board.getComponent().getClassName());
        // The board screen gets the board by id under BOARD_ID_KEY, unlike the search screen which
        // passes the board object.
        assertEquals(note.getBoardId(), board.getStringExtra("BOARD_ID_KEY"));

        row.findViewById(R.id.iv_user_icon).performClick();
        Intent author = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PersonalInfoActivity.class.getName(), author.getComponent().getClassName());
        // The author screen gets the user id under the extra key userid.
        assertEquals(me.getUserId(), author.getStringExtra("userid"));

        page.findViewById(R.id.fab_add_btn).performClick();
        Intent create = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The composer is opened by action, and resolveActivity shows that some activity in the
        // app handles it.
        assertEquals("com.obletix.publicnote.android.create.note", create.getAction());
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(create, 0));
    }

    @Test
    public void aNoteByAUserWithNoNicknameShowsUnknown() {
        // false gives an account without a complete profile, so no nickname is set.
        UserAccount nameless = host.signUp("13900000027", false);
        host.postNote(nameless, null, "no-name");
        host.service.getLoginManager().logoutLocal();
        // The row shows the app's unknown string in place of the nickname.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.unknown), text(nearRow("no-name"), R.id.tv_nickname));
    }

    /**
     * The nearby page view, created on the first nearRow call; JUnit makes a new test instance for
     * each test, so each test starts without it.
     */
    private View page;

    /** The row of the nearby list showing the text, after the user pulled the list to refresh. */
    private View nearRow(String content) {
        if (page == null) {
            // The page is opened through NearNoteFragmentTest.start, shared with that test class.
            page = NearNoteFragmentTest.start(host).findViewById(R.id.fragment_near_note_container);
        }
        // Every call refreshes, so the row reflects the server state after the previous action.
        host.pullToRefresh((RecyclerRefreshLayout) page.findViewById(R.id.refresh_layout));
        host.events.await(NoteCountEvent.class);
        host.events.idle();
        View row = NearNoteFragmentTest.row(page, content);
        // A missing row fails here instead of as a NullPointerException in the caller.
        assertNotNull(row);
        return row;
    }

    /**
     * Reads the text of the TextView with that id inside the given row.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
