/*
 * Drives the note detail screen, CommentNoteActivity, and its comment list: public and private
 * comments, replies by tapping a comment, deleting one's own comment, reporting another's, paging,
 * and a praise whose answer arrives while the screen is paused. open builds the screen from the
 * note as host.fetchNote returns it and keeps the controller in screen for the tests that pause
 * and resume. send goes through the UI and waits for a successful ReplyNoteCommEvent and then a
 * NoteCommentsEvent. comment posts straight through the note manager with any author and
 * CommentType. Results on the server side are read back as the note's reply count.
 */
package com.obletix.publicnote.android.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obletix.publicnote.android.R;
import com.obletix.publicnote.android.TestHost;
import com.obletix.publicnote.android.activities.CommentNoteActivity;
import com.obletix.publicnote.android.activities.PersonalInfoActivity;
import com.obletix.publicnote.android.dao.entities.UserAccount;
import com.obletix.publicnote.android.events.CommType;
import com.obletix.publicnote.android.events.CommentResultEvent;
import com.obletix.publicnote.android.events.InformEvent;
import com.obletix.publicnote.android.events.NoteActionEvent;
import com.obletix.publicnote.android.events.NoteCommentsEvent;
import com.obletix.publicnote.android.events.ReplyNoteCommEvent;
import com.obletix.publicnote.android.restful.inentities.InNoteInfo;
import com.obletix.publicnote.android.restful.outentities.OutComment;
import com.obletix.publicnote.android.entities.CommentType;
import com.obletix.publicnote.android.entities.NoteEventType;
import com.obletix.publicnote.android.widgets.RecyclerRefreshLayout;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** A tall screen, so that the note and its comments are laid out together. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class NoteCommentFragmentTest {
    @Rule
    public final TestHost host = new TestHost();

    @Test
    public void aPublicThenAPrivateCommentAreSentAndCounted() {
        UserAccount me = host.signUp("13900000041", true);
        InNoteInfo note = host.postNote(me, null, "comment-me");
        CommentNoteActivity detail = open(note);

        // The first public comment makes the server's reply count 1 and the count on screen "1".
        send(detail, "hello there");
        assertNotNull(commentRow(detail, "hello there"));
        assertEquals(1, (long) host.fetchNote(note.getNoteId()).getReplyCount());
        assertEquals("1", text(detail, R.id.tv_comment_count));

        CheckBox secret = (CheckBox) detail.findViewById(R.id.cb_private);
        // Ticking private switches the send button to the private label.
        secret.performClick();
        assertEquals(detail.getString(R.string.cna_private), text(detail, R.id.tv_comment));
        send(detail, "just us");
        // A private comment is shown wrapped in the ncf_comment_private format, and once it is
        // sent the button is back to the plain comment label.
        assertNotNull(commentRow(detail, detail.getString(R.string.ncf_comment_private, "just us")));
        assertEquals(detail.getString(R.string.cna_comment), text(detail, R.id.tv_comment));
        // Private comments count too, so the reply count reaches 2.
        assertEquals(2, (long) host.fetchNote(note.getNoteId()).getReplyCount());
    }

    @Test
    public void aCommentIsSentAfterTheScreenWasLeftAndResumed() {
        UserAccount me = host.signUp("13900000051", true);
        InNoteInfo note = host.postNote(me, null, "come-back");
        CommentNoteActivity detail = open(note);
        // The screen is left and resumed before sending; the send must still succeed and leave the
        // send button enabled.
        screen.pause().resume();
        idle();

        send(detail, "back again");
        assertNotNull(commentRow(detail, "back again"));
        assertTrue(detail.findViewById(R.id.tv_comment).isEnabled());
    }

    @Test
    public void aPraiseAnsweredJustAfterComingBackFailsNoSubscriber() throws InterruptedException {
        UserAccount me = host.signUp("13900000052", true);
        InNoteInfo note = host.postNote(me, null, "praise-me");
        host.postComment(me, note, "still here");
        CommentNoteActivity detail = open(note);

        // the answer to the praise comes while the screen is away, and is handled as it comes back, before its rebinding
        detail.findViewById(R.id.tv_note_praise).performClick();
        // The pause goes straight through the instrumentation, while the resume below goes through
        // the controller.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(detail);
        // The test thread sleeps 500 ms of real time while the screen is paused.
        Thread.sleep(500);
        screen.resume();
        // Skips NoteActionEvents of other types, draining the queue between them, until the praise
        // one comes.
        while (host.events.await(NoteActionEvent.class).noteEventType != NoteEventType.praise) {
            host.events.idle();
        }
        idle();
        assertEquals("1", text(detail, R.id.tv_note_praise));
        assertNotNull(commentRow(detail, "still here"));
        // No log entry under the "Event" tag may carry a throwable; the entry's message becomes
        // the failure text.
        for (ShadowLog.LogItem failure : ShadowLog.getLogsForTag("Event")) {
            assertNull(failure.msg, failure.throwable);
        }
    }

    @Test
    public void anEmptyCommentIsNotSent() {
        UserAccount me = host.signUp("13900000042", true);
        InNoteInfo note = host.postNote(me, null, "empty-comment");
        CommentNoteActivity detail = open(note);
        ((EditText) detail.findViewById(R.id.et_comment_content)).setText("   ");
        detail.findViewById(R.id.tv_comment).performClick();
        idle();
        assertEquals(0, (long) host.fetchNote(note.getNoteId()).getReplyCount());
    }

    @Test
    public void tappingACommentRepliesToItAndTappingTheNoteGoesBackToAPlainComment() {
        UserAccount other = host.signUp("13900000043", true);
        InNoteInfo note = host.postNote(other, null, "reply-here");
        comment(other, note, "the public one", CommentType.NORMAL);
        comment(other, note, "the secret one", CommentType.PRIVATE);
        // Switches to a second account, so the viewer is not the author of the comments.
        host.service.getLoginManager().logoutLocal();
        host.signUp("13900000044", true);
        CommentNoteActivity detail = open(note);
        EditText input = (EditText) detail.findViewById(R.id.et_comment_content);
        CheckBox secret = (CheckBox) detail.findViewById(R.id.cb_private);

        commentRow(detail, "the public one").performClick();
        // Tapping a comment turns the input's hint into the reply hint naming its author, and
        // leaves private unticked for a public comment.
        assertEquals(detail.getString(R.string.ncf_reply_comment_hint, "Lin"), input.getHint().toString());
        assertEquals(false, secret.isChecked());
        // Tapping header() restores the plain hint and clears the input's tag.
        header(detail).performClick();
        assertEquals(detail.getString(R.string.ncf_comment_hint), input.getHint().toString());
        assertNull(input.getTag());

        commentRow(detail, "the public one").performClick();
        send(detail, "a reply");
        // The sent content is the reply, then "||@", the quoted author's nickname, a colon and the
        // quoted text; the row is found by this whole string.
        assertNotNull(commentRow(detail, "a reply||@Lin:the public one"));
        // Two seeded comments, the private one included, plus the reply make 3.
        assertEquals(3, (long) host.fetchNote(note.getNoteId()).getReplyCount());
    }

    @Test
    public void quotingAPrivateCommentMakesTheReplyPrivate() {
        UserAccount other = host.signUp("13900000045", true);
        // The note is posted by the second account, the private comment by the first, and the
        // screen is opened by the note's owner.
        host.service.getLoginManager().logoutLocal();
        UserAccount me = host.signUp("13900000046", true);
        InNoteInfo note = host.postNote(me, null, "my-secret-note");
        host.service.getLoginManager().logoutLocal();
        host.logIn("13900000045");
        comment(other, note, "whisper", CommentType.PRIVATE);
        host.service.getLoginManager().logoutLocal();
        host.logIn("13900000046");
        CommentNoteActivity detail = open(note);

        commentRow(detail, "whisper").performClick();
        // Quoting a private comment ticks private by itself, and the reply is then shown in the
        // private format.
        assertTrue(((CheckBox) detail.findViewById(R.id.cb_private)).isChecked());
        send(detail, "whisper back");
        assertNotNull(commentRow(detail, detail.getString(R.string.ncf_comment_private, "whisper back")));
    }

    @Test
    public void onesOwnCommentIsDeletedAfterConfirming() {
        UserAccount me = host.signUp("13900000047", true);
        InNoteInfo note = host.postNote(me, null, "delete-comment");
        comment(me, note, "regret this", CommentType.NORMAL);
        CommentNoteActivity detail = open(note);

        // A long click on one's own comment opens a confirm dialog; its positive button deletes
        // the comment, and a successful CommentResultEvent follows.
        commentRow(detail, "regret this").performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(CommType.SUCCESS, host.events.await(CommentResultEvent.class).commType);
        idle();
        assertNull(commentRow(detail, "regret this"));
        assertEquals(0, (long) host.fetchNote(note.getNoteId()).getReplyCount());
    }

    @Test
    public void aCommentByAUserWithNoNicknameShowsUnknown() {
        UserAccount me = host.signUp("13900000037", true);
        InNoteInfo note = host.postNote(me, null, "nameless-comment");
        host.service.getLoginManager().logoutLocal();
        // Signed up with false, unlike every other account in these tests; the detail is then
        // opened with no one logged in.
        UserAccount nameless = host.signUp("13900000038", false);
        host.postComment(nameless, note, "who wrote this");
        host.service.getLoginManager().logoutLocal();
        CommentNoteActivity detail = open(note);
        TextView name = (TextView) commentRow(detail, "who wrote this").findViewById(R.id.tv_nickname);
        assertEquals(detail.getString(R.string.unknown), name.getText().toString());
    }

    @Test
    public void anotherOnesCommentIsReportedAndItsAuthorOpens() {
        UserAccount other = host.signUp("13900000048", true);
        InNoteInfo note = host.postNote(other, null, "report-comment");
        comment(other, note, "rude words", CommentType.NORMAL);
        host.service.getLoginManager().logoutLocal();
        host.signUp("13900000049", true);
        CommentNoteActivity detail = open(note);

        commentRow(detail, "rude words").performLongClick();
        // The report dialog's content frame holds the list of report types as its first child, and
        // the first type is clicked.
        ListView types = (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        shadowOf(types).performItemClick(0);
        InformEvent informed = host.events.await(InformEvent.class);
        assertEquals(InformEvent.InformOptType.comment, informed.optType);
        assertEquals(CommType.SUCCESS, informed.commType);

        // Tapping the author's icon starts PersonalInfoActivity with the author's id under
        // "userid".
        commentRow(detail, "rude words").findViewById(R.id.iv_user_icon).performClick();
        Intent author = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PersonalInfoActivity.class.getName(), author.getComponent().getClassName());
        assertEquals(other.getUserId(), author.getStringExtra("userid"));
    }

    @Test
    public void aRefreshBringsNewCommentsAndScrollingToTheEndTheOlderOnes() {
        UserAccount me = host.signUp("13900000050", true);
        InNoteInfo note = host.postNote(me, null, "many-comments");
        // 26 comments, one more than the first page of 25.
        for (int i = 0; i < 26; i++) {
            host.postComment(me, note, "old-" + i);
        }
        CommentNoteActivity detail = open(note);
        assertEquals(25, host.events.await(NoteCommentsEvent.class).comments.size());
        RecyclerView list = (RecyclerView) detail.findViewById(R.id.lv_note_comments);
        // The leading 1 is the note row that header() returns; the adapter's extra row is taken
        // off.
        assertEquals(1 + 25, list.getAdapter().getItemCount() - 1);
        // old-0, the first comment posted, is not in the first page.
        assertNull(commentRow(detail, "old-0"));

        host.postComment(me, note, "fresh");
        host.pullToRefresh((RecyclerRefreshLayout) detail.findViewById(R.id.refresh_layout));
        host.events.await(NoteCommentsEvent.class);
        idle();
        assertNotNull(commentRow(detail, "fresh"));
        // The count now covers all 27 comments.
        assertEquals("27", text(detail, R.id.tv_comment_count));

        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        // The next page brings 2 comments, and the list ends with the note row plus all 27.
        assertEquals(2, host.events.await(NoteCommentsEvent.class).comments.size());
        idle();
        assertEquals(1 + 27, list.getAdapter().getItemCount() - 1);
    }

    /**
     * Set by open and used by the tests that pause and resume, so open must run first.
     */
    private ActivityController<CommentNoteActivity> screen;

    /** The detail as BaseNoteFragment opens it. */
    private CommentNoteActivity open(InNoteInfo note) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentNoteActivity.class);
        // The note is fetched again from the host, so the screen opens with its current counts.
        intent.putExtra("NOTE_ARGUMENT", host.fetchNote(note.getNoteId()));
        screen = Robolectric.buildActivity(CommentNoteActivity.class, intent).setup();
        idle();
        return screen.get();
    }

    /**
     * Types the text and taps send, then waits for a successful ReplyNoteCommEvent and the next
     * NoteCommentsEvent; any other outcome fails the test.
     */
    private void send(CommentNoteActivity detail, String content) {
        ((EditText) detail.findViewById(R.id.et_comment_content)).setText(content);
        detail.findViewById(R.id.tv_comment).performClick();
        assertEquals(ReplyNoteCommEvent.ReplyNoteCommEventType.SUCCESS, host.events.await(ReplyNoteCommEvent.class).eventType);
        host.events.await(NoteCommentsEvent.class);
        idle();
    }

    /**
     * Posts through the note manager without the screen, so any author and CommentType can be set;
     * the test fails unless the reply succeeds.
     */
    private void comment(UserAccount author, InNoteInfo note, String content, CommentType type) {
        OutComment comment = new OutComment();
        comment.setNoteId(note.getNoteId());
        comment.setBoardId(note.getBoardId());
        comment.setCreatorId(author.getUserId());
        comment.setContent(content);
        comment.setCommentType(type);
        host.service.getNoteManager().postReply(note.getNoteId(), comment);
        assertEquals(ReplyNoteCommEvent.ReplyNoteCommEventType.SUCCESS, host.events.await(ReplyNoteCommEvent.class).eventType);
    }

    /**
     * 20 drains of the event queue, a fixed number that lets chained events settle.
     */
    private void idle() {
        for (int i = 0; i < 20; i++) {
            host.events.idle();
        }
    }

    /**
     * The list's first laid-out child, which the tests tap as the note itself.
     */
    static View header(CommentNoteActivity detail) {
        RecyclerView list = (RecyclerView) detail.findViewById(R.id.lv_note_comments);
        return list.getChildAt(0);
    }

    /**
     * Matches by substring, so a comment wrapped in the private format or followed by a quote is
     * still found; only laid-out rows are searched.
     */
    static View commentRow(CommentNoteActivity detail, String content) {
        RecyclerView list = (RecyclerView) detail.findViewById(R.id.lv_note_comments);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = (TextView) list.getChildAt(i).findViewById(R.id.tv_note_comment);
            if (text != null && text.getText().toString().contains(content)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * The shown text of the TextView with the given id.
     */
    private static String text(CommentNoteActivity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }
}
