/*
 * Tests the nearby-notes page, the first page of the main screen: a posted note shows on launch, a
 * pull-to-refresh brings newer ones, an empty result shows the empty state, and scrolling to the
 * end fetches the next page. start and row are shared helpers that HotNoteFragmentTest also uses.
 * start launches the app from SplashActivity and takes the MainActivity it opens, and row finds a
 * laid-out list row by its exact text. Each refresh waits for a NoteCountEvent and then drains the
 * queue before the list is read.
 */
package com.obletix.publicnote.android.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obletix.publicnote.android.R;
import com.obletix.publicnote.android.TestHost;
import com.obletix.publicnote.android.NoteServer.AddBoardOrNoteIntentService;
import com.obletix.publicnote.android.activities.MainActivity;
import com.obletix.publicnote.android.activities.SplashActivity;
import com.obletix.publicnote.android.dao.entities.UserAccount;
import com.obletix.publicnote.android.events.NoteCountEvent;
import com.obletix.publicnote.android.restful.inentities.InNoteInfo;
import com.obletix.publicnote.android.restful.outentities.OutNoteInfo;
import com.obletix.publicnote.android.widgets.EmptyLayout;
import com.obletix.publicnote.android.widgets.RecyclerRefreshLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NearNoteFragmentTest {
    @Rule
    public final TestHost host = new TestHost();

    @Test
    public void nearbyNotesShowAndARefreshBringsNewOnes() {
        UserAccount me = host.signUp("13900000001", true);
        InNoteInfo first = host.postNote(me, null, "near-first");
        View page = start(host).findViewById(R.id.fragment_near_note_container);
        assertNotNull(row(page, "near-first"));

        // The second note goes on the first note's board and is looked for after the refresh
        // below.
        host.postNote(me, first.getBoardId(), "near-second");
        host.pullToRefresh((RecyclerRefreshLayout) page.findViewById(R.id.refresh_layout));
        host.events.await(NoteCountEvent.class);
        host.events.idle();
        assertNotNull(row(page, "near-second"));
    }

    @Test
    public void withNothingNearTheEmptyStateShows() {
        View page = start(host).findViewById(R.id.fragment_near_note_container);
        host.pullToRefresh((RecyclerRefreshLayout) page.findViewById(R.id.refresh_layout));
        host.events.await(NoteCountEvent.class);
        host.events.idle();
        // The adapter counts one row beyond the notes, so the note count is getItemCount() - 1:
        // here 1 - 1 = 0.
        assertEquals(0, ((RecyclerView) page.findViewById(R.id.lv_notes)).getAdapter().getItemCount() - 1);
        assertEquals(5, ((EmptyLayout) page.findViewById(R.id.empty_layout)).getEmptyState());
    }

    @Test
    public void scrollingToTheEndLoadsThePageAfterTwentyFive() {
        UserAccount me = host.signUp("13900000002", true);
        String boardId = host.postNote(me, null, "page-0").getBoardId();
        // Together with page-0 this makes 26 notes on one board: the first page holds 25, and the
        // scroll below loads the 1 left over.
        for (int i = 1; i <= 25; i++) {
            OutNoteInfo note = new OutNoteInfo();
            note.setBoardId(boardId);
            note.setCreatorId(me.getUserId());
            note.setContent("page-" + i);
            AddBoardOrNoteIntentService.startAddNote(RuntimeEnvironment.getApplication(), note);
        }
        // The queued add-note intents are run here, so all 26 notes exist before the app launches.
        host.runAddBoardOrNoteIntents();
        View page = start(host).findViewById(R.id.fragment_near_note_container);
        host.pullToRefresh((RecyclerRefreshLayout) page.findViewById(R.id.refresh_layout));
        host.events.await(NoteCountEvent.class);
        host.events.idle();
        RecyclerView list = (RecyclerView) page.findViewById(R.id.lv_notes);
        assertEquals(25, list.getAdapter().getItemCount() - 1);

        // Position 25 is the last of the 26 adapter items; reaching it requests the next page,
        // which brings a single note, 25 + 1 = 26.
        list.smoothScrollToPosition(25);
        assertEquals(1, host.events.await(NoteCountEvent.class).notes.size());
        host.events.idle();
        assertEquals(26, list.getAdapter().getItemCount() - 1);
    }

    /** The app from its start to its main screen, whose first page is the notes page. */
    public static MainActivity start(TestHost host) {
        // The splash screen opens MainActivity itself; host.next takes that started activity, then
        // 20 drains let the first page load.
        Robolectric.buildActivity(SplashActivity.class).setup();
        MainActivity main = host.next(MainActivity.class);
        for (int i = 0; i < 20; i++) {
            host.events.idle();
        }
        return main;
    }

    /** The list row showing the text, or null. */
    public static View row(View page, String content) {
        RecyclerView list = (RecyclerView) page.findViewById(R.id.lv_notes);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = (TextView) list.getChildAt(i).findViewById(R.id.tv_note_content);
            if (text != null && content.equals(text.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
