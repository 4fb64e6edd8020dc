/*
 * Robolectric tests cover MyBoardsActivity, which the profile page opens in two modes: boards the
 * user created and boards the user collected. openFromMe runs the splash login, moves to the third
 * main page, taps the given entry, and builds the activity from the intent that tap started. names
 * reads the board names of the rows on screen. The tests check titles, list content and order,
 * refresh, and opening a board's notes. They also check that a collection removed while the screen
 * is paused is gone after resume.
 */
package com.obletix.publicnote.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.obletix.publicnote.android.R;
import com.obletix.publicnote.android.TestHost;
import com.obletix.publicnote.android.dao.entities.UserAccount;
import com.obletix.publicnote.android.events.BoardEvent;
import com.obletix.publicnote.android.events.BoardListRefreshEvent;
import com.obletix.publicnote.android.events.OauthLoginEvent;
import com.obletix.publicnote.android.restful.inentities.InBoardInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyBoardsActivityTest {
    @Rule
    public final TestHost host = new TestHost();

    @Test
    public void myCreatedBoardsListTheBoardsIMadeAndABoardOpensItsNotes() {
        UserAccount me = host.signUp("13940000001", true);
        host.postBoard(me, "东湖书屋", "first on 东湖书屋");

        MyBoardsActivity boards = openFromMe(R.id.tv_my_created_board).get();
        assertEquals(boards.getString(R.string.mba_title_created), ((TextView) boards.findViewById(R.id.tv_center_title)).getText().toString());
        RecyclerView list = (RecyclerView) boards.findViewById(R.id.recycler_view);
        assertEquals(Arrays.asList("东湖书屋"), names(list));
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) boards.findViewById(R.id.refresh_layout);
        // After a pull to refresh, the BoardListRefreshEvent and one idle must stop the spinner
        // and leave the same single board listed.
        host.pullToRefresh(refresh);
        host.events.await(BoardListRefreshEvent.class);
        host.events.idle();
        assertFalse(refresh.isRefreshing());
        assertEquals(Arrays.asList("东湖书屋"), names(list));

        // Tapping a row's base layout is expected to start BaseNotesOnBoardActivity.
        list.getChildAt(0).findViewById(R.id.rl_viewitem_base_board).performClick();
        host.next(BaseNotesOnBoardActivity.class);
    }

    @Test
    public void myCollectedBoardsListWhatICollectedAndABoardUncollectedElsewhereLeaves() {
        UserAccount owner = host.signUp("13940000002", true);
        InBoardInfo kept = host.postBoard(owner, "珞珈茶社", "first on 珞珈茶社");
        InBoardInfo dropped = host.postBoard(owner, "汉街书店", "first on 汉街书店");
        host.service.getLoginManager().logoutLocal();
        UserAccount me = host.signUp("13940000003", true);
        // Each collection is confirmed by its own BoardEvent before the next one starts, so both
        // are stored before the screen loads.
        host.service.getBoardManager().collectBoard(kept, me.getUserId());
        assertEquals(BoardEvent.COLLECTION_SUCCESS, host.events.await(BoardEvent.class));
        host.service.getBoardManager().collectBoard(dropped, me.getUserId());
        assertEquals(BoardEvent.COLLECTION_SUCCESS, host.events.await(BoardEvent.class));

        ActivityController<MyBoardsActivity> boards = openFromMe(R.id.tv_my_collected_board);
        assertEquals(boards.get().getString(R.string.mba_title_collected), ((TextView) boards.get().findViewById(R.id.tv_center_title)).getText().toString());
        RecyclerView list = (RecyclerView) boards.get().findViewById(R.id.recycler_view);
        // The board collected second, dropped, is listed first, so the expected order is the
        // reverse of collection order.
        assertEquals(Arrays.asList("汉街书店", "珞珈茶社"), names(list));

        // The collection is removed while the screen is paused, as if from another screen, and
        // resume must reload the list without it.
        boards.pause();
        host.service.getBoardManager().deleteCollection(dropped.getBoardId(), me.getUserId());
        assertEquals(BoardEvent.DEL_COLLECTION_SUCCESS, host.events.await(BoardEvent.class));
        boards.resume();
        host.events.idle();
        assertEquals(Arrays.asList("珞珈茶社"), names(list));
    }

    private ActivityController<MyBoardsActivity> openFromMe(int entry) {
        Robolectric.buildActivity(SplashActivity.class).setup();
        host.events.await(OauthLoginEvent.class);
        MainActivity main = host.next(MainActivity.class);
        ((ViewPager) main.findViewById(R.id.vp_main_pages)).setCurrentItem(2);
        host.events.idle();
        main.findViewById(entry).performClick();
        // Twenty idle passes let the tap's work settle before the started intent is read.
        for (int i = 0; i < 20; i++) {
            host.events.idle();
        }
        // Robolectric records the start instead of launching it, so the activity is built from
        // that intent and keeps whatever extras select its mode.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MyBoardsActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<MyBoardsActivity> boards = Robolectric.buildActivity(MyBoardsActivity.class, started).setup();
        for (int i = 0; i < 20; i++) {
            host.events.idle();
        }
        return boards;
    }

    /**
     * Only laid-out rows that have a tv_board_name view are read, so the list reflects what is on
     * screen.
     */
    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.tv_board_name);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }
}
