/*
 * Robolectric tests cover the feedback board screen, FeedbackActivity. The first test clears the
 * saved FeedbackBoardId, opens the screen from the profile page, and checks that an id got stored.
 * It then posts a note through AddBoardOrNoteActivity and expects that note last in the list. The
 * second test creates a board itself, stores its id under FeedbackBoardId, and expects the screen
 * title to be the board's name.
 */
package com.obletix.publicnote.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.obletix.publicnote.android.R;
import com.obletix.publicnote.android.TestHost;
import com.obletix.publicnote.android.adapter.NoteAdapter;
import com.obletix.publicnote.android.dao.entities.UserAccount;
import com.obletix.publicnote.android.restful.outentities.OutBoardInfo;
import com.obletix.publicnote.android.restful.outentities.OutLocation;
import com.obletix.publicnote.android.utils.AppPreferences;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {
    @Rule
    public final TestHost host = new TestHost();

    @Test
    public void theFeedbackBoardTakesANote() {
        // An empty FeedbackBoardId sets the starting state, and the assert after opening shows
        // that the screen stored an id of its own.
        AppPreferences.getInstance().putString("FeedbackBoardId", "");
        AppPreferences.getInstance().setBoolean("isFirstOpen", false);
        host.signUp("13910000031", true);
        Robolectric.buildActivity(SplashActivity.class).setup();
        MainActivity main = host.next(MainActivity.class);
        ((ViewPager) main.findViewById(R.id.vp_main_pages)).setCurrentItem(2);
        host.events.idle();
        main.findViewById(R.id.tv_feedback_board).performClick();
        // Robolectric records the started intent instead of launching it, so the test builds
        // FeedbackActivity from that intent.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), opened.getComponent().getClassName());
        ActivityController<FeedbackActivity> screen = Robolectric.buildActivity(FeedbackActivity.class, opened).setup();
        idle();
        assertEquals("意见反馈", ((TextView) screen.get().findViewById(R.id.tv_center_title)).getText().toString());
        assertTrue(!AppPreferences.getInstance().getString("FeedbackBoardId", "").isEmpty());

        // nanoTime makes the content unique, so the last list item can only match the note posted
        // here.
        String content = "反馈" + System.nanoTime();
        screen.get().findViewById(R.id.fab_add_btn).performClick();
        Intent create = shadowOf(screen.get()).getNextStartedActivity();
        // The board screen stays paused while the add screen runs, and the later resume is what
        // reloads its list.
        screen.pause();
        AddBoardOrNoteActivity add = Robolectric.buildActivity(AddBoardOrNoteActivity.class, create).setup().get();
        host.events.idle();
        ((EditText) add.findViewById(R.id.et_note_bcn)).setText(content);
        add.findViewById(R.id.btn_complete_bcn).performClick();
        // The add screen hands its work to intents, and runAddBoardOrNoteIntents carries them out
        // so the note is posted before idling.
        host.runAddBoardOrNoteIntents();
        idle();
        screen.resume();
        idle();
        NoteAdapter notes = (NoteAdapter) ((RecyclerView) screen.get().findViewById(R.id.lv_notes)).getAdapter();
        // The newest note is expected at the end of the adapter's data, at index getDataCount() -
        // 1.
        assertEquals(content, notes.getItem(notes.getDataCount() - 1).getContent());
    }

    @Test
    public void theFeedbackBoardIdSavedInThePreferencesNamesTheBoard() {
        UserAccount operator = host.signUp("13910000032", true);
        OutLocation here = new OutLocation();
        here.setLat(22.5431);
        here.setLng(114.0579);
        OutBoardInfo board = new OutBoardInfo();
        board.setCreatorId(operator.getUserId());
        board.setName("建议" + System.nanoTime());
        board.setAddr("福田区");
        board.setLabel("park");
        board.setPoiUid("poi-" + board.getName());
        board.setLocation(here);
        // The id of the board that createBoard returns is saved before the screen is built, so the
        // screen names that board.
        AppPreferences.getInstance().putString("FeedbackBoardId", host.service.getBoardManager().createBoard(board).getBoardId());
        AppPreferences.getInstance().setBoolean("isFirstOpen", false);

        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        idle();
        assertEquals(board.getName(), ((TextView) screen.findViewById(R.id.tv_center_title)).getText().toString());
    }

    /**
     * Fifty idle passes give the board lookup and note loading time to finish.
     */
    private void idle() {
        for (int i = 0; i < 50; i++) {
            host.events.idle();
        }
    }
}
