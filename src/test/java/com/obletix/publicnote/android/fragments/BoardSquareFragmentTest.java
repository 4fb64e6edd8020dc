/*
 * Robolectric tests of the board square on the main screen's page at index 1, with its nearby and
 * hot board lists. Boards are created beforehand, each by a freshly signed-up user who is then
 * logged out, either through AddBoardOrNoteIntentService together with a first note or directly
 * through the board manager. boardSquare opens the page through the splash screen. boardList picks
 * a list by its radio button and digs the list fragment out of nested fragment managers. row and
 * item find a board by name in the adapter and as a laid-out view, and paging is driven by
 * scrollToEnd, which imitates the end of a fling.
 */
package com.obletix.publicnote.android.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.obletix.publicnote.android.R;
import com.obletix.publicnote.android.TestHost;
import com.obletix.publicnote.android.NoteServer.AddBoardOrNoteIntentService;
import com.obletix.publicnote.android.activities.BaseNotesOnBoardActivity;
import com.obletix.publicnote.android.adapter.BaseBoardAdapter;
import com.obletix.publicnote.android.activities.MainActivity;
import com.obletix.publicnote.android.activities.SplashActivity;
import com.obletix.publicnote.android.dao.entities.UserAccount;
import com.obletix.publicnote.android.entities.IBlackBoard;
import com.obletix.publicnote.android.events.BoardInfoEvent;
import com.obletix.publicnote.android.restful.outentities.OutBoardInfo;
import com.obletix.publicnote.android.restful.outentities.OutLocation;
import com.obletix.publicnote.android.restful.outentities.OutNoteInfo;
import com.obletix.publicnote.android.widgets.LoadMoreState;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class BoardSquareFragmentTest {
    @Rule
    public final TestHost host = new TestHost();

    @Test
    public void nearbyBoardsShowTheBoardsAroundAndRefresh() {
        // nanoTime gives a name no other board shares, so row finds exactly this board.
        String first = board("13910000001", "近处看板" + System.nanoTime());
        BaseBoardFragment list = boardList(boardSquare(), R.id.rb_near_board, NearBoardFragment.class);
        assertTrue(row(list, first) >= 0);
        // With at least one board listed, the empty layout stays hidden.
        assertEquals(View.GONE, list.getView().findViewById(R.id.empty_layout).getVisibility());

        String second = board("13910000002", "近处看板" + System.nanoTime());
        // A board created after the list loaded is absent until the list is refreshed.
        assertEquals(-1, row(list, second));
        host.pullToRefresh(list.refreshLayout);
        for (int i = 0; i < 50; i++) {
            host.events.idle();
        }
        assertTrue(row(list, second) >= 0);
        // The refresh indicator is off again after the reload.
        assertFalse(list.refreshLayout.isRefreshing());
    }

    @Test
    public void nearbyBoardsComeByPagesOfTwentyFive() {
        UserAccount creator = host.signUp("13910000005", true);
        String prefix = "页" + System.nanoTime();
        // 25 boards, one full page, all at the shared location.
        for (int i = 0; i < 25; i++) {
            host.service.getBoardManager().createBoard(boardInfo(creator, prefix + " " + i));
        }
        host.service.getLoginManager().logoutLocal();
        BaseBoardFragment list = boardList(boardSquare(), R.id.rb_near_board, NearBoardFragment.class);
        host.pullToRefresh(list.refreshLayout);
        for (int i = 0; i < 50; i++) {
            host.events.idle();
        }
        BaseBoardAdapter adapter = (BaseBoardAdapter) list.recyclerView.getAdapter();
        assertEquals(25, adapter.getDataCount());

        scrollToEnd(list.recyclerView);
        // Reaching the end loads one more board, giving 26; a second scroll finds nothing more,
        // leaving the count at 26 and the load-more state at END.
        assertEquals(26, adapter.getDataCount());
        scrollToEnd(list.recyclerView);
        assertEquals(26, adapter.getDataCount());
        assertEquals(LoadMoreState.END, list.refreshLayout.getLoadMoreState());
    }

    @Test
    public void hotBoardsListTheBoardsWithNotes() {
        String name = board("13910000003", "热门看板" + System.nanoTime());
        BaseBoardFragment list = boardList(boardSquare(), R.id.rb_hot_board, HotBoardFragment.class);
        // The newly created board with its note is expected in the first row of the hot boards.
        assertEquals(0, row(list, name));
    }

    @Test
    public void aBoardRowShowsItsAddressAndOpensTheBoard() {
        String name = board("13910000004", "地址看板" + System.nanoTime());
        MainActivity main = boardSquare();
        BaseBoardFragment list = boardList(main, R.id.rb_near_board, NearBoardFragment.class);
        // item scrolls to the board's row and lays the list out so its view exists.
        View item = item(list, row(list, name));

        item.findViewById(R.id.tv_board_addr).performClick();
        // The address popup repeats the address set in boardInfo, the fixed district text followed
        // by the board name.
        assertEquals("福田区" + name, ((TextView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_comm_textview)).getText().toString());

        item.performClick();
        // The main activity starts the board screen, with the board itself as a Serializable extra
        // under BOARD_KEY.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(BaseNotesOnBoardActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(name, ((IBlackBoard) opened.getSerializableExtra("BOARD_KEY")).getName());
    }

    /**
     * The board square is the main pager's page at index 1; idling after switching lets it attach
     * its fragments.
     */
    private MainActivity boardSquare() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        MainActivity main = host.next(MainActivity.class);
        ((ViewPager) main.findViewById(R.id.vp_main_pages)).setCurrentItem(1);
        host.events.idle();
        return main;
    }

    /**
     * radio selects the list, and page names the fragment class whose simple name is its tag.
     */
    private BaseBoardFragment boardList(MainActivity main, int radio, Class<?> page) {
        ((RadioButton) main.findViewById(radio)).performClick();
        for (int i = 0; i < 50; i++) {
            host.events.idle();
        }
        // The list sits three fragments deep: the BoardSquareFragment holds a fragment tagged with
        // the page's simple name, which holds the BaseBoardFragment tagged with its own simple
        // name.
        for (android.support.v4.app.Fragment square : main.getSupportFragmentManager().getFragments()) {
            if (square instanceof BoardSquareFragment) {
                android.support.v4.app.Fragment owner = square.getChildFragmentManager().findFragmentByTag(page.getSimpleName());
                return (BaseBoardFragment) owner.getChildFragmentManager().findFragmentByTag(BaseBoardFragment.class.getSimpleName());
            }
        }
        // Reached only if no BoardSquareFragment is attached to the main activity.
        throw new AssertionError("no board square");
    }

    /**
     * Returns the adapter position of the board with that name, or -1 when the loaded data holds
     * none.
     */
    private static int row(BaseBoardFragment list, String name) {
        BaseBoardAdapter adapter = (BaseBoardAdapter) list.recyclerView.getAdapter();
        for (int i = 0; i < adapter.getDataCount(); i++) {
            if (name.equals(adapter.getItem(i).getName())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * A view holder exists only for laid-out rows, so the list scrolls to the row and is measured
     * and laid out at 480 by 800 first; without that, holder would be null.
     */
    private View item(BaseBoardFragment list, int row) {
        list.recyclerView.scrollToPosition(row);
        list.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.recyclerView.layout(0, 0, 480, 800);
        RecyclerView.ViewHolder holder = list.recyclerView.findViewHolderForAdapterPosition(row);
        return holder.itemView;
    }

    /** The user flings the list to its end: it scrolls there, then comes to rest. */
    private void scrollToEnd(RecyclerView list) {
        // scrollToPosition takes effect at the following layout pass.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        try {
            // The same reflection on private setScrollState: moving to dragging first makes the
            // later move to idle a real change, reported to the scroll listeners as a fling coming
            // to rest, which the tests expect to load the next page.
            Method state = RecyclerView.class.getDeclaredMethod("setScrollState", int.class);
            state.setAccessible(true);
            state.invoke(list, RecyclerView.SCROLL_STATE_DRAGGING);
            state.invoke(list, RecyclerView.SCROLL_STATE_IDLE);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // Fifty idle passes let the page request and the work it posts finish.
        for (int i = 0; i < 50; i++) {
            host.events.idle();
        }
    }

    /** A board with its first note, created by a new user through the app's intent service. */
    private String board(String phone, String name) {
        // Each board gets its own creator account, signed up here.
        UserAccount creator = host.signUp(phone, true);
        AddBoardOrNoteIntentService.startAddBoardNote(RuntimeEnvironment.getApplication(), boardInfo(creator, name),
                noteInfo(creator, "first on " + name));
        // The service's queued intents are run by host, and BoardInfoEvent marks the board as
        // created.
        host.runAddBoardOrNoteIntents();
        host.events.await(BoardInfoEvent.class);
        // The creator is logged out so the lists are then viewed with no account.
        host.service.getLoginManager().logoutLocal();
        return name;
    }

    /**
     * All boards share the same coordinates; the address and poiUid are built from the name, so
     * each board has its own.
     */
    private static OutBoardInfo boardInfo(UserAccount creator, String name) {
        OutLocation here = new OutLocation();
        here.setLat(22.5431);
        here.setLng(114.0579);
        OutBoardInfo board = new OutBoardInfo();
        board.setCreatorId(creator.getUserId());
        board.setName(name);
        board.setAddr("福田区" + name);
        board.setLabel("park");
        board.setPoiUid("poi-" + name);
        board.setLocation(here);
        return board;
    }

    /**
     * Only the creator and the text are set on the first note.
     */
    private static OutNoteInfo noteInfo(UserAccount creator, String content) {
        OutNoteInfo note = new OutNoteInfo();
        note.setCreatorId(creator.getUserId());
        note.setContent(content);
        return note;
    }
}
