/*
 * Robolectric tests of the note detail screen, opened as CommentNoteActivity. The first test has
 * one account post a note and a second account praise, follow and share it from the header. It
 * then checks that the note fetched again and the header counters both read 1, and that tapping
 * the author's icon starts PersonalInfoActivity for the author. The second test posts a text
 * longer than 200 characters, finds it cut short with an expand control in the nearby list, and
 * checks that the detail header shows it whole. The helpers below open the detail, wait for one
 * kind of action event and drain the event queue.
 */
package com.obletix.publicnote.android.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.obletix.publicnote.android.R;
import com.obletix.publicnote.android.TestHost;
import com.obletix.publicnote.android.activities.CommentNoteActivity;
import com.obletix.publicnote.android.activities.PersonalInfoActivity;
import com.obletix.publicnote.android.dao.entities.UserAccount;
import com.obletix.publicnote.android.entities.NoteEventType;
import com.obletix.publicnote.android.events.NoteActionEvent;
import com.obletix.publicnote.android.events.NoteCountEvent;
import com.obletix.publicnote.android.restful.inentities.InNoteInfo;
import com.obletix.publicnote.android.widgets.RecyclerRefreshLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class NoteDetailFragmentTest {
    @Rule
    public final TestHost host = new TestHost();

    @Test
    public void praiseFollowAndShareFromTheHeaderWhoseCountersFollow() {
        UserAccount other = host.signUp("13900000051", true);
        InNoteInfo note = host.postNote(other, null, "header-actions");
        // Logging out and signing up a second account means the actions below come from someone
        // other than the note's author.
        host.service.getLoginManager().logoutLocal();
        host.signUp("13900000052", true);
        CommentNoteActivity detail = open(note);
        View header = detail.findViewById(R.id.fm_header_note_detail_fragment);

        header.findViewById(R.id.tv_note_praise).performClick();
        // awaitAction returns only once a NoteActionEvent of this type has arrived, so the next
        // click does not race the previous one.
        awaitAction(NoteEventType.praise);
        header.findViewById(R.id.tv_note_attention).performClick();
        awaitAction(NoteEventType.attention);
        header.findViewById(R.id.tv_note_share).performClick();
        // Share first opens an AlertDialog list; clicking item 0 picks its first choice, and only
        // then is the share event posted.
        host.events.idle();
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(0);
        awaitAction(NoteEventType.share);
        // One more drain lets the share count reach the header before the counters are read.
        host.events.idle();

        // Reading the note back from the server checks the stored counts as well as the views.
        InNoteInfo held = host.fetchNote(note.getNoteId());
        assertEquals(1, (long) held.getPraiseCount());
        assertEquals(1, (long) held.getAttentionCount());
        assertEquals(1, (long) held.getShareCount());
        assertEquals("1", text(header, R.id.tv_note_praise));
        assertEquals("1", text(header, R.id.tv_note_attention));
        assertEquals("1", text(header, R.id.tv_note_share));

        header.findViewById(R.id.iv_user_icon).performClick();
        // The click starts the author's page, and the intent it sends is taken from the
        // application's record of started activities.
        Intent author = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PersonalInfoActivity.class.getName(), author.getComponent().getClassName());
        assertEquals(other.getUserId(), author.getStringExtra("userid"));
    }

    @Test
    public void aLongNoteShowsExpandInTheListAndItsWholeTextInTheDetail() {
        UserAccount me = host.signUp("13900000053", true);
        StringBuilder text = new StringBuilder("long-note");
        // "long-note" is 9 characters and each " and more" adds 9, so 22 appends give 207
        // characters, the first length of at least 200.
        while (text.length() < 200) {
            text.append(" and more");
        }
        host.postNote(me, null, text.toString());
        View page = NearNoteFragmentTest.start(host).findViewById(R.id.fragment_near_note_container);
        host.pullToRefresh((RecyclerRefreshLayout) page.findViewById(R.id.refresh_layout));
        host.events.await(NoteCountEvent.class);
        host.events.idle();
        // The list row is expected to show the first 137 characters followed by "...".
        View row = NearNoteFragmentTest.row(page, text.substring(0, 137) + "...");
        View expand = row.findViewById(R.id.tv_note_all_content);
        assertEquals(View.VISIBLE, expand.getVisibility());

        expand.performClick();
        CommentNoteActivity detail = host.next(CommentNoteActivity.class);
        idle();
        assertEquals(text.toString(), text(detail.findViewById(R.id.fm_header_note_detail_fragment), R.id.tv_note_content));
    }

    /**
     * The extra "NOTE_ARGUMENT" carries the note as fetched from the server; setup() drives the
     * activity through create, start and resume before the queue is drained.
     */
    private CommentNoteActivity open(InNoteInfo note) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentNoteActivity.class);
        intent.putExtra("NOTE_ARGUMENT", host.fetchNote(note.getNoteId()));
        CommentNoteActivity detail = Robolectric.buildActivity(CommentNoteActivity.class, intent).setup().get();
        idle();
        return detail;
    }

    /**
     * Each await returns the next NoteActionEvent; events of another type are skipped, with a
     * drain before waiting again.
     */
    private void awaitAction(NoteEventType type) {
        while (host.events.await(NoteActionEvent.class).noteEventType != type) {
            host.events.idle();
        }
    }

    /**
     * Twenty rounds of host.events.idle give work that posts further work several passes to
     * finish.
     */
    private void idle() {
        for (int i = 0; i < 20; i++) {
            host.events.idle();
        }
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
