/*
 * Robolectric tests of the user page, PersonalInfoActivity. It shows a profile header and two
 * fragment tabs, one listing the user's boards and one their notes. The page is reached from a
 * note avatar, a board's creator name or a comment avatar, or it is built directly with a userid
 * extra; loaded then waits for both lists' events. Screens are started through start, which keeps
 * the ActivityController so that a covered screen can be paused and resumed. The h1600dp qualifier
 * gives a tall screen, so that more rows are laid out as RecyclerView children that getChildAt can
 * reach.
 */
package com.obletix.publicnote.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obletix.publicnote.android.R;
import com.obletix.publicnote.android.TestHost;
import com.obletix.publicnote.android.dao.entities.UserAccount;
import com.obletix.publicnote.android.entities.CommentType;
import com.obletix.publicnote.android.entities.NoteEventType;
import com.obletix.publicnote.android.events.BoardListRefreshEvent;
import com.obletix.publicnote.android.events.NoteActionEvent;
import com.obletix.publicnote.android.events.NoteListEvent;
import com.obletix.publicnote.android.events.OauthLoginEvent;
import com.obletix.publicnote.android.events.ReplyNoteCommEvent;
import com.obletix.publicnote.android.fragments.PersonalBoardFragment;
import com.obletix.publicnote.android.fragments.PersonalNoteFragment;
import com.obletix.publicnote.android.restful.inentities.InNoteInfo;
import com.obletix.publicnote.android.restful.outentities.OutComment;
import com.obletix.publicnote.android.util.BirthdayUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class PersonalInfoActivityTest {
    @Rule
    public final TestHost host = new TestHost();

    @Test
    public void aNoteAvatarOpensItsAuthorsPageWithTheirProfileAndOnlyTheirBoardsAndNotes() {
        // Three accounts are used: an author with a note, a stranger with a note on another board
        // that must not show, and the viewer who follows the author's note.
        UserAccount lin = host.signUp("13940000021", true);
        InNoteInfo linsNote = host.postNoteOnNewBoard(lin, "司门口", "from Lin");
        host.service.getLoginManager().logoutLocal();
        UserAccount stranger = host.signUp("13940000022", true);
        host.postNoteOnNewBoard(stranger, "积玉桥", "not Lin's");
        host.service.getLoginManager().logoutLocal();
        UserAccount me = host.signUp("13940000023", true);
        host.act(linsNote, me, NoteEventType.attention);

        MyNotesActivity followed = openFromMe(R.id.tv_my_focus_note).get();
        ((RecyclerView) followed.findViewById(R.id.lv_notes)).getChildAt(0).findViewById(R.id.iv_user_icon).performClick();
        // Clicking the avatar must start the page with the author's id as the userid extra.
        PersonalInfoActivity page = loaded(open(PersonalInfoActivity.class));
        assertEquals(lin.getUserId(), page.getIntent().getStringExtra("userid"));

        assertEquals("Lin", text(page, R.id.tv_personal_info_nickname));
        // The age is compared with BirthdayUtils.getAge on the expected birthday rather than a
        // fixed number, so the check holds whatever today's date is.
        assertEquals(String.valueOf(BirthdayUtils.getAge("1990-05-01")), text(page, R.id.tv_personal_info_age));
        assertEquals(View.VISIBLE, page.findViewById(R.id.iv_personal_info_gender).getVisibility());
        // Each tab lists only the author's items. The stranger's board and note are absent even
        // though both exist.
        assertEquals(Arrays.asList("司门口"), texts(list(page, PersonalBoardFragment.class), R.id.tv_board_name));
        assertEquals(Arrays.asList("from Lin"), texts(list(page, PersonalNoteFragment.class), R.id.tv_note_content));
    }

    @Test
    public void aBoardOnTheirPageOpensItsNotesWhoseCreatorLeadsBackToTheirPage() {
        UserAccount lin = host.signUp("13940000024", true);
        host.postNoteOnNewBoard(lin, "昙华林", "old street");
        host.service.getLoginManager().logoutLocal();
        host.signUp("13940000025", true);

        PersonalInfoActivity page = openPage(lin);
        // The board row opens that board's notes. Its creator name must lead back to a page for
        // the same user, closing the loop.
        list(page, PersonalBoardFragment.class).getChildAt(0).findViewById(R.id.rl_viewitem_base_board).performClick();
        BaseNotesOnBoardActivity board = open(BaseNotesOnBoardActivity.class);
        board.findViewById(R.id.tv_board_creator_name).performClick();
        assertEquals(lin.getUserId(), open(PersonalInfoActivity.class).getIntent().getStringExtra("userid"));
    }

    @Test
    public void theirNotesTakePraiseFollowShareAndCommentsAndTheListsRefresh() {
        UserAccount lin = host.signUp("13940000026", true);
        InNoteInfo note = host.postNoteOnNewBoard(lin, "楚河汉街", "night walk");
        host.service.getLoginManager().logoutLocal();
        UserAccount me = host.signUp("13940000027", true);

        PersonalInfoActivity page = openPage(lin);
        View row = list(page, PersonalNoteFragment.class).getChildAt(0);
        row.findViewById(R.id.tv_note_praise).performClick();
        assertEquals(NoteEventType.praise, host.events.await(NoteActionEvent.class).noteEventType);
        row.findViewById(R.id.tv_note_attention).performClick();
        assertEquals(NoteEventType.attention, host.events.await(NoteActionEvent.class).noteEventType);
        // Sharing first shows a dialog listing platforms. Only a click on an item, here the first,
        // posts the share action.
        row.findViewById(R.id.tv_note_share).performClick();
        ListView platforms = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        platforms.performItemClick(platforms.getChildAt(0), 0, 0);
        assertEquals(NoteEventType.share, host.events.await(NoteActionEvent.class).noteEventType);
        // The store's copy of the note must show one praise, one follow and one share, counted
        // from the three clicks above.
        InNoteInfo held = TestHost.users().getCreatedNotes(lin.getUserId()).getEntities().get(0);
        assertEquals(Long.valueOf(1), held.getPraiseCount());
        assertEquals(Long.valueOf(1), held.getAttentionCount());
        assertEquals(Long.valueOf(1), held.getShareCount());
        assertEquals(Arrays.asList(note.getNoteId()), TestHost.ids(TestHost.users().getFocusNotes(me.getUserId())));
        row.findViewById(R.id.tv_comment_count).performClick();
        assertEquals(note.getNoteId(), ((InNoteInfo) open(CommentNoteActivity.class).getIntent().getSerializableExtra("NOTE_ARGUMENT")).getNoteId());

        // The test switches to the author to post a second note, then back to the viewer. The page
        // stays open throughout, so only a refresh can show the new note.
        host.service.getLoginManager().logoutLocal();
        host.logIn("13940000026");
        host.postNoteOnNewBoard(lin, "楚河汉街", "second walk");
        host.service.getLoginManager().logoutLocal();
        host.logIn("13940000027");
        refresh(page, PersonalNoteFragment.class, R.id.personal_note_refreshlayout);
        refresh(page, PersonalBoardFragment.class, R.id.personal_board_refreshlayout);
        // The newer note comes first. postNoteOnNewBoard makes a second board with the same name,
        // so the board tab shows that name twice.
        assertEquals(Arrays.asList("second walk", "night walk"), texts(list(page, PersonalNoteFragment.class), R.id.tv_note_content));
        assertEquals(Arrays.asList("楚河汉街", "楚河汉街"), texts(list(page, PersonalBoardFragment.class), R.id.tv_board_name));
    }

    @Test
    public void aCommentersPageOpenedFromMyNotesLeavesMyNotesMine() {
        UserAccount me = host.signUp("13940000028", true);
        InNoteInfo mine = host.postNoteOnNewBoard(me, "首义广场", "my note");
        host.service.getLoginManager().logoutLocal();
        UserAccount other = host.signUp("13940000029", true);
        host.postNoteOnNewBoard(other, "首义广场", "their note");
        OutComment comment = new OutComment();
        comment.setNoteId(mine.getNoteId());
        comment.setBoardId(mine.getBoardId());
        comment.setCreatorId(other.getUserId());
        comment.setContent("nice");
        comment.setCommentType(CommentType.NORMAL);
        host.service.getNoteManager().postReply(mine.getNoteId(), comment);
        host.events.await(ReplyNoteCommEvent.class);
        host.service.getLoginManager().logoutLocal();
        host.logIn("13940000028");

        // The controller is kept so that the notes screen can be paused while the comment thread
        // and the commenter's page cover it, and resumed afterwards.
        ActivityController<MyNotesActivity> myNotes = openFromMe(R.id.tv_my_created_note);
        RecyclerView list = (RecyclerView) myNotes.get().findViewById(R.id.lv_notes);
        list.getChildAt(0).findViewById(R.id.tv_comment_count).performClick();
        myNotes.pause();
        RecyclerView thread = (RecyclerView) open(CommentNoteActivity.class).findViewById(R.id.lv_note_comments);
        for (int i = 0; i < thread.getChildCount(); i++) {
            // Only comment rows are clicked, skipping any other kind of row in the thread, so the
            // avatar opens the commenter rather than the note's author.
            if (thread.getChildAt(i).getId() == R.id.viewitem_base_note_comment) {
                thread.getChildAt(i).findViewById(R.id.iv_user_icon).performClick();
            }
        }
        PersonalInfoActivity page = loaded(open(PersonalInfoActivity.class));
        assertEquals(other.getUserId(), page.getIntent().getStringExtra("userid"));
        // The commenter's page loads its own note list. Checking it here makes the later check of
        // the notes screen meaningful.
        assertEquals(Arrays.asList("their note"), texts(list(page, PersonalNoteFragment.class), R.id.tv_note_content));

        // After resuming, the notes screen must still list only the viewer's own note, not the
        // note list just loaded for the commenter's page.
        myNotes.resume();
        host.events.idle();
        assertEquals(Arrays.asList("my note"), texts(list, R.id.tv_note_content));
    }

    @Test
    public void thePageOfAUserWithNothingPostedEndsItsPullsToRefresh() {
        // A fresh account with no boards or notes: each tab's pull is still answered by its event,
        // and both spinners must stop.
        PersonalInfoActivity page = openPage(host.signUp("13940000030", true));
        SwipeRefreshLayout notes = (SwipeRefreshLayout) fragment(page, PersonalNoteFragment.class).getView().findViewById(R.id.personal_note_refreshlayout);
        host.pullToRefresh(notes);
        host.events.await(NoteListEvent.class);
        SwipeRefreshLayout boards = (SwipeRefreshLayout) fragment(page, PersonalBoardFragment.class).getView().findViewById(R.id.personal_board_refreshlayout);
        host.pullToRefresh(boards);
        host.events.await(BoardListRefreshEvent.class);
        host.events.idle();
        assertFalse(notes.isRefreshing());
        assertFalse(boards.isRefreshing());
    }

    /**
     * Builds the page directly with the userid extra, skipping navigation, then waits for both
     * lists.
     */
    private PersonalInfoActivity openPage(UserAccount user) {
        return loaded(Robolectric.buildActivity(PersonalInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PersonalInfoActivity.class).putExtra("userid", user.getUserId()))
                .setup().get());
    }

    /** Waits for the page's two lists to come from the server. */
    private PersonalInfoActivity loaded(PersonalInfoActivity page) {
        // The board event is awaited before the note event, and both must arrive before the final
        // idle.
        host.events.await(BoardListRefreshEvent.class);
        host.events.await(NoteListEvent.class);
        host.events.idle();
        return page;
    }

    /**
     * Same path as in the notes test, but it returns the controller from start instead of the
     * activity.
     */
    private ActivityController<MyNotesActivity> openFromMe(int entry) {
        Robolectric.buildActivity(SplashActivity.class).setup();
        host.events.await(OauthLoginEvent.class);
        MainActivity main = host.next(MainActivity.class);
        ((ViewPager) main.findViewById(R.id.vp_main_pages)).setCurrentItem(2);
        host.events.idle();
        main.findViewById(entry).performClick();
        return start(MyNotesActivity.class);
    }

    private <T extends Activity> T open(Class<T> screen) {
        return start(screen).get();
    }

    /** As host.next, keeping the screen's controller, so that it can be paused and resumed as Android would. */
    private <T extends Activity> ActivityController<T> start(Class<T> screen) {
        // Idling first lets the click's handlers run until they start the next activity, so the
        // intent can be read.
        for (int i = 0; i < 20; i++) {
            host.events.idle();
        }
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Fails at once if a different screen was started, naming both classes through the
        // assertion.
        assertEquals(screen.getName(), started.getComponent().getClassName());
        // The screen is built from the intent that was actually started, so it receives the same
        // extras the click put there.
        ActivityController<T> controller = Robolectric.buildActivity(screen, started).setup();
        // A second round of idling lets the new screen finish its own loading before the caller
        // reads it.
        for (int i = 0; i < 20; i++) {
            host.events.idle();
        }
        return controller;
    }

    private void refresh(PersonalInfoActivity page, Class<? extends Fragment> tab, int layout) {
        // Twenty idle passes after the pull let the reload and its list update finish before rows
        // are read.
        host.pullToRefresh((SwipeRefreshLayout) fragment(page, tab).getView().findViewById(layout));
        for (int i = 0; i < 20; i++) {
            host.events.idle();
        }
    }

    private static Fragment fragment(PersonalInfoActivity page, Class<? extends Fragment> tab) {
        // Returns the first fragment of the given class. If none is attached, an AssertionError
        // naming the class fails the test.
        for (Fragment fragment : page.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(fragment)) {
                return fragment;
            }
        }
        throw new AssertionError("no " + tab.getSimpleName());
    }

    private static RecyclerView list(PersonalInfoActivity page, Class<? extends Fragment> tab) {
        // Both tabs use the id recycler_view. The search is therefore limited to the chosen
        // fragment's view, so that the right list is found.
        return (RecyclerView) fragment(page, tab).getView().findViewById(R.id.recycler_view);
    }

    private static String text(PersonalInfoActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * Unlike the notes test's helper, rows are not filtered by visibility, only by having the
     * requested view.
     */
    private static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = (TextView) list.getChildAt(i).findViewById(id);
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }
}
