/*
 * Builds the preview list from the fragment's selected images and opens PreviewPicActivity at the
 * clicked one.
 */
package com.obletix.publicnote.android.fragments;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;

import com.obletix.publicnote.android.R;
import com.obletix.publicnote.android.activities.PreviewPicActivity;
import com.obletix.publicnote.android.entities.Image;

import java.io.File;
import java.util.ArrayList;

import uk.co.senab.photoview.entities.ImageInfo;

/**
 * 点击缩略图预览已选图片，预览页返回保留的图片(requestCode 4022, "RESULT")
 */
class PreviewClickListener implements View.OnClickListener {

    final ChoosePicFragment fragment;

    PreviewClickListener(ChoosePicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The clicked thumbnail carries its file Uri as a view tag under this key.
        Uri clickedUri = (Uri) v.getTag(R.integer.flaw_pic_layout_view_tag);
        ArrayList<ImageInfo> images = new ArrayList<>();
        int index = 0;
        for (Image image : fragment.selectedImages) {
            Uri localUri = Uri.fromFile(new File(image.getLocalPath()));
            if (localUri.equals(clickedUri)) {
                // Set to the clicked image's position in the list; if no Uri matches it stays 0,
                // and if several match the last one wins.
                index = images.size();
            }
            images.add(new ImageInfo(localUri, null, image.getType(), image.getWidth(), image.getHeight()));
        }

        Intent intent = new Intent(fragment.getActivity(), PreviewPicActivity.class);
        intent.putParcelableArrayListExtra("IMAGES", images);
        intent.putExtra("INDEX", index);
        // A nested fragment starts the activity through its parent, so the 4022 result is
        // delivered to the parent fragment.
        Fragment parent = fragment.getParentFragment();
        if (parent == null) {
            fragment.startActivityForResult(intent, 4022);
        } else {
            parent.startActivityForResult(intent, 4022);
        }
    }
}
