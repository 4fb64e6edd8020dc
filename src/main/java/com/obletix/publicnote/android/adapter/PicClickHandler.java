/*
 * Opens the full-screen PhotoViewerFragment when a picture in a note's grid is tapped. onPicClick
 * turns every Image of the grid into an ImageInfo whose URI is built by toUri, finds the tapped
 * picture among them by URI path and shows the viewer at that index. The viewer is shown through
 * the holder's context cast to AppCompatActivity, so the holder must belong to such an activity.
 */
package com.obletix.publicnote.android.adapter;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.obletix.publicnote.android.entities.Image;
import com.obletix.publicnote.android.qiniuhelper.http.BaseURLBuilder;
import com.obletix.publicnote.android.widgets.FlowPicsLayout;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.entities.ImageInfo;
import uk.co.senab.photoview.ui.PhotoViewerFragment;

class PicClickHandler implements FlowPicsLayout.OnPicClickListener {

    final NoteViewHolder holder;

    private final int maxSize;

    PicClickHandler(NoteViewHolder holder) {
        this.holder = holder;

        // Upper bound for the width and height requested in toUri.
        maxSize = 9999;
    }

    @Override
    public void onPicClick(FlowPicsLayout flowPicsLayout, View view, List<Image> list, Image image) {
        ArrayList<ImageInfo> imageInfos = toImageInfos(list);
        int index = indexOfUri(imageInfos, toUri(image));
        // indexOfUri gives -1 when the tapped picture has no URI or the list is empty, and 0 when
        // nothing matches, so in both cases the viewer opens on the first picture.
        index = index < 0 ? 0 : index;

        PhotoViewerFragment.show(
                ((android.support.v7.app.AppCompatActivity)holder.context).getSupportFragmentManager(),
                imageInfos,
                index
        );
    }

    private ArrayList<ImageInfo> toImageInfos(List<Image> images) {
        ArrayList<ImageInfo> imageInfos = new ArrayList<ImageInfo>();
        if (images != null && images.size() > 0) {
            for (Image item : images) {
                Uri uri = toUri(item);
                // An image with an empty URL gets a null URI but keeps its place, so viewer
                // indexes still line up with the grid.
                imageInfos.add(new ImageInfo(uri, null, item.getType(), item.getWidth(), item.getHeight()));
            }
        }

        return imageInfos;
    }

    private int indexOfUri(ArrayList<ImageInfo> imageInfos, Uri uri) {
        if (uri != null && imageInfos != null && imageInfos.size() > 0) {
            // Only paths are compared, ignoring scheme, host and query; both sides come from
            // toUri, so a tapped picture matches its own entry.
            String path = uri.getPath();
            for (int i = 0; i < imageInfos.size(); i++) {
                Uri imageUri = imageInfos.get(i).uri;
                String imagePath = imageUri == null ? "" : imageUri.getPath();
                if (path.equals(imagePath)) {
                    return i;
                }
            }

            return 0;
        } else {
            return -1;
        }
    }

    private Uri toUri(Image image) {
        if (image == null) {
            return null;
        } else {
            String url = image.getUrl();
            if (TextUtils.isEmpty(url)) {
                return null;
            }

            int width = image.getWidth() == null ? 0 : image.getWidth();
            int height = image.getHeight() == null ? 0 : image.getHeight();

            // Missing, zero, negative or oversized dimensions become maxSize: width 1200 with a
            // null height requests 1200 by 9999.
            width = width > 0 && width <= maxSize ? width : maxSize;
            height = height > 0 && height <= maxSize ? height : maxSize;

            String imageUrl = new BaseURLBuilder(url).setSize(
                    BaseURLBuilder.Mode.More_Scale_NoCrop, width, height
            ).setQuality(75).setInterlace(true).build();

            Uri uri;
            // A URL that Uri.parse rejects yields a null URI.
            try {
                uri = Uri.parse(imageUrl);
            } catch (Exception e) {
                e.printStackTrace();
                uri = null;
            }

            return uri;
        }
    }
}
