/*
 * Tests the board screen, BaseNotesOnBoardActivity, reached the way a user reaches it. board()
 * signs up a creator, posts a board with its first note, then logs out. openBoard then goes from
 * the splash screen through the main screen's nearby boards, taps the board's row, and builds the
 * screen from the intent that tap started. The tests check what the screen shows, the guide on a
 * first visit, the collect menu for visitors and for the creator, the creator's profile, posting a
 * note from the board, and a board id that fails to load. board(screen) reads the board back from
 * the screen's BOARD_KEY extra.
 */
package com.obletix.publicnote.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.obletix.publicnote.android.R;
import com.obletix.publicnote.android.TestHost;
import com.obletix.publicnote.android.adapter.BaseBoardAdapter;
import com.obletix.publicnote.android.adapter.NoteAdapter;
import com.obletix.publicnote.android.dao.entities.UserCollectedBoard;
import com.obletix.publicnote.android.entities.IBlackBoard;
import com.obletix.publicnote.android.entities.BoardEventType;
import com.obletix.publicnote.android.events.BoardChangeEvent;
import com.obletix.publicnote.android.events.BoardEvent;
import com.obletix.publicnote.android.events.BoardLoadedEvent;
import com.obletix.publicnote.android.events.CommType;
import com.obletix.publicnote.android.fragments.BoardSquareFragment;
import com.obletix.publicnote.android.fragments.NearBoardFragment;
import com.obletix.publicnote.android.fragments.PersonalBoardFragment;
import com.obletix.publicnote.android.utils.AppPreferences;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BaseNotesOnBoardActivityTest {
    @Rule
    public final TestHost host = new TestHost();

    @Test
    public void aBoardShowsItsNameCreatorAndNotes() {
        // The creator is logged out inside board(), so a second user signs up and opens the board
        // as a visitor. The screen reports a visit event for it.
        String name = board("13910000011", "读板" + System.nanoTime());
        host.signUp("13910000018", true);
        BaseNotesOnBoardActivity screen = openBoard(name).get();
        BoardChangeEvent visit = host.events.await(BoardChangeEvent.class);
        assertEquals(name, visit.board.getName());
        assertEquals(BoardEventType.visit, visit.eventType);

        assertEquals(name, ((TextView) screen.findViewById(R.id.tv_center_title)).getText().toString());
        TextView creator = (TextView) screen.findViewById(R.id.tv_board_creator_name);
        assertEquals(View.VISIBLE, creator.getVisibility());
        // The creator's label is visible and holds the creator's name.
        assertTrue(creator.getText().toString().contains("Lin"));
        assertTrue(noteShown(screen, "first on " + name));
    }

    @Test
    public void theGuideShowsOnTheFirstVisitOnly() {
        // The guide shows while the isFirstOpen preference is true. Dismissing it on the first
        // visit means none appears on the next one, and the reset in between makes null mean no
        // dialog was shown.
        AppPreferences.getInstance().setBoolean("isFirstOpen", true);
        String name = board("13910000012", "引导" + System.nanoTime());
        BaseNotesOnBoardActivity first = openBoard(name).get();
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide.isShowing());
        guide.findViewById(R.id.btn_gcac).performClick();
        assertFalse(guide.isShowing());
        first.finish();

        ShadowDialog.reset();
        openBoard(name);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void othersCollectAndUncollectTheBoardItsCreatorCannot() {
        String name = board("13910000013", "收藏" + System.nanoTime());
        host.signUp("13910000014", true);
        BaseNotesOnBoardActivity screen = openBoard(name).get();
        Menu menu = shadowOf(screen).getOptionsMenu();
        // No one is logged in after board(), so the second user signs up first. As a visitor, that
        // user sees the collect item.
        assertTrue(menu.findItem(R.id.menu_collect_board).isVisible());

        shadowOf(screen).clickMenuItem(R.id.menu_collect_board);
        assertEquals(BoardEvent.COLLECTION_SUCCESS, host.events.await(BoardEvent.class));
        host.events.idle();
        // Collecting stores the board locally as a UserCollectedBoard, and the menu swaps collect
        // for remove.
        assertTrue(host.service.getBoardManager().containsBoard(board(screen), UserCollectedBoard.class));
        menu = shadowOf(screen).getOptionsMenu();
        assertFalse(menu.findItem(R.id.menu_collect_board).isVisible());
        assertTrue(menu.findItem(R.id.menu_remove_collect_board).isVisible());

        shadowOf(screen).clickMenuItem(R.id.menu_remove_collect_board);
        assertEquals(BoardEvent.DEL_COLLECTION_SUCCESS, host.events.await(BoardEvent.class));
        host.events.idle();
        assertFalse(host.service.getBoardManager().containsBoard(board(screen), UserCollectedBoard.class));
        assertTrue(shadowOf(screen).getOptionsMenu().findItem(R.id.menu_collect_board).isVisible());

        // Logged back in as the creator, the user sees neither menu item on the board.
        host.service.getLoginManager().logoutLocal();
        host.logIn("13910000013");
        menu = shadowOf(openBoard(name).get()).getOptionsMenu();
        assertFalse(menu.findItem(R.id.menu_collect_board).isVisible());
        assertFalse(menu.findItem(R.id.menu_remove_collect_board).isVisible());
    }

    @Test
    public void theCreatorNameOpensTheCreatorsProfile() {
        String name = board("13910000015", "创建者" + System.nanoTime());
        BaseNotesOnBoardActivity screen = openBoard(name).get();
        // Tapping the creator's name starts the profile screen, with the creator's id in the
        // userid extra.
        screen.findViewById(R.id.tv_board_creator_name).performClick();
        Intent profile = shadowOf(screen).getNextStartedActivity();
        assertEquals(PersonalInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(board(screen).getCreatorId(), profile.getStringExtra("userid"));

        PersonalInfoActivity creator = Robolectric.buildActivity(PersonalInfoActivity.class, profile).setup().get();
        // Thirty rounds of idling let the profile load its boards before the list is read.
        for (int i = 0; i < 30; i++) {
            host.events.idle();
        }
        RecyclerView boards = null;
        for (Fragment page : creator.getSupportFragmentManager().getFragments()) {
            if (page instanceof PersonalBoardFragment) {
                boards = (RecyclerView) page.getView().findViewById(R.id.recycler_view);
            }
        }
        // The list is laid out at 480 by 800 so the first row has a view holder to tap.
        boards.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        boards.layout(0, 0, 480, 800);
        View row = boards.findViewHolderForAdapterPosition(0).itemView;
        // Tapping the address opens a popup that shows the board's address. Tapping the row starts
        // the board screen with the board in its BOARD_KEY extra.
        row.findViewById(R.id.tv_board_addr).performClick();
        assertEquals("福田区", ((TextView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_comm_textview)).getText().toString());
        row.performClick();
        assertEquals(name, ((IBlackBoard) shadowOf(creator).getNextStartedActivity().getSerializableExtra("BOARD_KEY")).getName());
    }

    @Test
    public void aNotePostedFromTheBoardShowsOnIt() {
        String name = board("13910000016", "发纸条" + System.nanoTime());
        host.signUp("13910000017", true);
        ActivityController<BaseNotesOnBoardActivity> screen = openBoard(name);
        // The board screen's "+" starts the wizard with the create.note action and the board
        // already set, so the note is sent with no board to choose.
        screen.get().findViewById(R.id.fab_add_btn).performClick();
        Intent create = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals("com.obletix.publicnote.android.create.note", create.getAction());
        assertEquals(name, ((IBlackBoard) create.getSerializableExtra("BOARD_BUNDLE_KEY")).getName());

        // The board screen is paused while the wizard runs. It is resumed afterwards, and the new
        // note then shows in its list.
        screen.pause();
        AddBoardOrNoteActivity add = Robolectric.buildActivity(AddBoardOrNoteActivity.class, create).setup().get();
        host.events.idle();
        ((EditText) add.findViewById(R.id.et_note_bcn)).setText("second on " + name);
        add.findViewById(R.id.btn_complete_bcn).performClick();
        // Runs the queued service work, then idles 50 rounds for the note to reach the server and
        // the wizard to finish.
        host.runAddBoardOrNoteIntents();
        for (int i = 0; i < 50; i++) {
            host.events.idle();
        }
        assertTrue(add.isFinishing());
        screen.resume();
        host.events.idle();
        assertTrue(noteShown(screen.get(), "second on " + name));
    }

    @Test
    public void aBoardOpenedByAnIdThatFailsToLoadTakesAPullToRefresh() {
        host.signUp("13910000019", true);
        // The screen is opened with only a board id, "gone", that fails to load. A pull to refresh
        // after that must leave the spinner stopped.
        BaseNotesOnBoardActivity screen = Robolectric.buildActivity(BaseNotesOnBoardActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BaseNotesOnBoardActivity.class).putExtra("BOARD_ID_KEY", "gone"))
                .setup().get();
        assertEquals(CommType.FAIL, host.events.await(BoardLoadedEvent.class).type);
        host.events.idle();
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) screen.findViewById(R.id.refresh_layout);
        host.pullToRefresh(refresh);
        assertFalse(refresh.isRefreshing());
    }

    private static IBlackBoard board(BaseNotesOnBoardActivity screen) {
        return (IBlackBoard) screen.getIntent().getSerializableExtra("BOARD_KEY");
    }

    private static boolean noteShown(BaseNotesOnBoardActivity screen, String content) {
        NoteAdapter adapter = (NoteAdapter) ((RecyclerView) screen.findViewById(R.id.lv_notes)).getAdapter();
        // Scans the adapter's data entries for a note with exactly this content.
        for (int i = 0; i < adapter.getDataCount(); i++) {
            if (content.equals(adapter.getItem(i).getContent())) {
                return true;
            }
        }
        return false;
    }

    /** From the start to the nearby boards, then a tap on the board's row. */
    private ActivityController<BaseNotesOnBoardActivity> openBoard(String name) {
        // Runs the splash screen into the main screen, switches to the boards page, and picks the
        // nearby tab. It then idles 50 rounds so the nearby list can fill.
        Robolectric.buildActivity(SplashActivity.class).setup();
        MainActivity main = host.next(MainActivity.class);
        ((ViewPager) main.findViewById(R.id.vp_main_pages)).setCurrentItem(1);
        host.events.idle();
        ((RadioButton) main.findViewById(R.id.rb_near_board)).performClick();
        for (int i = 0; i < 50; i++) {
            host.events.idle();
        }
        RecyclerView list = null;
        for (Fragment square : main.getSupportFragmentManager().getFragments()) {
            if (square instanceof BoardSquareFragment) {
                // The nearby list lives in a child fragment of the board square, found by its
                // simple class name as the tag.
                Fragment near = square.getChildFragmentManager().findFragmentByTag(NearBoardFragment.class.getSimpleName());
                list = (RecyclerView) near.getView().findViewById(R.id.recycler_view);
            }
        }
        BaseBoardAdapter adapter = (BaseBoardAdapter) list.getAdapter();
        int row = 0;
        // Finds the board's row in adapter order, then scrolls to it so the layout below creates
        // that row's holder.
        while (!name.equals(adapter.getItem(row).getName())) {
            row++;
        }
        list.scrollToPosition(row);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(BaseNotesOnBoardActivity.class.getName(), opened.getComponent().getClassName());
        // The tap starts the board screen, which is built from that intent and given 30 rounds of
        // idling to load its notes.
        ActivityController<BaseNotesOnBoardActivity> screen = Robolectric.buildActivity(BaseNotesOnBoardActivity.class, opened).setup();
        for (int i = 0; i < 30; i++) {
            host.events.idle();
        }
        return screen;
    }

    /** A board with its first note, created by a new user through the app's intent service. */
    private String board(String phone, String name) {
        // The board's first note reads "first on " plus its name, which the tests look for.
        // Logging out afterwards leaves each test to pick who, if anyone, is signed in.
        host.postBoard(host.signUp(phone, true), name, "first on " + name);
        host.service.getLoginManager().logoutLocal();
        return name;
    }
}
