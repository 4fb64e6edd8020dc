package com.obletix.publicnote.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.obletix.publicnote.android.R;
import com.obletix.publicnote.android.TestHost;
import com.obletix.publicnote.android.NoteServer.AddBoardOrNoteIntentService;
import com.obletix.publicnote.android.dao.entities.UserAccount;
import com.obletix.publicnote.android.events.BoardInfoEvent;
import com.obletix.publicnote.android.events.OauthLoginEvent;
import com.obletix.publicnote.android.restful.outentities.OutBoardInfo;
import com.obletix.publicnote.android.restful.outentities.OutLocation;
import com.obletix.publicnote.android.restful.outentities.OutNoteInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public final TestHost host = new TestHost();

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void threePagesEachWithItsToolbar() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        MainActivity main = host.next(MainActivity.class);

        TabLayout tabs = (TabLayout) main.findViewById(R.id.tl_main_tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals(main.getString(R.string.main_tab_board_square), text(tabs.getTabAt(1).getCustomView(), R.id.tv_main_tab_title));
        assertNotNull(main.findViewById(R.id.rb_near_note));

        ViewPager pages = (ViewPager) main.findViewById(R.id.vp_main_pages);
        pages.setCurrentItem(1);
        host.events.idle();
        assertNotNull(main.findViewById(R.id.rb_near_board));
        pages.setCurrentItem(2);
        host.events.idle();
        assertEquals(main.getString(R.string.ma_title_login), text(main.getWindow().getDecorView(), R.id.tv_center_title));
    }

    @Test
    public void theBadgeCountsTheNotesOthersPostedOnMyBoard() {
        UserAccount mine = host.signUp("13800000021", true);
        OutLocation here = new OutLocation();
        here.setLat(22.54);
        here.setLng(114.05);
        OutBoardInfo board = new OutBoardInfo();
        board.setCreatorId(mine.getUserId());
        board.setName("福田公园");
        board.setAddr("福田区");
        board.setLabel("park");
        board.setPoiUid("poi-park");
        board.setLocation(here);
        AddBoardOrNoteIntentService.startAddBoardNote(RuntimeEnvironment.getApplication(), board, note(null, mine, "first"));
        host.runAddBoardOrNoteIntents();
        String boardId = host.events.await(BoardInfoEvent.class).boardInfo.getBoardId();

        host.service.getLoginManager().logoutLocal();
        UserAccount other = host.signUp("13800000022", true);
        AddBoardOrNoteIntentService.startAddNote(RuntimeEnvironment.getApplication(), note(boardId, other, "hello"));
        host.runAddBoardOrNoteIntents();
        host.service.getLoginManager().logoutLocal();
        host.logIn("13800000021");

        Robolectric.buildActivity(SplashActivity.class).setup();
        host.events.await(OauthLoginEvent.class);
        MainActivity main = host.next(MainActivity.class);
        TabLayout tabs = (TabLayout) main.findViewById(R.id.tl_main_tabs);
        assertEquals("1", text(tabs.getTabAt(2).getCustomView(), R.id.tv_main_tab_badge));
    }

    private static OutNoteInfo note(String boardId, UserAccount creator, String content) {
        OutNoteInfo note = new OutNoteInfo();
        note.setBoardId(boardId);
        note.setCreatorId(creator.getUserId());
        note.setContent(content);
        return note;
    }
}
