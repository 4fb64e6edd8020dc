package uk.co.senab.photoview.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

import uk.co.senab.photoview.ui.viewer.JpgFragment;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class PhotoViewerFragmentTest {
    @Rule
    public final TestHost host = new TestHost();

    @Test
    public void aPictureOfAListRowOpensTheViewerWhichPagesAndNumbersThem() throws IOException {
        postPictures();
        MainActivity main = NearNoteFragmentTest.start(host);
        View page = openFromTheList(main, 1);
        pagesAndNumbers(main.getSupportFragmentManager());

        NearNoteFragmentTest.row(page, "two-pictures").performClick();
        CommentNoteActivity detail = host.next(CommentNoteActivity.class);
        idle();
        ViewGroup headerPics = (ViewGroup) detail.findViewById(R.id.fm_header_note_detail_fragment).findViewById(R.id.flowlayout_note_pic);
        ((ViewGroup) headerPics.getChildAt(0)).getChildAt(1).performClick();
        idle();
        pagesAndNumbers(detail.getSupportFragmentManager().findFragmentByTag("NoteCommentFragment").getFragmentManager()
                .findFragmentByTag("NoteDetailFragment").getChildFragmentManager());
    }

    @Test
    public void aSaveThatCannotReachTheServerKeepsTheCopySavedBefore() throws IOException {
        postPictures();
        MainActivity main = NearNoteFragmentTest.start(host);
        openFromTheList(main, 0);
        PhotoViewerFragment viewer = (PhotoViewerFragment) main.getSupportFragmentManager().findFragmentByTag("PhotoViewPagerDialog");
        String name = viewer.resultList.get(0).uri.getLastPathSegment();
        File before = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name.contains(".") ? name : name + ".jpg");
        before.getParentFile().mkdirs();
        Files.write(before.toPath(), new byte[]{1, 2, 3});

        viewer.getView().findViewById(R.id.btn_download).performClick();
        idle();
        host.server.stop();
        ShadowToast.reset();
        viewer.getChildFragmentManager().findFragmentByTag("ChoiceDialog").getView().findViewById(R.id.btnConfirm).performClick();
        for (int i = 0; i < 500 && ShadowToast.getTextOfLatestToast() == null; i++) {
            host.events.idle();
        }
        assertEquals("图片保存失败", ShadowToast.getTextOfLatestToast());
        assertTrue(before.exists());
    }

    /** The nearby list, pulled to refresh, and the viewer opened at the picture of the row with two. */
    private View openFromTheList(MainActivity main, int picture) {
        View page = main.findViewById(R.id.fragment_near_note_container);
        host.pullToRefresh((RecyclerRefreshLayout) page.findViewById(R.id.refresh_layout));
        host.events.await(NoteCountEvent.class);
        idle();
        ViewGroup pics = (ViewGroup) NearNoteFragmentTest.row(page, "two-pictures").findViewById(R.id.flowlayout_note_pic);
        ((ViewGroup) pics.getChildAt(0)).getChildAt(picture).performClick();
        idle();
        return page;
    }

    private void pagesAndNumbers(FragmentManager manager) {
        PhotoViewerFragment viewer = (PhotoViewerFragment) manager.findFragmentByTag("PhotoViewPagerDialog");
        View root = viewer.getView();
        ViewPager pager = (ViewPager) root.findViewById(R.id.view_pager);
        TextView number = (TextView) root.findViewById(R.id.tv_num_tips);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/2", number.getText().toString());
        assertEquals(JpgFragment.class, ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(1).getClass());
        pager.setCurrentItem(0);
        idle();
        assertEquals("1/2", number.getText().toString());
        viewer.dismiss();
        idle();
    }

    /** A note with two pictures, uploaded and posted through the app's AddBoardOrNoteIntentService. */
    private void postPictures() throws IOException {
        UserAccount me = host.signUp("13900000061", true);
        InNoteInfo first = host.postNote(me, null, "pictures-board");
        ArrayList<Image> images = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pic" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            images.add(Image.build(file.getAbsolutePath()));
        }
        OutNoteInfo note = new OutNoteInfo();
        note.setBoardId(first.getBoardId());
        note.setCreatorId(me.getUserId());
        note.setContent("two-pictures");
        note.setSelectedPics(images);
        AddBoardOrNoteIntentService.startAddNote(RuntimeEnvironment.getApplication(), note);
        host.runAddBoardOrNoteIntents();
        assertEquals(CommType.SUCCESS, host.events.await(NoteInfoEvent.class).commType);
    }

    private void idle() {
        for (int i = 0; i < 20; i++) {
            host.events.idle();
        }
    }
}
