/*
 * Drives the board and note creation wizard end to end under Robolectric, starting from a
 * signed-up user's main screen and ending at the server's list of boards. The helpers build on
 * each other. start runs the splash screen into MainActivity, and add taps a page's "+" and builds
 * the wizard from the very intent the app started. item, place and boardItem lay out a list so its
 * rows exist, and forResult hands the result of a child screen, such as the image selector or the
 * preview, back to the wizard. Each test checks both the views and what the TestHost server
 * reports. Events of a completed wizard are awaited only after runAddBoardOrNoteIntents has run
 * the queued service work.
 */
package com.obletix.publicnote.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.obletix.publicnote.android.R;
import com.obletix.publicnote.android.TestHost;
import com.obletix.publicnote.android.NoteServer.AddBoardOrNoteIntentService;
import com.obletix.publicnote.android.events.BoardInfoEvent;
import com.obletix.publicnote.android.events.NoteInfoEvent;
import com.obletix.publicnote.android.events.OauthLoginEvent;
import com.obletix.publicnote.android.flowlayout.FlowLayout;
import com.obletix.publicnote.android.fragments.BoardSquareFragment;
import com.obletix.publicnote.android.fragments.ChooseBoardFragment;
import com.obletix.publicnote.android.fragments.NoteSquareFragment;
import com.obletix.publicnote.android.multiimageselector.MultiImageSelectorActivity;
import com.obletix.publicnote.android.restful.inentities.InBoardInfo;
import com.obletix.publicnote.android.restful.outentities.OutBoardInfo;
import com.obletix.publicnote.android.restful.outentities.OutLocation;
import com.obletix.publicnote.android.restful.outentities.OutNoteInfo;
import com.obletix.publicnote.android.utils.AppPreferences;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Collections;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class AddBoardOrNoteActivityTest {
    @Rule
    public final TestHost host = new TestHost();

    /**
     * Finds the view by id under the parent and reads its text. A view of another type fails with
     * a ClassCastException, and a missing one fails with a NullPointerException.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The main screen of a user who signed up with the phone, as the app starts. */
    private MainActivity start(String phone) {
        // The sign-up must come before the splash screen is built, because the test then waits for
        // the login event it leads to before taking the MainActivity started next.
        host.signUp(phone, true);
        Robolectric.buildActivity(SplashActivity.class).setup();
        host.events.await(OauthLoginEvent.class);
        return host.next(MainActivity.class);
    }

    /** Taps the "+" of the page: 0 notes, 1 boards. */
    private void tapAdd(MainActivity main, int page) {
        ((ViewPager) main.findViewById(R.id.vp_main_pages)).setCurrentItem(page);
        // Lets the page switch settle, so that the fragments of the chosen page are in the manager
        // before they are searched.
        host.events.idle();
        for (Fragment square : main.getSupportFragmentManager().getFragments()) {
            // Page 0 matches NoteSquareFragment and any other page matches BoardSquareFragment.
            // Every matching fragment gets the click.
            if ((page == 0 ? NoteSquareFragment.class : BoardSquareFragment.class).isInstance(square)) {
                square.getView().findViewById(R.id.fab_add_btn).performClick();
            }
        }
    }

    /** Taps the "+" of the page and opens the wizard the app asked for by its action. */
    private ActivityController<AddBoardOrNoteActivity> add(MainActivity main, int page, String action) {
        tapAdd(main, page);
        // The app starts the wizard itself. Building the activity from this same intent gives it
        // the action and extras exactly as the app set them.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(String.valueOf(started), action, started.getAction());
        return Robolectric.buildActivity(AddBoardOrNoteActivity.class, started).setup();
    }

    /** The item of the list at the position, once the list is laid out. */
    private static View item(RecyclerView list, int position) {
        // A RecyclerView creates no view holders until it is measured and laid out. This fixes it
        // at 480 by 1600, so only positions that fit in that height return a holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the label of the grid that shows the name. */
    private static void tapLabel(GridView grid, String label) {
        // getView is given no view to reuse, so each call inflates a fresh row. That same row is
        // then clicked, with its position also used as its id.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View view = grid.getAdapter().getView(i, null, grid);
            if (label.equals(text(view, R.id.tv_default_label))) {
                grid.performItemClick(view, i, i);
                return;
            }
        }
        // Reached only when no row of the grid shows the label.
        throw new AssertionError("no label " + label);
    }

    /** The board of the name, as the server lists the boards around. */
    private InBoardInfo boardNamed(String name) {
        OutLocation here = host.service.getLocationManager().getLocation();
        // Asks the server for the boards around the host's current location, limited to 50. A
        // board beyond those 50, or one not found at all, gives null.
        for (InBoardInfo board : host.service.getBoardManager().getApi().querySquareBoards(here, Collections.singletonMap("limit", 50)).getEntities()) {
            if (name.equals(board.getName())) {
                return board;
            }
        }
        return null;
    }

    @Test
    public void aNewBoardAtAPlaceFoundByItsLabelWithItsFirstNote() {
        MainActivity main = start("13920000001");
        // Page 1 is the boards page, and its "+" is expected to start the wizard with the
        // create.board action.
        AddBoardOrNoteActivity wizard = add(main, 1, "com.obletix.publicnote.android.create.board").get();
        Instrumentation android = InstrumentationRegistry.getInstrumentation();
        // Pauses and stops the main screen while the wizard covers it, as a device would. It is
        // restarted at the end, so that it shows the new board when it resumes.
        android.callActivityOnPause(main);
        android.callActivityOnStop(main);

        GridView labels = (GridView) wizard.findViewById(R.id.gv_cbb);
        // The grid's last label is "自定义", and the label search below also reaches the other
        // labels.
        assertEquals("自定义", text(labels.getAdapter().getView(labels.getAdapter().getCount() - 1, null, labels), R.id.tv_default_label));
        tapLabel(labels, "旅游");
        host.events.idle();
        RecyclerView places = (RecyclerView) wizard.findViewById(R.id.lv_pois);
        // With the label "旅游", the first place listed is the park that the rest of the test
        // selects.
        View park = item(places, 0);
        assertEquals("莲花山公园", text(park, R.id.tv_poiname_sp));
        park.performClick();
        host.events.idle();
        assertEquals("莲花山公园", text(wizard.getWindow().getDecorView(), R.id.tv_selected_board_name));

        // The next button carries the selected place over to the note page, where it shows as the
        // note's location.
        wizard.findViewById(R.id.btn_sendnote_bss).performClick();
        host.events.idle();
        assertEquals("莲花山公园", text(wizard.getWindow().getDecorView(), R.id.tv_info_blacklocation_bcn));
        ((TextView) wizard.findViewById(R.id.et_note_bcn)).setText("山顶见");
        wizard.findViewById(R.id.btn_complete_bcn).performClick();
        // The wizard only queues work for AddBoardOrNoteIntentService. The events awaited below
        // appear once the host runs those intents: the board first, then its type, then the note,
        // then its type.
        host.runAddBoardOrNoteIntents();
        assertEquals("莲花山公园", host.events.await(BoardInfoEvent.class).boardInfo.getName());
        host.events.await(AddBoardOrNoteActivity.AddBoardType.class);
        host.events.await(NoteInfoEvent.class);
        host.events.await(AddBoardOrNoteActivity.AddNoteType.class);
        assertTrue(wizard.isFinishing());
        InBoardInfo created = boardNamed("莲花山公园");
        // The board was made at the tapped place and holds just the one note written in the
        // wizard.
        assertEquals("poi-109", created.getPoiUid());
        assertEquals(Long.valueOf(1), created.getNoteCount());
        // Brings the main screen back through restart, start and resume, so its nearby list
        // reloads with the new board as its first row.
        android.callActivityOnRestart(main);
        android.callActivityOnStart(main);
        android.callActivityOnResume(main);
        host.events.idle();
        RecyclerView boards = (RecyclerView) main.findViewById(R.id.fragment_near_board_container).findViewById(R.id.recycler_view);
        assertEquals("莲花山公园", text(item(boards, 0), R.id.tv_board_name));
    }

    /** A board of the user at the place, made as the app makes it, with its first note. */
    private void boardAt(String poiUid, String name) {
        // Builds the board and its note as the wizard would, owned by the signed-in account, and
        // sends them straight to the intent service. Waiting for the note event means both exist
        // before the caller goes on.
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
        // The list fills over time, so this scans it after up to 100 rounds of idling. Rows
        // without the name view are skipped. Each row reads as name plus note count, for example
        // "市民中心(1)" for a board that holds one note.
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
    public void aNoteWrittenFirstIsPostedOnTheNearbyBoardChosenAndConfirmed() {
        // The board is made first by this same user, which puts it in the chooser's list.
        MainActivity main = start("13920000002");
        boardAt("poi-104", "市民中心");
        AddBoardOrNoteActivity wizard = add(main, 0, "com.obletix.publicnote.android.create.note").get();

        ((TextView) wizard.findViewById(R.id.et_note_bcn)).setText("周末有音乐会");
        wizard.findViewById(R.id.btn_choose_board_bcn).performClick();
        boardItem((RecyclerView) wizard.findViewById(R.id.lv_boards), "市民中心(1)").performClick();
        // Picking a board opens a confirmation dialog, and its positive button sends the note.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.events.idle();
        host.runAddBoardOrNoteIntents();
        host.events.await(AddBoardOrNoteActivity.AddNoteType.class);
        assertTrue(wizard.isFinishing());
        // The board goes from 1 note, the one boardAt posted, to 2.
        assertEquals(Long.valueOf(2), boardNamed("市民中心").getNoteCount());
    }

    @Test
    public void anEmptyNoteIsRefusedAndAFailedOneReturnsToItsPage() {
        MainActivity main = start("13920000003");
        boardAt("poi-104", "市民中心");
        AddBoardOrNoteActivity wizard = add(main, 0, "com.obletix.publicnote.android.create.note").get();

        // With no text entered, choosing a board opens a tips dialog instead of the list.
        // Dismissing it leaves the list unopened, so its id finds nothing.
        wizard.findViewById(R.id.btn_choose_board_bcn).performClick();
        Dialog tips = ShadowDialog.getLatestDialog();
        assertTrue(tips.isShowing());
        tips.findViewById(R.id.btn_add_note_ok).performClick();
        assertFalse(tips.isShowing());
        assertNull(wizard.findViewById(R.id.lv_boards));

        ((TextView) wizard.findViewById(R.id.et_note_bcn)).setText("不会成功");
        wizard.findViewById(R.id.btn_choose_board_bcn).performClick();
        boardItem((RecyclerView) wizard.findViewById(R.id.lv_boards), "市民中心(1)").performClick();
        // The server is told to refuse this account only after the board is picked and before the
        // send is confirmed, so the failure hits the upload itself.
        host.server.refuse(AppPreferences.getInstance().getAccountKey());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.events.idle();
        host.runAddBoardOrNoteIntents();
        // On failure the wizard receives a BoardNoteEvent and returns to the note page. The text
        // and the place stay filled in, and the wizard is not finishing.
        host.events.await(ChooseBoardFragment.BoardNoteEvent.class);
        host.events.idle();
        assertEquals("不会成功", text(wizard.getWindow().getDecorView(), R.id.et_note_bcn));
        assertEquals("市民中心", text(wizard.getWindow().getDecorView(), R.id.tv_info_blacklocation_bcn));
        assertFalse(wizard.isFinishing());
    }

    /** Pictures taken on the device: entered in its MediaStore, then written as real PNG files where it keeps them; the file of the last one. */
    private static File pictures(String... names) throws IOException {
        // Adds a MediaStore row for each name, then reads back the DATA column to get the file
        // path assigned to it. At that path it writes a 40 by 30 PNG, creating the folders first
        // because they may not exist. It returns the file of the last name, or null when no names
        // are given.
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        File file = null;
        for (String name : names) {
            ContentValues media = new ContentValues();
            media.put(MediaStore.Images.Media.DISPLAY_NAME, name);
            media.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, media);
            try (Cursor row = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
                row.moveToFirst();
                file = new File(row.getString(0));
            }
            file.getParentFile().mkdirs();
            ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
        }
        return file;
    }

    /** Opens the activity the wizard started for a result, lets the user act on it, and hands its result back. */
    private <T extends Activity> T forResult(ActivityController<AddBoardOrNoteActivity> wizard, Class<T> screen, Consumer<T> act) {
        // Takes the intent the wizard started for a result and checks it targets the expected
        // screen. The wizard is paused and stopped while that screen is in front.
        Intent started = shadowOf(wizard.get()).getNextStartedActivityForResult().intent;
        assertEquals(screen.getName(), started.getComponent().getClassName());
        wizard.pause().stop();
        T opened = Robolectric.buildActivity(screen, started).setup().get();
        // Twenty rounds of idling give the opened screen time to load, for example the picture
        // grid, before the user acts.
        for (int i = 0; i < 20; i++) {
            host.events.idle();
        }
        act.accept(opened);
        host.events.idle();
        assertTrue(opened.isFinishing());
        // Delivers the opened screen's result code and data to the wizard's result handler. The
        // wizard is then resumed, so it can rebuild its views from that result.
        shadowOf(wizard.get()).receiveResult(started, shadowOf(opened).getResultCode(), shadowOf(opened).getResultIntent());
        wizard.restart().start().resume();
        host.events.idle();
        return opened;
    }

    private static FlowLayout thumbnails(Activity wizard) {
        return (FlowLayout) wizard.findViewById(R.id.flowlayout_choose_pic);
    }

    @Test
    public void thePicturesChosenAreUploadedAndTheNoteCarriesTheirAddresses() throws IOException {
        MainActivity main = start("13920000004");
        boardAt("poi-104", "市民中心");
        pictures("IMG_0001.png");
        ActivityController<AddBoardOrNoteActivity> wizard = add(main, 0, "com.obletix.publicnote.android.create.note");

        FlowLayout chosen = thumbnails(wizard.get());
        // The last child of the thumbnail row is the tile that opens the picture selector.
        chosen.getChildAt(chosen.getChildCount() - 1).performClick();
        MultiImageSelectorActivity selector = forResult(wizard, MultiImageSelectorActivity.class, s -> {
            GridView grid = (GridView) s.findViewById(R.id.grid);
            // The tests treat grid positions 1 and up as the pictures. The ten-picture test taps
            // positions 1 to 10 for its ten pictures.
            grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
            s.findViewById(R.id.commit).performClick();
        });
        // The selector is opened in multi mode with a limit of 9. One chosen picture leaves two
        // children in the row: one per picture, plus one more.
        assertEquals(MultiImageSelectorActivity.MODE_MULTI, selector.getIntent().getIntExtra("select_count_mode", 0));
        assertEquals(9, selector.getIntent().getIntExtra("max_select_count", 0));
        assertEquals(2, thumbnails(wizard.get()).getChildCount());

        wizard.get().findViewById(R.id.btn_choose_board_bcn).performClick();
        boardItem((RecyclerView) wizard.get().findViewById(R.id.lv_boards), "市民中心(1)").performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.events.idle();
        host.runAddBoardOrNoteIntents();
        String imageInfo = host.events.await(NoteInfoEvent.class).noteInfo.getImageInfo();
        // Takes the first http address from the note's image info, ending at a backslash or a
        // double quote. The image is then fetched from that address and must keep the 40 by 30
        // size it was written with.
        Matcher address = Pattern.compile("http://[^\\\\\"]+").matcher(imageInfo);
        assertTrue(imageInfo, address.find());
        BufferedImage served = ImageIO.read(new URL(address.group()));
        assertEquals(40, served.getWidth());
        assertEquals(30, served.getHeight());
    }

    @Test
    public void aPicturePreviewedAndRemovedLeavesTheNote() throws IOException {
        MainActivity main = start("13920000005");
        File picture = pictures("IMG_0002.png");
        ActivityController<AddBoardOrNoteActivity> wizard = add(main, 0, "com.obletix.publicnote.android.create.note");
        // No picture is chosen yet, so child 0 is the tile that opens the selector.
        thumbnails(wizard.get()).getChildAt(0).performClick();
        forResult(wizard, MultiImageSelectorActivity.class, s -> {
            GridView grid = (GridView) s.findViewById(R.id.grid);
            grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
            s.findViewById(R.id.commit).performClick();
        });

        // After one picture is chosen, child 0 is its thumbnail, and tapping it opens the preview
        // screen.
        thumbnails(wizard.get()).getChildAt(0).performClick();
        forResult(wizard, PreviewPicActivity.class, preview -> {
            preview.findViewById(R.id.btn_remove).performClick();
            ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        });
        // Removal takes the picture out of the note only. The row is back to its single child, and
        // the file is still on disk.
        assertEquals(1, thumbnails(wizard.get()).getChildCount());
        assertTrue(picture.exists());
    }

    @Test
    public void atMostNinePicturesAreChosen() throws IOException {
        MainActivity main = start("13920000006");
        pictures("P1.png", "P2.png", "P3.png", "P4.png", "P5.png", "P6.png", "P7.png", "P8.png", "P9.png", "P10.png");
        ActivityController<AddBoardOrNoteActivity> wizard = add(main, 0, "com.obletix.publicnote.android.create.note");
        thumbnails(wizard.get()).getChildAt(0).performClick();
        forResult(wizard, MultiImageSelectorActivity.class, s -> {
            GridView grid = (GridView) s.findViewById(R.id.grid);
            // Taps all ten pictures with idling in between. The tenth goes past the limit of 9,
            // which brings up the amount-limit toast and leaves the count at 9/9.
            for (int i = 1; i <= 10; i++) {
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
                host.events.idle();
            }
            assertEquals(s.getString(R.string.msg_amount_limit), ShadowToast.getTextOfLatestToast());
            assertEquals("完成(9/9)", ((TextView) s.findViewById(R.id.commit)).getText().toString());
            s.findViewById(R.id.commit).performClick();
        });
        // Nine chosen pictures give ten children, one more than the pictures.
        assertEquals(10, thumbnails(wizard.get()).getChildCount());
    }

    /** The place of the name in the list of places found. */
    private static View place(RecyclerView list, String name) {
        // Does not wait for the list. The caller must already have idled until the search results
        // are in.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View view = item(list, i);
            if (view.findViewById(R.id.tv_poiname_sp) != null && name.equals(text(view, R.id.tv_poiname_sp))) {
                return view;
            }
        }
        throw new AssertionError("no place " + name);
    }

    /** Types the key in the search field and taps search. */
    private void search(AddBoardOrNoteActivity wizard, String key) {
        ((TextView) wizard.findViewById(R.id.et_search_key)).setText(key);
        wizard.findViewById(R.id.iv_search).performClick();
        // Ten rounds of idling give the place search time to return before the list is read.
        for (int i = 0; i < 10; i++) {
            host.events.idle();
        }
    }

    @Test
    public void placesWithABoardAreMarkedAndKeptWhileTheTypedSearchFindsFreeOnes() {
        MainActivity main = start("13920000007");
        boardAt("poi-109", "莲花山公园");
        AddBoardOrNoteActivity wizard = add(main, 1, "com.obletix.publicnote.android.create.board").get();
        // The "自定义" label leads to a search by typed key rather than a fixed category.
        tapLabel((GridView) wizard.findViewById(R.id.gv_cbb), "自定义");
        host.events.idle();
        RecyclerView places = (RecyclerView) wizard.findViewById(R.id.lv_pois);

        search(wizard, "公园");
        View park = place(places, "莲花山公园");
        // boardAt already made a board at this place, so the row is marked as taken. Tapping it
        // selects nothing, and no chosen-board name appears.
        assertEquals(View.VISIBLE, park.findViewById(R.id.tv_already_created).getVisibility());
        park.performClick();
        host.events.idle();
        assertNull(wizard.findViewById(R.id.tv_selected_board_name));

        search(wizard, "中心");
        View centre = place(places, "市民中心");
        // No board exists at this place for this run, so the mark is hidden and tapping it selects
        // the place.
        assertEquals(View.GONE, centre.findViewById(R.id.tv_already_created).getVisibility());
        centre.performClick();
        host.events.idle();
        assertEquals("市民中心", text(wizard.getWindow().getDecorView(), R.id.tv_selected_board_name));
    }

    @Test
    public void aBoardNeedsALoginAndAPlace() {
        // The splash screen runs without any sign-up here, so the "+" starts nothing and only
        // shows the not-logged-in toast.
        Robolectric.buildActivity(SplashActivity.class).setup();
        MainActivity main = host.next(MainActivity.class);
        tapAdd(main, 1);
        host.events.idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(main.getString(R.string.un_login), ShadowToast.getTextOfLatestToast());

        // After signing up, the same main screen now opens the wizard.
        host.signUp("13920000008", true);
        AddBoardOrNoteActivity wizard = add(main, 1, "com.obletix.publicnote.android.create.board").get();
        // Pressing next before any place is chosen shows a toast, and the note page never opens.
        wizard.findViewById(R.id.btn_sendnote_bss).performClick();
        host.events.idle();
        assertEquals("请选择黑板", ShadowToast.getTextOfLatestToast());
        assertNull(wizard.findViewById(R.id.et_note_bcn));
    }

    @Test
    public void theNoteTextIsHeldWithinItsLines() {
        MainActivity main = start("13920000009");
        AddBoardOrNoteActivity wizard = add(main, 0, "com.obletix.publicnote.android.create.note").get();
        View screen = wizard.getWindow().getDecorView();
        // The whole window is laid out so the EditText has a width. Without it, getLineCount would
        // not reflect the wrapped text.
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 1600);
        EditText note = (EditText) wizard.findViewById(R.id.et_note_bcn);
        assertTrue(note.getHint().toString().startsWith("写下你想说的话"));

        note.append("1");
        for (int line = 2; line <= 14; line++) {
            note.append("\n" + line);
        }
        assertEquals(wizard.getResources().getInteger(R.integer.note_content_max_lines), note.getLineCount());
        assertEquals("1\n2\n3\n4\n5\n6\n7\n8\n9\n10", note.getText().toString());
    }
}
