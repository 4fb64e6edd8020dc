/*
 * Opens a full-screen photo viewer when a picture in a FlowPicsLayout is tapped. onPicClick turns
 * every image of the layout into an ImageInfo whose URI is a resized thumbnail URL from
 * buildThumbUri. It builds the same URL for the tapped image, finds its index by comparing URI
 * paths, and shows the viewer in the host's child fragment manager starting at that index.
 */
package com.obletix.publicnote.android.fragments;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.obletix.publicnote.android.entities.Image;
import com.obletix.publicnote.android.qiniuhelper.http.BaseURLBuilder;
import com.obletix.publicnote.android.widgets.FlowPicsLayout;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.entities.ImageInfo;

class NoteImageClickHandler implements FlowPicsLayout.OnPicClickListener {

    final NoteDetailFragment host;

    /**
     * Upper bound for the thumbnail's width and height, also used when a size is missing or not
     * positive.
     */
    private final int maxPixel = 9999;

    NoteImageClickHandler(NoteDetailFragment noteDetailFragment) {
        this.host = noteDetailFragment;
    }

    @Override
    public void onPicClick(FlowPicsLayout flowPicsLayout, View v, List<Image> images, Image clickedImage) {
        final ArrayList<ImageInfo> imageInfos = toImageInfos(images);
        final Uri uri = buildThumbUri(clickedImage);
        int pos = indexOfUri(imageInfos, uri);
        // A null tapped URI or an empty list gives -1, so the viewer falls back to the first
        // image.
        if (pos < 0) {
            pos = 0;
        }
        uk.co.senab.photoview.ui.PhotoViewerFragment.show(host.getChildFragmentManager(), imageInfos, pos);
    }

    /**
     * 根据images构造ImageInfos对象
     *
     * @param images images
     * @return ArrayList<ImageInfo>
     */
    private ArrayList<ImageInfo> toImageInfos(List<Image> images) {
        final ArrayList<ImageInfo> imageInfos = new ArrayList<>();
        // A null or empty list yields an empty result. A missing width or height is passed as 0.
        if (images != null && images.size() > 0) {
            Uri uri;
            for (Image image : images) {
                uri = buildThumbUri(image);
                imageInfos.add(new ImageInfo(uri, null, image.getType(),
                        image.getWidth() == null ? 0 : image.getWidth(),
                        image.getHeight() == null ? 0 : image.getHeight()));
            }
        }
        return imageInfos;
    }

    /**
     * 找到点击的uri在imageInfos中的索引
     *
     * @param imageInfos imageInfos
     * @param clickedUri clickedUri
     * @return 索引
     */
    private int indexOfUri(ArrayList<ImageInfo> imageInfos, Uri clickedUri) {
        // -1 is returned only for null or empty input. Otherwise result starts at 0, so a tap that
        // matches no path also opens the first image.
        if (clickedUri == null || imageInfos == null || imageInfos.size() <= 0) {
            return -1;
        }
        int result = 0;
        final String path = clickedUri.getPath();
        ImageInfo imageInfo;
        for (int i = 0; i < imageInfos.size(); ++i) {
            imageInfo = imageInfos.get(i);
            // Only the path part is compared, so differences elsewhere in the URI, such as the
            // query, don't prevent a match.
            if (path.equals(imageInfo.uri == null ? "" : imageInfo.uri.getPath())) {
                result = i;
                break;
            }
        }
        return result;
    }

    private Uri buildThumbUri(Image clickedImage) {
        Uri uri;
        if (clickedImage == null) {
            uri = null;
        } else {
            final String imageUrl = clickedImage.getUrl();
            if (TextUtils.isEmpty(imageUrl)) {
                uri = null;
            } else {
                // Example: width 12000 with a null height becomes 9999 by 9999, while 800 by 600
                // is kept as is.
                int imageWidth = clickedImage.getWidth() == null ? 0 : clickedImage.getWidth();
                int imageHeight = clickedImage.getHeight() == null ? 0 : clickedImage.getHeight();
                //获取不到图片大小或尺寸超出范围时, 缩略图尺寸取最大值
                if (imageWidth <= 0 || imageWidth > maxPixel) {
                    imageWidth = maxPixel;
                }
                if (imageHeight <= 0 || imageHeight > maxPixel) {
                    imageHeight = maxPixel;
                }

                // Requests scaling without cropping at quality 75 with interlacing, using the same
                // settings as the list, so a tapped image's URI lines up with its entry.
                String uriStr = new BaseURLBuilder(imageUrl)
                        .setSize(BaseURLBuilder.Mode.More_Scale_NoCrop, imageWidth, imageHeight)
                        .setQuality(75).setInterlace(true).build();
                //uri转换
                try {
                    // A parse failure is logged and gives a null URI, which onPicClick handles by
                    // starting at index 0.
                    uri = Uri.parse(uriStr);
                } catch (Exception e) {
                    e.printStackTrace();
                    uri = null;
                }
            }
        }
        return uri;
    }
}
