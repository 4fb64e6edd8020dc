package com.obletix.publicnote.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.obletix.publicnote.android.R;
import com.obletix.publicnote.android.TestHost;
import com.obletix.publicnote.android.NoteServer.AddBoardOrNoteIntentService;
import com.obletix.publicnote.android.events.BoardInfoEvent;
import com.obletix.publicnote.android.events.NoteInfoEvent;
import com.obletix.publicnote.android.events.OauthLoginEvent;
import com.obletix.publicnote.android.fragments.BoardSquareFragment;
import com.obletix.publicnote.android.fragments.ChooseBoardFragment;
import com.obletix.publicnote.android.fragments.NoteSquareFragment;
import com.obletix.publicnote.android.restful.inentities.InBoardInfo;
import com.obletix.publicnote.android.restful.outentities.OutBoardInfo;
import com.obletix.publicnote.android.restful.outentities.OutLocation;
import com.obletix.publicnote.android.restful.outentities.OutNoteInfo;
import com.obletix.publicnote.android.utils.AppPreferences;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AddBoardOrNoteActivityTest {
    @Rule
    public final TestHost host = new TestHost();

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The main screen of a user who signed up with the phone, as the app starts. */
    private MainActivity start(String phone) {
        host.signUp(phone, true);
        Robolectric.buildActivity(SplashActivity.class).setup();
        host.events.await(OauthLoginEvent.class);
        return host.next(MainActivity.class);
    }

    /** Taps the "+" of the page (0 notes, 1 boards) and opens the wizard the app asked for by its action. */
    private AddBoardOrNoteActivity add(MainActivity main, int page, String action) {
        ((ViewPager) main.findViewById(R.id.vp_main_pages)).setCurrentItem(page);
        host.events.idle();
        for (Fragment square : main.getSupportFragmentManager().getFragments()) {
            if ((page == 0 ? NoteSquareFragment.class : BoardSquareFragment.class).isInstance(square)) {
                square.getView().findViewById(R.id.fab_add_btn).performClick();
            }
        }
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(action, started.getAction());
        return Robolectric.buildActivity(AddBoardOrNoteActivity.class, started).setup().get();
    }

    private static View item(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static View labelOf(GridView grid, String label) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View view = grid.getAdapter().getView(i, null, grid);
            if (label.equals(text(view, R.id.tv_default_label))) {
                grid.performItemClick(view, i, i);
                return view;
            }
        }
        throw new AssertionError("no label " + label);
    }

    private InBoardInfo boardNamed(String name) throws Exception {
        OutLocation here = host.service.getLocationManager().getLocation();
        List<InBoardInfo> boards = host.service.getBoardManager().getApi().querySquareBoards(here, java.util.Collections.singletonMap("limit", 50)).getEntities();
        for (InBoardInfo board : boards) {
            if (name.equals(board.getName())) {
                return board;
            }
        }
        return null;
    }

    @Test
    public void aNewBoardAtAPlaceFoundByItsLabelWithItsFirstNote() throws Exception {
        MainActivity main = start("13920000001");
        AddBoardOrNoteActivity wizard = add(main, 1, "com.obletix.publicnote.android.create.board");

        GridView labels = (GridView) wizard.findViewById(R.id.gv_cbb);
        assertEquals("自定义", text(labels.getAdapter().getView(labels.getAdapter().getCount() - 1, null, labels), R.id.tv_default_label));
        labelOf(labels, "旅游");
        host.events.idle();
        RecyclerView places = (RecyclerView) wizard.findViewById(R.id.lv_pois);
        View park = item(places, 0);
        assertEquals("莲花山公园", text(park, R.id.tv_poiname_sp));
        park.performClick();
        host.events.idle();
        assertEquals("莲花山公园", text(wizard.getWindow().getDecorView(), R.id.tv_selected_board_name));

        wizard.findViewById(R.id.btn_sendnote_bss).performClick();
        host.events.idle();
        assertEquals("莲花山公园", text(wizard.getWindow().getDecorView(), R.id.tv_info_blacklocation_bcn));
        ((TextView) wizard.findViewById(R.id.et_note_bcn)).setText("山顶见");
        wizard.findViewById(R.id.btn_complete_bcn).performClick();
        host.runAddBoardOrNoteIntents();
        assertEquals("莲花山公园", host.events.await(BoardInfoEvent.class).boardInfo.getName());
        host.events.await(AddBoardOrNoteActivity.AddBoardType.class);
        host.events.await(NoteInfoEvent.class);
        host.events.await(AddBoardOrNoteActivity.AddNoteType.class);
        assertTrue(wizard.isFinishing());
        InBoardInfo created = boardNamed("莲花山公园");
        assertEquals("poi-109", created.getPoiUid());
        assertEquals(Long.valueOf(1), created.getNoteCount());
    }

    /** A board of the user at the place, made as the app makes it, with its first note. */
    private void boardAt(String poiUid, String name) {
        OutLocation here = host.service.getLocationManager().getLocation();
        OutBoardInfo board = new OutBoardInfo();
        board.setCreatorId(AppPreferences.getInstance().getAccountKey());
        board.setName(name);
        board.setAddr("福田区");
        board.setLabel("旅游");
        board.setPoiUid(poiUid);
        board.setLocation(here);
        OutNoteInfo note = new OutNoteInfo();
        note.setCreatorId(board.getCreatorId());
        note.setContent("first");
        AddBoardOrNoteIntentService.startAddBoardNote(RuntimeEnvironment.getApplication(), board, note);
        host.runAddBoardOrNoteIntents();
        host.events.await(NoteInfoEvent.class);
    }

    /** The board in the list of boards to choose, once the app has listed it: its name, then its count of notes. */
    private View boardItem(RecyclerView list, String name) {
        for (int tries = 0; tries < 100; tries++) {
            host.events.idle();
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                View view = item(list, i);
                if (view.findViewById(R.id.tv_choose_board_name) != null && text(view, R.id.tv_choose_board_name).equals(name)) {
                    return view;
                }
            }
        }
        throw new AssertionError("no board " + name);
    }

    @Test
    public void aNoteWrittenFirstIsPostedOnTheNearbyBoardChosenAndConfirmed() throws Exception {
        MainActivity main = start("13920000002");
        boardAt("poi-104", "市民中心");
        AddBoardOrNoteActivity wizard = add(main, 0, "com.obletix.publicnote.android.create.note");

        ((TextView) wizard.findViewById(R.id.et_note_bcn)).setText("周末有音乐会");
        wizard.findViewById(R.id.btn_choose_board_bcn).performClick();
        boardItem((RecyclerView) wizard.findViewById(R.id.lv_boards), "市民中心(1)").performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.events.idle();
        host.runAddBoardOrNoteIntents();
        host.events.await(AddBoardOrNoteActivity.AddNoteType.class);
        assertTrue(wizard.isFinishing());
        assertEquals(Long.valueOf(2), boardNamed("市民中心").getNoteCount());
    }

    @Test
    public void anEmptyNoteIsRefusedAndAFailedOneReturnsToItsPage() throws Exception {
        MainActivity main = start("13920000003");
        boardAt("poi-104", "市民中心");
        AddBoardOrNoteActivity wizard = add(main, 0, "com.obletix.publicnote.android.create.note");

        wizard.findViewById(R.id.btn_choose_board_bcn).performClick();
        Dialog tips = ShadowDialog.getLatestDialog();
        assertTrue(tips.isShowing());
        tips.findViewById(R.id.btn_add_note_ok).performClick();
        assertFalse(tips.isShowing());
        assertNull(wizard.findViewById(R.id.lv_boards));

        ((TextView) wizard.findViewById(R.id.et_note_bcn)).setText("不会成功");
        wizard.findViewById(R.id.btn_choose_board_bcn).performClick();
        boardItem((RecyclerView) wizard.findViewById(R.id.lv_boards), "市民中心(1)").performClick();
        host.server.refuse(AppPreferences.getInstance().getAccountKey());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.events.idle();
        host.runAddBoardOrNoteIntents();
        host.events.await(ChooseBoardFragment.BoardNoteEvent.class);
        host.events.idle();
        assertEquals("不会成功", text(wizard.getWindow().getDecorView(), R.id.et_note_bcn));
        assertEquals("市民中心", text(wizard.getWindow().getDecorView(), R.id.tv_info_blacklocation_bcn));
        assertFalse(wizard.isFinishing());
    }
}
