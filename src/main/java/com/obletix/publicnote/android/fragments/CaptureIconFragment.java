/*
 * Lets the user set an avatar image from the camera or the gallery, crop it to a square and show
 * it. Tapping the icon opens a source dialog, and the camera or picker result comes back through
 * onActivityResult, which only records flags and URIs. onResume then acts on them in
 * loadPickResult. A camera shot or a copied gallery image is sent to the system crop activity.
 * After a crop, the image is rotated by the saved EXIF degree, posted as a UriEvent on EventBus
 * and loaded into the view. The camera and crop flags, the two crop URIs and the degree are
 * written to the state bundle, so a recreated fragment can continue the flow.
 */
package com.obletix.publicnote.android.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.obletix.publicnote.android.R;
import com.obletix.publicnote.android.events.UriEvent;
import com.obletix.publicnote.android.multiimageselector.MultiImageSelectorActivity;
import com.obletix.publicnote.android.util.FileUtils;
import com.obletix.publicnote.android.util.ImageUtils;

import java.io.File;

import de.greenrobot.event.EventBus;

/**
 * 设置头像的Fragment
 */
public class CaptureIconFragment extends StatedFragment implements View.OnClickListener {

    /**
     * Set before the camera starts and again when it returns RESULT_OK. loadPickResult consumes it
     * on resume, and resetPickState clears it.
     */
    private boolean didCamera = false;
    /**
     * Set only when the crop activity returns RESULT_OK. It tells loadPickResult to rotate the
     * cropped file, publish it and display it.
     */
    private boolean didCrop = false;

    /**
     * URI of the first image returned by the gallery selector. Only its path is used, to copy the
     * file before cropping.
     */
    private Uri pickedUri = null;
    /**
     * Temp file that holds the camera shot or the copied gallery image. startCrop passes it as
     * both source and output, so the crop overwrites this same file.
     */
    private Uri beforeCropUri = null;
    /**
     * Icon that is shown. It comes from the arguments at first, and after a crop it becomes the
     * file that beforeCropUri pointed to.
     */
    private Uri afterCropUri = null;

    private SimpleDraweeView iconView;

    /**
     * EXIF rotation read from the image before cropping. A non-zero value is applied to the
     * cropped file in loadPickResult, and 0 means no rotation.
     */
    private int degree = 0;

    /**
     * The URI is stored under "ICON_URI" and read back by onRestoreView into afterCropUri, so an
     * existing icon is shown straight away.
     */
    public static CaptureIconFragment newInstance(Uri iconUrl) {
        CaptureIconFragment fragment = new CaptureIconFragment();
        Bundle args = new Bundle();
        args.putParcelable("ICON_URI", iconUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_capture_icon, container, false);
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        iconView = (SimpleDraweeView) view.findViewById(R.id.iv_user_icon);
        iconView.setOnClickListener(this);
    }

    @Override
    protected void onRestoreView() {
        // Any URI in the arguments replaces afterCropUri; without arguments or a URI nothing is
        // loaded here.
        if (getArguments() != null) {
            afterCropUri = getArguments().getParcelable("ICON_URI");
            if (afterCropUri != null) {
                loadIcon();
            }
        }
    }

    @Override
    protected void onSaveState(Bundle outState) {
        // Keys must match those read in onRestoreState.
        outState.putBoolean("didCamera", didCamera);
        outState.putBoolean("didCrop", didCrop);
        outState.putParcelable("beforeCropUri", beforeCropUri);
        outState.putParcelable("afterCropUri", afterCropUri);
        outState.putInt("degree", degree);
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        didCamera = savedInstanceState.getBoolean("didCamera");
        didCrop = savedInstanceState.getBoolean("didCrop");
        beforeCropUri = savedInstanceState.getParcelable("beforeCropUri");
        afterCropUri = savedInstanceState.getParcelable("afterCropUri");
        // A missing key falls back to 0, so no rotation is applied.
        degree = savedInstanceState.getInt("degree", 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onActivityResult only stores flags and URIs. The follow-up work (launching the crop,
        // rotating, posting, loading the icon) runs here on resume.
        loadPickResult();
    }

    /**
     * 加载选择头像或拍照的结果
     */
    private void loadPickResult() {
        // Flags are cleared first so that a later resume does not start the crop again. The EXIF
        // degree is read from the shot before cropping, because the crop writes over the same
        // file.
        if (didCamera) {
            resetPickState();
            if (beforeCropUri != null) {
                degree = ImageUtils.readExifRotation(beforeCropUri.getPath());
                startCrop(beforeCropUri);
            }
        }

        if (didCrop) {
            // Example: with degree 90, the cropped bitmap is decoded, rotated 90 degrees and saved
            // over the same path as a JPEG at quality 75. Both bitmaps are recycled. If saveBitmap
            // returns null, afterCropUri keeps pointing at the unrotated crop.
            if (degree != 0 && afterCropUri != null) {//表示有需要旋转的情况
                Bitmap temp = ImageUtils.decodeUri(getActivity(), afterCropUri);
                Bitmap rotated = ImageUtils.rotate(temp, degree);
                ImageUtils.recycle(temp);
                String rotatedPath = ImageUtils.saveBitmap(rotated, afterCropUri.getPath(),
                        Bitmap.CompressFormat.JPEG, 75);
                ImageUtils.recycle(rotated);
                if (rotatedPath != null) {
                    afterCropUri = Uri.fromFile(new File(rotatedPath));
                }
            }
            // State is reset before the event is posted, so the crop is published only once even
            // if onResume runs again.
            resetPickState();
            EventBus.getDefault().post(new UriEvent(afterCropUri));
        }

        // The path is read before resetPickState nulls pickedUri. The picked image is copied into
        // a temp file because the crop writes its output over its source, and this keeps the
        // gallery original untouched.
        if (pickedUri != null) {
            String pickedPath = pickedUri.getPath();
            resetPickState();
            File original = createTempImageFile();
            // If the copy fails, a bad_picture toast is shown and no crop is started.
            if (!FileUtils.copyFile(pickedPath, original.getAbsolutePath())) {
                Toast.makeText(getActivity(), R.string.bad_picture, Toast.LENGTH_LONG).show();
            } else {
                beforeCropUri = Uri.fromFile(original);
                degree = ImageUtils.readExifRotation(beforeCropUri.getPath());
                startCrop(beforeCropUri);
            }
        }

        // Runs on every resume while an icon URI is known, including after a crop and when the
        // fragment was started with an icon.
        if (afterCropUri != null) {
            loadIcon();
        }
    }

    /**
     * Only the pending-step markers are cleared; beforeCropUri and afterCropUri are kept because
     * the next steps and deleteTempFiles still need them.
     */
    private void resetPickState() {
        didCamera = false;
        didCrop = false;
        pickedUri = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_user_icon:
                showSourceDialog();
                break;
            default:
                break;
        }
    }

    /**
     * 显示选择头像来源的Dialog
     */
    private void showSourceDialog() {
        // The Holo Light wrapper styles both the dialog and its list rows.
        Context dialogContext = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light);

        String[] choices;
        choices = new String[2];
        choices[0] = getString(R.string.take_photo);
        choices[1] = getString(R.string.pick_photo);

        ListAdapter adapter = new ArrayAdapter<>(dialogContext,
                android.R.layout.simple_list_item_1, choices);

        AlertDialog.Builder builder = new AlertDialog.Builder(dialogContext);
        builder.setTitle(R.string.select_photo);
        // Item order must match SourceChoiceListener: index 0 takes a photo and index 1 picks one.
        // A checked item of -1 means none is preselected.
        builder.setSingleChoiceItems(adapter, -1, new SourceChoiceListener(this));
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    //拍照
    final void launchCamera() {
        // The camera writes into a fresh temp file. didCamera is set before the launch so that it
        // is also saved in state while the camera is in front. Request code 3023 is matched in
        // onActivityResult.
        beforeCropUri = Uri.fromFile(createTempImageFile());
        Intent intent = buildCaptureIntent(beforeCropUri);
        didCamera = true;
        startActivityForResult(intent, 3023);
    }

    private Intent buildCaptureIntent(Uri output) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        return intent;
    }

    //临时保存头像的地方
    private File createTempImageFile() {
        return FileUtils.createTempFile(this.getActivity(), ".jpg");
    }

    /**
     * Opens the selector with select_count_mode 0 and the in-picker camera hidden. The result is
     * read from the select_result list under request code 3021.
     */
    protected void pickFromGallery() {
        Intent intent = new Intent(getActivity(), MultiImageSelectorActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("select_count_mode", 0);
        bundle.putBoolean("show_camera", false);
        intent.putExtras(bundle);
        startActivityForResult(intent, 3021);
    }

    /**
     * A null source is ignored. Source and output are the same URI, so the cropped result replaces
     * the input file. Request code 3022 is matched in onActivityResult.
     */
    private void startCrop(Uri source) {
        if (source != null) {
            Intent intent = buildCropIntent(source, source);
            startActivityForResult(intent, 3022);
        }
    }

    //裁剪的Intent
    private Intent buildCropIntent(Uri source, Uri output) {
        // Asks for a 1:1 crop scaled to 256 by 256 and saved as a JPEG at EXTRA_OUTPUT.
        // return-data is false, so the result is read from the file rather than from the returned
        // intent.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 256);
        intent.putExtra("outputY", 256);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        return intent;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Any non-OK result, such as a cancel, clears the pending flags, so the next resume does
        // nothing for that step. The temp URIs are left as they are.
        if (resultCode != Activity.RESULT_OK) {
            resetPickState();
        } else if (requestCode == 3023) {
            didCamera = true;
        } else if (requestCode == 3021) {
            // Only the first entry of the selector's result list is used; it is parsed as a URI,
            // and loadPickResult later reads its path.
            pickedUri = Uri.parse(data.getStringArrayListExtra("select_result").get(0));
        } else if (requestCode == 3022) {
            didCrop = true;
            // The crop wrote into beforeCropUri's file, so that file becomes the icon.
            // beforeCropUri is cleared because the same file is now tracked as afterCropUri.
            afterCropUri = beforeCropUri;
            beforeCropUri = null;
        }
    }

    private void loadIcon() {
        // Loads afterCropUri as a small image with auto-rotation, progressive rendering and local
        // thumbnail previews. Passing the old controller lets Fresco reuse it for the same view.
        com.facebook.imagepipeline.request.ImageRequest request = ImageRequestBuilder.newBuilderWithSource(afterCropUri)
                .setAutoRotateEnabled(true)
                .setImageType(ImageRequest.ImageType.SMALL)
                .setProgressiveRenderingEnabled(true)
                .setLocalThumbnailPreviewsEnabled(true)
                .build();
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(iconView.getController())
                .setAutoPlayAnimations(true)
                .setTapToRetryEnabled(false)
                .build();
        if (controller != null) {
            iconView.setController(controller);
        }
    }

    /**
     * Deletes the files behind both URIs. afterCropUri may also be the icon URI passed to
     * newInstance, in which case that file is deleted as well.
     */
    public void deleteTempFiles() {
        if (beforeCropUri != null) {
            FileUtils.deleteFile(beforeCropUri.getPath());
        }
        if (afterCropUri != null) {
            FileUtils.deleteFile(afterCropUri.getPath());
        }
    }

}
