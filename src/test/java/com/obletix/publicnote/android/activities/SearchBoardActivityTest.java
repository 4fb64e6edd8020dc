/*
 * Robolectric tests of board search: boards are first created through the app's board manager
 * under a unique key, then the search screen is driven by typing the key and firing the keyboard's
 * search action. Results land in a RecyclerView whose BaseBoardAdapter is inspected for counts,
 * and a row is clicked only after a forced layout so its view holder exists. The second test
 * checks paging, with 25 results first and 26 after scrolling to the end. It also checks the
 * dialog shown when nothing matches, whose two buttons either keep the screen with its empty
 * layout or finish it.
 */
package com.obletix.publicnote.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.obletix.publicnote.android.R;
import com.obletix.publicnote.android.TestHost;
import com.obletix.publicnote.android.adapter.BaseBoardAdapter;
import com.obletix.publicnote.android.dao.entities.UserAccount;
import com.obletix.publicnote.android.entities.IBlackBoard;
import com.obletix.publicnote.android.restful.outentities.OutBoardInfo;
import com.obletix.publicnote.android.restful.outentities.OutLocation;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class SearchBoardActivityTest {
    @Rule
    public final TestHost host = new TestHost();

    @Test
    public void aKeywordFindsTheBoardAndItsRowOpensIt() {
        // System.nanoTime makes the key match only the boards this test creates.
        String key = "搜" + System.nanoTime();
        // Board 0 is named key + " 0", the name the opened intent must carry below.
        boards("13910000021", key, 1);
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The pager is moved to index 1 and the loop idled before the search menu item is clicked,
        // the same way the board square test reaches its page.
        MainActivity main = host.next(MainActivity.class);
        ((ViewPager) main.findViewById(R.id.vp_main_pages)).setCurrentItem(1);
        host.events.idle();
        shadowOf(main).clickMenuItem(R.id.menu_search_board);
        SearchBoardActivity search = host.next(SearchBoardActivity.class);

        search(search, key);
        RecyclerView list = (RecyclerView) search.findViewById(R.id.recycler_view);
        // Before any result arrives the list may have no adapter, which counts as zero found
        // rather than failing on a null cast.
        assertEquals(1, list.getAdapter() == null ? 0 : ((BaseBoardAdapter) list.getAdapter()).getDataCount());
        // Rows only get view holders after a measure and layout pass, so without it
        // findViewHolderForAdapterPosition(0) would return null.
        layout(list);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent opened = shadowOf(search).getNextStartedActivity();
        assertEquals(BaseNotesOnBoardActivity.class.getName(), opened.getComponent().getClassName());
        // The board travels as a Serializable extra under BOARD_KEY, and its name shows the
        // clicked row was the searched board.
        assertEquals(key + " 0", ((IBlackBoard) opened.getSerializableExtra("BOARD_KEY")).getName());
    }

    @Test
    public void resultsComeByPagesAndNoResultOffersTheFilterDialog() {
        String key = "页" + System.nanoTime();
        // 26 boards is one more than the first page of 25, so the 26th appears only after
        // scrolling to the end.
        boards("13910000022", key, 26);
        // Here the search screen is built directly rather than through the main screen's menu.
        SearchBoardActivity search = Robolectric.buildActivity(SearchBoardActivity.class).setup().get();
        host.events.idle();
        search(search, key);
        RecyclerView list = (RecyclerView) search.findViewById(R.id.recycler_view);
        BaseBoardAdapter adapter = (BaseBoardAdapter) list.getAdapter();
        assertEquals(25, adapter.getDataCount());
        scrollToEnd(list);
        assertEquals(26, adapter.getDataCount());

        // A fresh random key matches nothing, which brings up the filter dialog.
        search(search, "无此" + System.nanoTime());
        Dialog filter = ShadowDialog.getLatestDialog();
        assertTrue(filter.isShowing());
        // The tip text repeats the searched word, so it must contain the key's prefix.
        assertTrue(((TextView) filter.findViewById(R.id.tv_search_board_tips)).getText().toString().contains("无此"));
        // The filter button dismisses the dialog, shows the empty layout and leaves the activity
        // running.
        filter.findViewById(R.id.btn_search_board_filter).performClick();
        assertFalse(filter.isShowing());
        assertEquals(View.VISIBLE, search.findViewById(R.id.empty_layout).getVisibility());
        assertFalse(search.isFinishing());

        // The earlier dialog reference is clicked again, so this relies on the activity showing
        // that same dialog for the second empty result.
        search(search, "无此" + System.nanoTime());
        filter.findViewById(R.id.btn_search_board_cancel).performClick();
        // Cancel, unlike filter, finishes the screen.
        assertTrue(search.isFinishing());
    }

    /**
     * onEditorAction with IME_ACTION_SEARCH reaches the field's editor action listener as a
     * keyboard search would, then the loop idles 50 times so the request and any work it posts can
     * finish.
     */
    private void search(SearchBoardActivity search, String key) {
        EditText input = (EditText) search.findViewById(R.id.et_search_board);
        input.setText(key);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        for (int i = 0; i < 50; i++) {
            host.events.idle();
        }
    }

    /**
     * Gives the list a fixed 480 by 800 pixel size so RecyclerView lays out its children.
     */
    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    /** The user flings the list to its end: it scrolls there, then comes to rest. */
    private void scrollToEnd(RecyclerView list) {
        // The first layout gives the list a size; scrollToPosition only takes effect on the next
        // layout, hence the second one.
        layout(list);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        layout(list);
        try {
            // RecyclerView.setScrollState is private and ignores a call that leaves the state
            // unchanged, so it is reached by reflection and set to dragging first, making the
            // switch to idle reach the scroll listeners as a fling coming to rest.
            Method state = RecyclerView.class.getDeclaredMethod("setScrollState", int.class);
            state.setAccessible(true);
            state.invoke(list, RecyclerView.SCROLL_STATE_DRAGGING);
            state.invoke(list, RecyclerView.SCROLL_STATE_IDLE);
        } catch (ReflectiveOperationException e) {
            // A missing method means the test setup itself is broken, so it is rethrown unchecked.
            throw new IllegalStateException(e);
        }
        for (int i = 0; i < 50; i++) {
            host.events.idle();
        }
    }

    /** Boards named key + " " + i, created by a new user through the app's BoardManager. */
    private void boards(String phone, String key, int count) {
        UserAccount creator = host.signUp(phone, true);
        for (int i = 0; i < count; i++) {
            // Every board gets the same coordinates and address; only the name and the poiUid
            // differ, both by index, so each board is distinct.
            OutLocation here = new OutLocation();
            here.setLat(22.5431);
            here.setLng(114.0579);
            OutBoardInfo board = new OutBoardInfo();
            board.setCreatorId(creator.getUserId());
            board.setName(key + " " + i);
            board.setAddr("福田区");
            board.setLabel("park");
            board.setPoiUid("poi-" + key + i);
            board.setLocation(here);
            host.service.getBoardManager().createBoard(board);
        }
        // The creator is logged out locally before the screens under test are opened.
        host.service.getLoginManager().logoutLocal();
    }
}
