/*
 * Robolectric tests drive the note detail screen, CommentNoteActivity, through the TestHost rule,
 * which signs up accounts, posts notes and comments, and lets a test wait for bus events. A test
 * reaches the detail screen in one of two ways: openFromList builds MainActivity, refreshes its
 * nearby list and taps a row, or the test builds the activity directly from an intent carrying
 * NOTE_ID_ARGUMENT. Each test then spins the event loop with idle and reads views by id, using
 * header for the note text, commentRow for comments and menuAction for the overflow popup.
 * openFromList sets the page and main fields, and the delete test reads them afterwards.
 */
package com.obletix.publicnote.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obletix.publicnote.android.R;
import com.obletix.publicnote.android.TestHost;
import com.obletix.publicnote.android.dao.entities.UserAccount;
import com.obletix.publicnote.android.entities.NoteEventType;
import com.obletix.publicnote.android.events.InformEvent;
import com.obletix.publicnote.android.events.NoteActionEvent;
import com.obletix.publicnote.android.events.NoteCommentsEvent;
import com.obletix.publicnote.android.events.NoteCountEvent;
import com.obletix.publicnote.android.events.NoteEvent;
import com.obletix.publicnote.android.events.CommType;
import com.obletix.publicnote.android.restful.inentities.InNoteInfo;
import com.obletix.publicnote.android.widgets.EmptyLayout;
import com.obletix.publicnote.android.widgets.RecyclerRefreshLayout;

import com.squareup.okhttp.ConnectionPool;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CommentNoteActivityTest {
    @Rule
    public final TestHost host = new TestHost();

    @Test
    public void aNoteOpensFromTheListWithItsCommentsAndTheVisitIsReported() {
        UserAccount me = host.signUp("13900000031", true);
        InNoteInfo note = host.postNote(me, null, "detail-me");
        host.postComment(me, note, "first word");
        CommentNoteActivity detail = openFromList("detail-me");

        // Other NoteActionEvents may arrive before the visit report, so the loop keeps idling and
        // awaiting and ends only once an event of type visit arrives.
        while (host.events.await(NoteActionEvent.class).noteEventType != NoteEventType.visit) {
            host.events.idle();
        }
        assertEquals("detail-me", text(header(detail), R.id.tv_note_content));
        assertNotNull(commentRow(detail, "first word"));
    }

    @Test
    public void withOnlyItsIdTheNoteIsLoaded() {
        UserAccount me = host.signUp("13900000032", true);
        InNoteInfo note = host.postNote(me, null, "by-id");
        host.postComment(me, note, "by-id word");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentNoteActivity.class);
        intent.putExtra("NOTE_ID_ARGUMENT", note.getNoteId());
        CommentNoteActivity detail = Robolectric.buildActivity(CommentNoteActivity.class, intent).setup().get();
        // Waiting for NoteCommentsEvent means the comment request has answered before idle lets
        // the views catch up.
        host.events.await(NoteCommentsEvent.class);
        idle();
        assertEquals("by-id", text(header(detail), R.id.tv_note_content));
        assertNotNull(commentRow(detail, "by-id word"));
    }

    @Test
    public void aFailedLoadOffersARetryThatLoadsTheNote() throws java.io.IOException {
        UserAccount me = host.signUp("13900000036", true);
        InNoteInfo note = host.postNote(me, null, "retry-me");
        // The current proxy port is kept so it can be put back before the retry.
        String port = System.getProperty("http.proxyPort");
        // Binding to port 0 gets a free port, and closing the socket at the end of the try leaves
        // nothing listening on it, so the load that follows is expected to fail to connect.
        try (java.net.ServerSocket closed = new java.net.ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        // Evicting pooled OkHttp connections forces the next request to open a fresh connection
        // with the changed port instead of reusing a live one.
        ConnectionPool.getDefault().evictAll();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentNoteActivity.class);
        intent.putExtra("NOTE_ID_ARGUMENT", note.getNoteId());
        CommentNoteActivity detail = Robolectric.buildActivity(CommentNoteActivity.class, intent).setup().get();
        idle();
        EmptyLayout empty = (EmptyLayout) detail.findViewById(R.id.empty_layout);
        // The test expects state 1 after the failed load, and the retry button tapped below lives
        // inside this layout.
        assertEquals(1, empty.getEmptyState());

        // The port is restored before the retry tap so the second load can reach the server.
        System.setProperty("http.proxyPort", port);
        empty.findViewById(R.id.tv_error_layout_btn).performClick();
        idle();
        assertEquals("retry-me", text(header(detail), R.id.tv_note_content));
    }

    @Test
    public void anotherOnesNoteIsReportedFromTheMenu() {
        UserAccount other = host.signUp("13900000033", true);
        host.postNote(other, null, "report-me");
        // Logging out and signing up a second account makes the note someone else's, so the menu
        // offers inform rather than delete.
        host.service.getLoginManager().logoutLocal();
        host.signUp("13900000034", true);
        CommentNoteActivity detail = openFromList("report-me");

        TextView action = menuAction(detail);
        assertEquals(detail.getString(R.string.inform), action.getText().toString());
        // tap sends a down and an up to the popup's content view, which runs the menu action.
        tap(detail.menuPopup.getContentView());
        idle();
        // The report dialog's content view holds a ListView of report types as its first child,
        // and clicking position 1 picks a type and sends the report.
        ListView types = (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        shadowOf(types).performItemClick(1);
        // The InformEvent confirms that a note-type report reached the server with SUCCESS.
        InformEvent informed = host.events.await(InformEvent.class);
        assertEquals(InformEvent.InformOptType.note, informed.optType);
        assertEquals(CommType.SUCCESS, informed.commType);
    }

    @Test
    public void onesOwnNoteIsDeletedFromTheMenuAndTheListLosesIt() {
        UserAccount me = host.signUp("13900000035", true);
        InNoteInfo note = host.postNote(me, null, "delete-me");
        CommentNoteActivity detail = openFromList("delete-me");

        TextView action = menuAction(detail);
        assertEquals(detail.getString(R.string.del), action.getText().toString());
        tap(detail.menuPopup.getContentView());
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Clicking the dialog's positive button sends the deletion, and DEL_SUCCESS is the event
        // expected back.
        assertEquals(NoteEvent.DEL_SUCCESS, host.events.await(NoteEvent.class));
        idle();
        // After a successful delete the detail screen finishes itself.
        assertTrue(detail.isFinishing());
        // Restarting the main screen, which openFromList paused and stopped, makes its list reload
        // without the deleted note's row.
        main.restart().start().resume();
        idle();
        assertNull(row(page, "delete-me"));
    }

    @Test
    public void aPressThatSlidesOffTheMenuLeavesOnesNote() {
        UserAccount me = host.signUp("13900000037", true);
        InNoteInfo note = host.postNote(me, null, "keep-me");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentNoteActivity.class);
        intent.putExtra("NOTE_ID_ARGUMENT", note.getNoteId());
        CommentNoteActivity detail = Robolectric.buildActivity(CommentNoteActivity.class, intent).setup().get();
        idle();

        menuAction(detail);
        View menu = detail.menuPopup.getContentView();
        // A down followed by a cancel instead of an up is a press that slides off, so it must
        // neither open the delete dialog nor close the popup.
        menu.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        menu.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 1, 1, 0));
        idle();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(detail.menuPopup.isShowing());
    }

    /**
     * The main screen's nearby-notes page, stored by openFromList so a test can still look up rows
     * after leaving the detail screen.
     */
    private View page;
    /**
     * Controller of the main screen built by openFromList, kept so a test can later drive it
     * through restart.
     */
    private ActivityController<MainActivity> main;

    /** The main screen's nearby list, refreshed; a tap on the note's row opens its detail, which hides the list. */
    private CommentNoteActivity openFromList(String content) {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        page = main.get().findViewById(R.id.fragment_near_note_container);
        // Pulling to refresh and waiting for NoteCountEvent puts the freshly posted note in the
        // list before its row is looked up.
        host.pullToRefresh((RecyclerRefreshLayout) page.findViewById(R.id.refresh_layout));
        host.events.await(NoteCountEvent.class);
        idle();
        row(page, content).performClick();
        CommentNoteActivity detail = host.next(CommentNoteActivity.class);
        // Pausing and stopping the main screen matches it being covered by the detail screen, and
        // leaves it ready for restart.
        main.pause().stop();
        idle();
        return detail;
    }

    private static View row(View page, String content) {
        // The row lookup is shared with the nearby-note fragment's tests.
        return com.obletix.publicnote.android.fragments.NearNoteFragmentTest.row(page, content);
    }

    /**
     * Opens the overflow popup and returns its action label, which reads inform for another user's
     * note and del for one's own.
     */
    private TextView menuAction(CommentNoteActivity detail) {
        detail.findViewById(R.id.iv_menu_more).performClick();
        return (TextView) detail.menuPopup.getContentView().findViewById(R.id.tv_view_menu);
    }

    /**
     * Both events land at (1,1) inside the view with time 0, so the press counts as one instant
     * tap.
     */
    static void tap(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    private void idle() {
        // Twenty idle passes give chained callbacks room to finish; a longer chain would leave
        // views not yet updated.
        for (int i = 0; i < 20; i++) {
            host.events.idle();
        }
    }

    static View header(CommentNoteActivity detail) {
        return detail.findViewById(R.id.fm_header_note_detail_fragment);
    }

    /**
     * Searches only the rows currently laid out as children, matches with contains so the comment
     * may carry other text, and returns null when no row matches.
     */
    static View commentRow(CommentNoteActivity detail, String content) {
        RecyclerView list = (RecyclerView) detail.findViewById(R.id.lv_note_comments);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = (TextView) list.getChildAt(i).findViewById(R.id.tv_note_comment);
            // Rows without a tv_note_comment view are skipped rather than failing the cast.
            if (text != null && text.getText().toString().contains(content)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
