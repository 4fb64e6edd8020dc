/*
 * Shows the images passed in the IMAGES extra in an embedded PhotoViewerFragment, opened at the
 * INDEX extra or at 0 when that extra is missing.
 */
package com.obletix.publicnote.android.activities;

import android.os.Bundle;

import com.obletix.publicnote.android.BaseActivity;
import com.obletix.publicnote.android.R;

import java.util.ArrayList;

import uk.co.senab.photoview.entities.ImageInfo;
import uk.co.senab.photoview.ui.PhotoViewerFragment;

/**
 * 预览已选图片：嵌入PhotoViewerFragment，可移除图片，单击图片返回保留的图片("RESULT")
 */
public class PreviewPicActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_note_pic);

        // Runs only on first creation; after recreation the fragment manager restores the viewer,
        // and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            // When IMAGES is absent this is null, and null is what the viewer receives.
            ArrayList<ImageInfo> images = getIntent().getParcelableArrayListExtra("IMAGES");
            int index = getIntent().getIntExtra("INDEX", 0);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_preview_pic, PhotoViewerFragment.newInstance(images, index),
                            PhotoViewerFragment.class.getSimpleName())
                    .commit();
        }
    }
}
