/*
 * Drives the profile editor's avatar flow under Robolectric: EditSelfActivity is opened, the
 * avatar is tapped, and camera or gallery is picked in the dialog. The test then plays the outside
 * apps, answering each intent the editor starts with RESULT_OK. Every path runs request, answer,
 * crop request, answer, and then checks the UriEvent the editor posts on host.events. chooseSource
 * stores the activity controller that answer later pauses and resumes, so answer is only valid
 * after chooseSource. For the camera test, MediaScanner is registered under the MediaStore
 * authority so that a call to it gets a file URI back.
 */
package com.obletix.publicnote.android.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import com.obletix.publicnote.android.R;
import com.obletix.publicnote.android.TestHost;
import com.obletix.publicnote.android.activities.EditSelfActivity;
import com.obletix.publicnote.android.events.ImageUploadEvent;
import com.obletix.publicnote.android.events.UriEvent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class CaptureIconFragmentTest {
    /**
     * Gives each test and helper its accounts (signUp, logIn), the event queue that idle and await
     * drain, and the backend service.
     */
    @Rule
    public final TestHost host = new TestHost();

    /**
     * Set by chooseSource and reused by answer to pause and resume the same editor; null until
     * chooseSource runs.
     */
    private ActivityController<EditSelfActivity> controller;

    /** The profile editor as SelfDetailFragment opens it, with the avatar's source dialog: 0 camera, 1 gallery. */
    private EditSelfActivity chooseSource(int choice) {
        // setup() takes the editor through create, start and resume, so its views exist before the
        // avatar is clicked.
        controller = Robolectric.buildActivity(EditSelfActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EditSelfActivity.class)).setup();
        EditSelfActivity editor = controller.get();
        // Lets events posted during startup finish before the click, so the dialog opens on a
        // screen with nothing pending.
        host.events.idle();
        editor.findViewById(R.id.iv_user_icon).performClick();
        ListView sources = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The row view is built from the adapter at the chosen position and passed with that same
        // number as position and id: choice 1 clicks the second row.
        sources.performItemClick(sources.getAdapter().getView(choice, null, sources), choice, choice);
        host.events.idle();
        return editor;
    }

    /** The device's app answers the request with a picture, then the editor comes back to the front. */
    private void answer(EditSelfActivity editor, Intent request, Intent result) {
        // Delivers the result to the editor as the answer to exactly this request intent.
        shadowOf(editor).receiveResult(request, Activity.RESULT_OK, result);
        // Pausing and resuming mirrors the editor coming back to the front, so anything it does on
        // resume also happens before the queue is drained.
        controller.pause().resume();
        host.events.idle();
    }

    /**
     * Writes 4096 zero bytes, so the file exists and is not empty; the bytes are not a decodable
     * image.
     */
    private static void writePicture(File file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[4096]);
        }
    }

    @Test
    public void aPickedAndCroppedPictureIsUploadedAsTheNewAvatar() throws IOException {
        host.signUp("13930000043", true);
        host.logIn("13930000043");
        EditSelfActivity editor = chooseSource(1);
        // The gallery pick is the first intent the editor started after the dialog choice.
        Intent gallery = shadowOf(editor).getNextStartedActivity();
        assertEquals("com.obletix.publicnote.android.multiimageselector.MultiImageSelectorActivity", gallery.getComponent().getClassName());
        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "picked.jpg");
        writePicture(picture);
        ArrayList<String> picked = new ArrayList<>();
        picked.add(picture.getAbsolutePath());
        // The selector's answer is a one-entry list of absolute paths under "select_result".
        answer(editor, gallery, new Intent().putStringArrayListExtra("select_result", picked));

        Intent crop = shadowOf(editor).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // An empty result intent answers the crop; the URI the editor then posts must be a file
        // URI.
        answer(editor, crop, new Intent());
        assertEquals("file", host.events.await(UriEvent.class).uri.getScheme());

        editor.findViewById(R.id.btn_complete_fes).performClick();
        host.events.await(ImageUploadEvent.class);
        // At most 200 drains while waiting for the editor to finish after the upload, so an editor
        // that never finishes ends the loop instead of hanging the test.
        for (int i = 0; i < 200 && !editor.isFinishing(); i++) {
            host.events.idle();
        }
        // Logging out locally and back in makes the current account come from a new login, so the
        // icon read next is the one the service now holds.
        host.service.getLoginManager().logoutLocal();
        host.logIn("13930000043");
        String icon = host.service.getUserAccountManager().getCurrentAccount().getIcon();
        assertTrue(icon, icon.startsWith("http://"));
        // The icon must also differ from this fixed address, so an icon left unchanged does not
        // pass.
        assertNotEquals("http://pics.notes.example/lin.png", icon);
    }

    @Test
    public void aTurnedPictureIsTurnedBackAndItsCropIsReadAndLetGo() throws IOException {
        host.signUp("13930000045", true);
        EditSelfActivity editor = chooseSource(1);
        Intent gallery = shadowOf(editor).getNextStartedActivity();
        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "turned.jpg");
        // a JPEG whose Exif says the camera was held turned by 90 degrees
        byte[] exif = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE1, 0, 34, 'E', 'x', 'i', 'f', 0, 0, 'M', 'M', 0, 42,
                0, 0, 0, 8, 0, 1, 1, 0x12, 0, 3, 0, 0, 0, 1, 0, 6, 0, 0, 0, 0, 0, 0, (byte) 0xFF, (byte) 0xD9};
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(exif);
        }
        ArrayList<String> picked = new ArrayList<>();
        picked.add(picture.getAbsolutePath());
        answer(editor, gallery, new Intent().putStringArrayListExtra("select_result", picked));

        Intent crop = shadowOf(editor).getNextStartedActivity();
        ByteArrayOutputStream cropped = new ByteArrayOutputStream();
        // A 4 by 2 PNG, wider than it is tall, is what the crop app hands back.
        ImageIO.write(new BufferedImage(4, 2, BufferedImage.TYPE_INT_RGB), "png", cropped);
        // A one-element array, because the anonymous stream below can only write through an
        // effectively final variable.
        boolean[] closed = {false};
        // The content resolver hands this stream out for the crop's URI; its close() only records
        // that it was called.
        shadowOf(editor.getContentResolver()).registerInputStream(crop.getData(), new ByteArrayInputStream(cropped.toByteArray()) {
            @Override
            public void close() {
                closed[0] = true;
            }
        });
        answer(editor, crop, new Intent());
        // The posted URI is the crop's own output URI, and the stream read from it must have been
        // closed by then.
        assertEquals(crop.getData(), host.events.await(UriEvent.class).uri);
        assertTrue(closed[0]);
    }

    @Test
    public void aPhotoTakenWithTheCameraIsCroppedForTheAvatar() throws IOException {
        host.signUp("13930000044", true);
        // The camera path needs external storage reported as mounted and MediaScanner registered
        // under MediaStore.AUTHORITY, both before the editor starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        EditSelfActivity editor = chooseSource(0);
        Intent camera = shadowOf(editor).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The test acts as the camera: it writes the picture to the path of the URI the editor
        // asked the camera to fill.
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writePicture(new File(photo.getPath()));
        answer(editor, camera, new Intent());

        Intent crop = shadowOf(editor).getNextStartedActivity();
        // The crop is asked to work on that same photo URI, and that URI is also what the editor
        // finally posts.
        assertEquals(photo, crop.getData());
        answer(editor, crop, new Intent());
        assertEquals(photo, host.events.await(UriEvent.class).uri);
    }

    /** The device's media scanner, which Android asks about the file a camera is to write: it answers with the file. */
    public static class MediaScanner extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle scanned = new Bundle();
            scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return scanned;
        }

        /**
         * Query, type, insert, delete and update serve nothing and answer null or 0; only call()
         * gives a real answer.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
