/*
 * Forwards Fresco controller outcomes for a GifFragment's request: setting a final image calls
 * onLoadSuccess, and a failure calls onLoadFailure with the throwable's message.
 */
package uk.co.senab.photoview.ui.viewer;

import android.graphics.drawable.Animatable;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;

/**
 * ImageInfo here is Fresco's image info type, not the viewer entity of the same name.
 */
class GifLoadListener extends BaseControllerListener<ImageInfo> {
    final GifFragment fragment;

    GifLoadListener(GifFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
        fragment.onLoadSuccess();
    }

    @Override
    public void onFailure(String id, Throwable throwable) {
        fragment.onLoadFailure(throwable.getMessage());
    }
}
