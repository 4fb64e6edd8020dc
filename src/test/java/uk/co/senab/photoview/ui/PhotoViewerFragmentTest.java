package uk.co.senab.photoview.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.drawable.ArrayDrawable;
import com.facebook.drawee.drawable.ForwardingDrawable;
import com.facebook.drawee.view.SimpleDraweeView;
import com.obletix.publicnote.android.R;
import com.obletix.publicnote.android.TestHost;
import com.obletix.publicnote.android.NoteServer.AddBoardOrNoteIntentService;
import com.obletix.publicnote.android.activities.CommentNoteActivity;
import com.obletix.publicnote.android.activities.MainActivity;
import com.obletix.publicnote.android.dao.entities.UserAccount;
import com.obletix.publicnote.android.entities.Image;
import com.obletix.publicnote.android.events.CommType;
import com.obletix.publicnote.android.events.NoteCountEvent;
import com.obletix.publicnote.android.events.NoteInfoEvent;
import com.obletix.publicnote.android.fragments.NearNoteFragmentTest;
import com.obletix.publicnote.android.restful.GsonFactory;
import com.obletix.publicnote.android.restful.inentities.InNoteInfo;
import com.obletix.publicnote.android.restful.outentities.OutNoteInfo;
import com.obletix.publicnote.android.widgets.RecyclerRefreshLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import uk.co.senab.photoview.ui.viewer.JpgFragment;
import uk.co.senab.photoview.ui.widgets.CircleProgressDrawable;

/**
 * Tests for the photo viewer dialog, tagged "PhotoViewPagerDialog", opened from a note's pictures.
 * It is opened from a row of the nearby list and from the note detail header, and the test checks
 * paging and the "n/total" counter. Saving with the server stopped should show the "图片保存失败" toast
 * and leave a file already at the target path. A gif that is still loading should draw a
 * CircleProgressDrawable with two visible arcs. Notes with pictures go through
 * AddBoardOrNoteIntentService, after png files are drawn into the cache directory.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class PhotoViewerFragmentTest {
    @Rule
    public final TestHost host = new TestHost();

    @Test
    public void aPictureOfAListRowOpensTheViewerWhichPagesAndNumbersThem() throws IOException {
        // Two pictures are opened at index 1, so pagesAndNumbers expects page 1 and "2/2".
        postPictures("two-pictures", png("pic0.png"), png("pic1.png"));
        MainActivity main = NearNoteFragmentTest.start(host);
        View page = openFromTheList(main, "two-pictures", 1);
        pagesAndNumbers(main.getSupportFragmentManager());

        // After the list's viewer is dismissed, the row itself opens the note detail.
        NearNoteFragmentTest.row(page, "two-pictures").performClick();
        CommentNoteActivity detail = host.next(CommentNoteActivity.class);
        idle();
        ViewGroup headerPics = (ViewGroup) detail.findViewById(R.id.fm_header_note_detail_fragment).findViewById(R.id.flowlayout_note_pic);
        ((ViewGroup) headerPics.getChildAt(0)).getChildAt(1).performClick();
        idle();
        // Here the viewer is reached through NoteCommentFragment's manager, then
        // NoteDetailFragment's child manager.
        pagesAndNumbers(detail.getSupportFragmentManager().findFragmentByTag("NoteCommentFragment").getFragmentManager()
                .findFragmentByTag("NoteDetailFragment").getChildFragmentManager());
    }

    @Test
    public void aSaveThatCannotReachTheServerKeepsTheCopySavedBefore() throws IOException {
        postPictures("two-pictures", png("pic0.png"), png("pic1.png"));
        MainActivity main = NearNoteFragmentTest.start(host);
        openFromTheList(main, "two-pictures", 0);
        PhotoViewerFragment viewer = (PhotoViewerFragment) main.getSupportFragmentManager().findFragmentByTag("PhotoViewPagerDialog");
        // The test builds the path it expects the save to write: the public Pictures directory and
        // the first picture's last path segment, with ".jpg" added when the name has no dot.
        String name = viewer.resultList.get(0).uri.getLastPathSegment();
        File before = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name.contains(".") ? name : name + ".jpg");
        before.getParentFile().mkdirs();
        // Three bytes stand for a copy saved earlier; the test checks it is still there after the
        // failed save.
        Files.write(before.toPath(), new byte[]{1, 2, 3});

        viewer.getView().findViewById(R.id.btn_download).performClick();
        idle();
        // Stopping the server before the confirm click makes the save fail, and resetting toasts
        // makes sure only a toast shown after the click is read.
        host.server.stop();
        ShadowToast.reset();
        viewer.getChildFragmentManager().findFragmentByTag("ChoiceDialog").getView().findViewById(R.id.btnConfirm).performClick();
        // Up to 500 drains are allowed for the failure toast, since the save runs asynchronously.
        for (int i = 0; i < 500 && ShadowToast.getTextOfLatestToast() == null; i++) {
            host.events.idle();
        }
        assertEquals("图片保存失败", ShadowToast.getTextOfLatestToast());
        assertTrue(before.exists());
    }

    @Test
    public void aGifLoadingDrawsAVisibleProgressCircle() throws IOException {
        // The gif is a remote address and not a file of this device, so it is still loading when
        // the viewer opens.
        postPictures("a-gif", new Image(null, "http://img-cdn.example/moving.gif", "gif", 40, 30));
        MainActivity main = NearNoteFragmentTest.start(host);
        openFromTheList(main, "a-gif", 0);
        PhotoViewerFragment viewer = (PhotoViewerFragment) main.getSupportFragmentManager().findFragmentByTag("PhotoViewPagerDialog");
        ViewGroup container = (ViewGroup) viewer.getView().findViewById(R.id.frame_layout_container);
        // The top-level drawable of the first SimpleDraweeView's hierarchy holds Fresco's layers,
        // which progressOf searches.
        Drawable progress = progressOf(((SimpleDraweeView) container.getChildAt(0)).getHierarchy().getTopLevelDrawable());
        final List<Integer> alphas = new ArrayList<>();
        // 100 by 100 bounds give the drawable an area to draw into.
        progress.setBounds(0, 0, 100, 100);
        // Each arc's paint alpha is recorded instead of being drawn.
        progress.draw(new Canvas() {
            @Override
            public void drawArc(RectF oval, float startAngle, float sweepAngle, boolean useCenter, Paint paint) {
                alphas.add(Color.alpha(paint.getColor()));
            }
        });
        // Exactly two arcs are expected, and an alpha of 0 would mean an arc is drawn invisible.
        assertEquals(2, alphas.size());
        assertFalse(alphas.contains(0));
    }

    /** The download progress drawable among Fresco's layers. */
    private static Drawable progressOf(Drawable drawable) {
        // The search is depth-first: every layer of an ArrayDrawable, then the current drawable
        // behind a ForwardingDrawable; any other drawable gives null.
        if (drawable instanceof CircleProgressDrawable) {
            return drawable;
        }
        if (drawable instanceof ArrayDrawable) {
            for (int i = 0; i < ((ArrayDrawable) drawable).getNumberOfLayers(); i++) {
                Drawable found = progressOf(((ArrayDrawable) drawable).getDrawable(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return drawable instanceof ForwardingDrawable ? progressOf(drawable.getCurrent()) : null;
    }

    /** The nearby list, pulled to refresh, and the viewer opened at the picture of the row with the content. */
    private View openFromTheList(MainActivity main, String content, int picture) {
        View page = main.findViewById(R.id.fragment_near_note_container);
        host.pullToRefresh((RecyclerRefreshLayout) page.findViewById(R.id.refresh_layout));
        host.events.await(NoteCountEvent.class);
        idle();
        ViewGroup pics = (ViewGroup) NearNoteFragmentTest.row(page, content).findViewById(R.id.flowlayout_note_pic);
        ((ViewGroup) pics.getChildAt(0)).getChildAt(picture).performClick();
        idle();
        return page;
    }

    private void pagesAndNumbers(FragmentManager manager) {
        PhotoViewerFragment viewer = (PhotoViewerFragment) manager.findFragmentByTag("PhotoViewPagerDialog");
        View root = viewer.getView();
        ViewPager pager = (ViewPager) root.findViewById(R.id.view_pager);
        TextView number = (TextView) root.findViewById(R.id.tv_num_tips);
        // The viewer is expected to open on picture 1 of 2, and the png at index 1 is shown by a
        // JpgFragment.
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/2", number.getText().toString());
        assertEquals(JpgFragment.class, ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(1).getClass());
        pager.setCurrentItem(0);
        idle();
        assertEquals("1/2", number.getText().toString());
        // Dismissing lets the same note be opened again in the viewer later in the test.
        viewer.dismiss();
        idle();
    }

    /** A note with the pictures, posted through the app's AddBoardOrNoteIntentService, which uploads those of this device. */
    private void postPictures(String content, Image... pictures) {
        UserAccount me = host.signUp("13900000061", true);
        // A plain note is posted first, and its board id is reused for the picture note.
        InNoteInfo first = host.postNote(me, null, "pictures-board");
        OutNoteInfo note = new OutNoteInfo();
        note.setBoardId(first.getBoardId());
        note.setCreatorId(me.getUserId());
        note.setContent(content);
        note.setSelectedPics(new ArrayList<>(Arrays.asList(pictures)));
        // The pictures go both into selectedPics and, as a JSON array, into the image info.
        note.setImageInfo(GsonFactory.createGson().toJson(pictures));
        AddBoardOrNoteIntentService.startAddNote(RuntimeEnvironment.getApplication(), note);
        // runAddBoardOrNoteIntents runs the queued service intent, and a NoteInfoEvent with
        // CommType.SUCCESS confirms the note was added.
        host.runAddBoardOrNoteIntents();
        assertEquals(CommType.SUCCESS, host.events.await(NoteInfoEvent.class).commType);
    }

    /** A png picture of this device. */
    private static Image png(String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 40 by 30 ARGB_8888 bitmap is written as PNG at quality 100 into the cache file
            // that Image.build then points at.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Image.build(file.getAbsolutePath());
    }

    private void idle() {
        // Twenty drains give chained work on the queue several passes to finish.
        for (int i = 0; i < 20; i++) {
            host.events.idle();
        }
    }
}
