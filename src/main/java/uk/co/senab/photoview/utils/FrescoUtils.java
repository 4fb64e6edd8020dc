/*
 * Static helpers that build Fresco DraweeControllers from a URI or a drawable resource and attach
 * them to a DraweeView. The display methods funnel into buildController or
 * buildResourceController, then call setController only when a controller comes back, so a null
 * view or URI leaves the view unchanged. Each controller passes the view's current controller to
 * setOldController. Resized display takes the target size from the view's layout params.
 */
package uk.co.senab.photoview.utils;

import android.content.Context;
import android.net.Uri;

import com.facebook.drawee.controller.ControllerListener;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class FrescoUtils {

    /**
     * Fresco must be initialized before any builder here is used, since each one calls
     * Fresco.newDraweeControllerBuilder.
     */
    public static void initialize(Context context, ImagePipelineConfig config) {
        com.facebook.drawee.backends.pipeline.Fresco.initialize(context, config);
    }

    public static void displayImage(com.facebook.drawee.view.DraweeView photoView, String uri) {
        Uri up_uri = null;
        try {
            // A null string makes Uri.parse throw; the catch leaves a null Uri, so the next call
            // returns without touching the view.
            up_uri = Uri.parse(uri);
        } catch (Exception err) {
        }

        displayImage(photoView, up_uri);
    }

    public static void displayImage(com.facebook.drawee.view.DraweeView photoView, Uri uri) {
        // Defaults to the SMALL image type, with no listener and no resize.
        displayImage(photoView, uri, ImageRequest.ImageType.SMALL);
    }

    public static void displayImage(final com.facebook.drawee.view.DraweeView photoView, Uri uri, ImageRequest.ImageType type) {
        displayImage(photoView, uri, type, null);
    }

    public static void displayImage(final com.facebook.drawee.view.DraweeView photoView,
                         Uri uri,
                         ImageRequest.ImageType type,
                         ControllerListener<com.facebook.imagepipeline.image.ImageInfo> listener) {
        if (photoView == null)
            return;

        // Passing 0 for width and height means no resize is requested.
        com.facebook.drawee.interfaces.DraweeController controller = buildController(photoView, uri, 0, 0, type, listener);
        if (controller == null)
            return;

        photoView.setController(controller);
    }

    public static void displayResizedImage(com.facebook.drawee.view.DraweeView photoView, Uri uri) {
        displayResizedImage(photoView, uri, ImageRequest.ImageType.SMALL);
    }

    public static void displayResizedImage(com.facebook.drawee.view.DraweeView photoView, Uri uri, ImageRequest.ImageType type) {
        if (photoView == null)
            return;

        com.facebook.drawee.interfaces.DraweeController controller = buildResizedController(photoView, uri, type);
        if (controller == null)
            return;
        photoView.setController(controller);
    }

    public static com.facebook.drawee.interfaces.DraweeController buildResizedController(com.facebook.drawee.view.DraweeView photoView, Uri uri, ImageRequest.ImageType type) {
        if (photoView == null || uri == null)
            return null;

        // MATCH_PARENT (-1) or WRAP_CONTENT (-2) fail the size check in buildController, so such
        // views load without resizing.
        int w = photoView.getLayoutParams().width;
        int h = photoView.getLayoutParams().height;

        return buildController(photoView, uri, w, h, type);
    }

    public static com.facebook.drawee.interfaces.DraweeController buildController(final com.facebook.drawee.view.DraweeView photoView, Uri uri, int w, int h, ImageRequest.ImageType type) {
        return buildController(photoView, uri, w, h, type, null);
    }

    public static com.facebook.drawee.interfaces.DraweeController buildController(final com.facebook.drawee.view.DraweeView photoView,
                                              Uri uri,
                                              int w,
                                              int h,
                                              ImageRequest.ImageType type,
                                              ControllerListener<com.facebook.imagepipeline.image.ImageInfo> listener) {
        if (photoView == null || uri == null)
            return null;
        ImageRequest request;
        // resize only when the size is known and not tiny
        if (w > 10 && h > 10) {
            // For example, a 300 by 200 view decodes at that size, while 10 by 400 loads at full
            // size because both sides must exceed 10.
            request = ImageRequestBuilder.newBuilderWithSource(uri)
                    .setResizeOptions(new ResizeOptions(w, h))
                    .setAutoRotateEnabled(true)
                    .setImageType(type)
                    .setProgressiveRenderingEnabled(true)
                    .setLocalThumbnailPreviewsEnabled(true)
                    .build();
        } else {
            request = ImageRequestBuilder.newBuilderWithSource(uri)
                    .setAutoRotateEnabled(true)
                    .setImageType(type)
                    .setProgressiveRenderingEnabled(true)
                    .setLocalThumbnailPreviewsEnabled(true)
                    .build();
        }

        // The listener may be null, and tap-to-retry stays off, so a failed load is not retried by
        // tapping.
        return com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(photoView.getController())
                .setAutoPlayAnimations(true)
                .setTapToRetryEnabled(false)
                .setControllerListener(listener)
                .build();
    }

    public static void displayResource(com.facebook.drawee.view.DraweeView photoView, int res) {
        if (photoView == null)
            return;

        com.facebook.drawee.interfaces.DraweeController controller = buildResourceController(photoView, res);
        if (controller == null)
            return;
        photoView.setController(controller);
    }

    public static com.facebook.drawee.interfaces.DraweeController buildResourceController(com.facebook.drawee.view.DraweeView photoView, int res) {
        if (photoView == null)
            return null;

        // Zero or negative ids fall back to the default_error drawable.
        if (res <= 0)
            res = uk.co.senab.photoview.R.drawable.default_error;
        // Resource requests skip auto-rotate and progressive rendering and always use the SMALL
        // type.
        ImageRequest request = ImageRequestBuilder.newBuilderWithResourceId(res)
                .setImageType(ImageRequest.ImageType.SMALL)
                .build();

        return com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(photoView.getController())
                .setAutoPlayAnimations(true)
                .build();
    }

    public static void displaySimpleImage(com.facebook.drawee.view.DraweeView photoView, String uri) {
        Uri up_uri = null;
        try {
            up_uri = Uri.parse(uri);
        } catch (Exception err) {
        }

        displaySimpleImage(photoView, up_uri);
    }

    /**
     * Loads without resize, listener or local thumbnail previews.
     */
    public static void displaySimpleImage(final com.facebook.drawee.view.DraweeView photoView, Uri uri) {
        if (photoView == null || uri == null)
            return;

        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setAutoRotateEnabled(true)
                .setImageType(ImageRequest.ImageType.SMALL)
                .setProgressiveRenderingEnabled(true)
                .build();
        com.facebook.drawee.interfaces.DraweeController controller = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(photoView.getController())
                .setAutoPlayAnimations(true)
                .build();
        if (controller == null)
            return;

        photoView.setController(controller);
    }
}
