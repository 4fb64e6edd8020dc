/*
 * Robolectric tests that drive the personal notes screen end to end. Each test creates users and
 * notes through TestHost, then reaches MyNotesActivity the way a user would: from the splash
 * screen, to the main pager's third page, to one of four entry views that select created,
 * followed, commented or praised notes. Rows are read back as the visible note texts. After each
 * action the test waits on the bus event that action posts and idles, so that handlers can update
 * the list. It then checks both the screen and the user store exposed by TestHost.users.
 */
package com.obletix.publicnote.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obletix.publicnote.android.R;
import com.obletix.publicnote.android.TestHost;
import com.obletix.publicnote.android.dao.entities.UserAccount;
import com.obletix.publicnote.android.entities.CommentType;
import com.obletix.publicnote.android.entities.INote;
import com.obletix.publicnote.android.entities.NoteEventType;
import com.obletix.publicnote.android.events.NoteActionEvent;
import com.obletix.publicnote.android.events.NoteItemEvent;
import com.obletix.publicnote.android.events.NoteListEvent;
import com.obletix.publicnote.android.events.NoteListUpdateEvent;
import com.obletix.publicnote.android.events.OauthLoginEvent;
import com.obletix.publicnote.android.events.ReplyNoteCommEvent;
import com.obletix.publicnote.android.restful.inentities.InNoteInfo;
import com.obletix.publicnote.android.restful.outentities.OutComment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyNotesActivityTest {
    /**
     * JUnit builds a new test instance, and so a new TestHost, for every test. The helpers below
     * share this host's service, event waiter and store.
     */
    @Rule
    public final TestHost host = new TestHost();

    @Test
    public void myNotesListWhatIWroteAndEachActsAsInTheFeeds() {
        UserAccount me = host.signUp("13940000011", true);
        InNoteInfo mine = host.postNoteOnNewBoard(me, "光谷广场", "mine on 光谷");

        // Opening from the created-notes entry must also set the centre title, which is checked
        // against the string resource rather than a literal.
        MyNotesActivity notes = openFromMe(R.id.tv_my_created_note);
        assertEquals(notes.getString(R.string.lt_my_created_note), ((TextView) notes.findViewById(R.id.tv_center_title)).getText().toString());
        RecyclerView list = (RecyclerView) notes.findViewById(R.id.lv_notes);
        assertEquals(Arrays.asList("mine on 光谷"), contents(list));
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) notes.findViewById(R.id.refresh_layout);
        // On the created list a pull to refresh is answered by NoteListEvent. Once handled, the
        // spinner must stop and the list must still hold one row, not a duplicate.
        host.pullToRefresh(refresh);
        host.events.await(NoteListEvent.class);
        host.events.idle();
        assertFalse(refresh.isRefreshing());
        assertEquals(Arrays.asList("mine on 光谷"), contents(list));

        View row = list.getChildAt(0);
        // Praising your own note is allowed. The event carries praise and the store then lists
        // exactly this note as praised by the author.
        row.findViewById(R.id.tv_note_praise).performClick();
        assertEquals(NoteEventType.praise, host.events.await(NoteActionEvent.class).noteEventType);
        assertEquals(Arrays.asList(mine.getNoteId()), TestHost.ids(TestHost.users().getPraisedNotes(me.getUserId())));
        // Following your own note is refused with a toast, and the store's followed list stays
        // empty, so no attention event is awaited here.
        row.findViewById(R.id.tv_note_attention).performClick();
        assertEquals(notes.getString(R.string.nsg_attention_self_note), ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.emptyList(), TestHost.ids(TestHost.users().getFocusNotes(me.getUserId())));

        // The comment count and board name on a row each launch their own screen. The expected
        // class is handed to host.next for each click.
        row.findViewById(R.id.tv_comment_count).performClick();
        host.next(CommentNoteActivity.class);
        row.findViewById(R.id.tv_board_name).performClick();
        host.next(BaseNotesOnBoardActivity.class);
    }

    @Test
    public void deletingMyNoteTakesItsRowAway() {
        UserAccount me = host.signUp("13940000018", true);
        InNoteInfo mine = host.postNoteOnNewBoard(me, "东湖", "delete me");

        MyNotesActivity notes = openFromMe(R.id.tv_my_created_note);
        RecyclerView list = (RecyclerView) notes.findViewById(R.id.lv_notes);
        assertEquals(Arrays.asList("delete me"), contents(list));
        // The note is removed through the manager, not the UI, so the list can only change by
        // reacting to the NoteItemEvent that follows.
        host.service.getNoteManager().removeNoteForUser(mine, me.getUserId());
        host.events.await(NoteItemEvent.class);
        host.events.idle();
        assertEquals(Collections.emptyList(), contents(list));
    }

    @Test
    public void afterTheNoteAboveIsDeletedARowStillOpensItsOwnNote() {
        UserAccount me = host.signUp("13940000019", true);
        InNoteInfo older = host.postNoteOnNewBoard(me, "东湖", "older");
        // Both notes go on the same board. The list shows the newer one first, as the next
        // assertion expects.
        InNoteInfo newer = host.postNote(me, older.getBoardId(), "newer");

        MyNotesActivity notes = openFromMe(R.id.tv_my_created_note);
        RecyclerView list = (RecyclerView) notes.findViewById(R.id.lv_notes);
        assertEquals(Arrays.asList("newer", "older"), contents(list));
        // Removing "newer" moves "older" up to position 0. The click on row 0 must then open
        // older's id, which shows the row opens the note now at that position, not the one first
        // bound there.
        host.service.getNoteManager().removeNoteForUser(newer, me.getUserId());
        host.events.await(NoteItemEvent.class);
        host.events.idle();
        list.getChildAt(0).performClick();
        // The started intent's NOTE_ARGUMENT extra is read as an INote to compare ids.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(older.getNoteId(), ((INote) opened.getSerializableExtra("NOTE_ARGUMENT")).getNoteId());
    }

    @Test
    public void notesIFollowListThemAndUnfollowingRemovesTheNote() {
        UserAccount other = host.signUp("13940000012", true);
        InNoteInfo followed = host.postNoteOnNewBoard(other, "江汉路", "worth following");
        // The author logs out before the viewer signs up, so that the following actions run as the
        // second account.
        host.service.getLoginManager().logoutLocal();
        UserAccount me = host.signUp("13940000013", true);
        // host.act records the viewer following the note before the screen opens, so the followed
        // list loads with one row.
        host.act(followed, me, NoteEventType.attention);

        MyNotesActivity notes = openFromMe(R.id.tv_my_focus_note);
        RecyclerView list = (RecyclerView) notes.findViewById(R.id.lv_notes);
        assertEquals(Arrays.asList("worth following"), contents(list));

        // On the followed list the attention button unfollows. The event carries un_attention, and
        // both the row and the store entry disappear.
        list.getChildAt(0).findViewById(R.id.tv_note_attention).performClick();
        assertEquals(NoteEventType.un_attention, host.events.await(NoteActionEvent.class).noteEventType);
        host.events.idle();
        assertEquals(Collections.emptyList(), contents(list));
        assertEquals(Collections.emptyList(), TestHost.ids(TestHost.users().getFocusNotes(me.getUserId())));
    }

    @Test
    public void notesICommentedOnListThem() {
        UserAccount other = host.signUp("13940000014", true);
        InNoteInfo commented = host.postNoteOnNewBoard(other, "户部巷", "what to eat here");
        host.service.getLoginManager().logoutLocal();
        UserAccount me = host.signUp("13940000015", true);
        // The comment is built by hand and posted through the manager. Waiting for
        // ReplyNoteCommEvent makes sure it exists before the commented list loads.
        OutComment comment = new OutComment();
        comment.setNoteId(commented.getNoteId());
        comment.setBoardId(commented.getBoardId());
        comment.setCreatorId(me.getUserId());
        comment.setContent("热干面");
        comment.setCommentType(CommentType.NORMAL);
        host.service.getNoteManager().postReply(commented.getNoteId(), comment);
        host.events.await(ReplyNoteCommEvent.class);

        MyNotesActivity notes = openFromMe(R.id.tv_my_comment_note);
        assertEquals(notes.getString(R.string.lt_my_comment_note), ((TextView) notes.findViewById(R.id.tv_center_title)).getText().toString());
        assertEquals(Arrays.asList("what to eat here"), contents((RecyclerView) notes.findViewById(R.id.lv_notes)));
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) notes.findViewById(R.id.refresh_layout);
        // The commented list answers a pull with NoteListUpdateEvent rather than the NoteListEvent
        // of the created list.
        host.pullToRefresh(refresh);
        host.events.await(NoteListUpdateEvent.class);
        host.events.idle();
        assertFalse(refresh.isRefreshing());
        assertEquals(Arrays.asList("what to eat here"), contents((RecyclerView) notes.findViewById(R.id.lv_notes)));
    }

    @Test
    public void notesIPraisedListThemAndUnpraisingRemovesTheNote() {
        UserAccount other = host.signUp("13940000016", true);
        InNoteInfo praised = host.postNoteOnNewBoard(other, "黄鹤楼", "sunset from the tower");
        host.service.getLoginManager().logoutLocal();
        UserAccount me = host.signUp("13940000017", true);
        host.act(praised, me, NoteEventType.praise);

        MyNotesActivity notes = openFromMe(R.id.tv_my_praise_note);
        RecyclerView list = (RecyclerView) notes.findViewById(R.id.lv_notes);
        assertEquals(Arrays.asList("sunset from the tower"), contents(list));

        // On the praised list the praise button takes the praise back (un_praise), which removes
        // the row and empties the store's praised list.
        list.getChildAt(0).findViewById(R.id.tv_note_praise).performClick();
        assertEquals(NoteEventType.un_praise, host.events.await(NoteActionEvent.class).noteEventType);
        host.events.idle();
        assertEquals(Collections.emptyList(), contents(list));
        assertEquals(Collections.emptyList(), TestHost.ids(TestHost.users().getPraisedNotes(me.getUserId())));
    }

    /**
     * Shared path to the notes screen. The splash screen logs the signed-up account in, and
     * OauthLoginEvent is awaited before the main screen is taken. Page 2 is where the entry views
     * live.
     */
    private MyNotesActivity openFromMe(int entry) {
        Robolectric.buildActivity(SplashActivity.class).setup();
        host.events.await(OauthLoginEvent.class);
        MainActivity main = host.next(MainActivity.class);
        ((ViewPager) main.findViewById(R.id.vp_main_pages)).setCurrentItem(2);
        host.events.idle();
        main.findViewById(entry).performClick();
        MyNotesActivity notes = host.next(MyNotesActivity.class);
        // The list loads through several chained steps. Twenty idle passes let work queued by one
        // pass run in the next, so the rows are bound before the caller asserts.
        for (int i = 0; i < 20; i++) {
            host.events.idle();
        }
        return notes;
    }

    /**
     * Rows without a tv_note_content view, or not VISIBLE, are skipped. For example, a hidden row
     * or a row of another kind adds nothing, so an empty list compares equal to an empty list.
     */
    private static List<String> contents(RecyclerView list) {
        List<String> contents = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView content = (TextView) list.getChildAt(i).findViewById(R.id.tv_note_content);
            if (content != null && list.getChildAt(i).getVisibility() == View.VISIBLE) {
                contents.add(content.getText().toString());
            }
        }
        return contents;
    }
}
