/*
 * Checks that the main screen's second radio button opens the hot-notes page, and that a
 * pull-to-refresh there lists a note the signed-up user posted.
 */
package com.obletix.publicnote.android.fragments;

import static org.junit.Assert.assertNotNull;

import android.view.View;

import com.obletix.publicnote.android.R;
import com.obletix.publicnote.android.TestHost;
import com.obletix.publicnote.android.activities.MainActivity;
import com.obletix.publicnote.android.dao.entities.UserAccount;
import com.obletix.publicnote.android.events.NotePageEvent;
import com.obletix.publicnote.android.widgets.RecyclerRefreshLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HotNoteFragmentTest {
    @Rule
    public final TestHost host = new TestHost();

    @Test
    public void theSecondRadioShowsTheHotNotes() {
        UserAccount me = host.signUp("13900000011", true);
        host.postNote(me, null, "hot-first");
        MainActivity main = NearNoteFragmentTest.start(host);
        // Switches the main screen to the hot page; the idle that follows lets the page attach
        // before its views are looked up.
        main.findViewById(R.id.rb_hot_note).performClick();
        host.events.idle();
        View page = main.findViewById(R.id.fragment_hot_note_container);
        host.pullToRefresh((RecyclerRefreshLayout) page.findViewById(R.id.refresh_layout));
        // Waits for the page of notes to arrive, then drains the queue so the list binds them
        // before the row is searched.
        host.events.await(NotePageEvent.class);
        host.events.idle();
        assertNotNull(NearNoteFragmentTest.row(page, "hot-first"));
    }
}
