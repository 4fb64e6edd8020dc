package uk.co.senab.photoview.a;

import android.content.Context;
import android.net.Uri;

import com.facebook.drawee.b.f;
import com.facebook.imagepipeline.c.d;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class a_2 {

    public static void a(Context context, d config) {
        com.facebook.drawee.a.a.a_2.a(context, config);
    }

    public static void a(com.facebook.drawee.view.d photoView, String uri) {
        Uri up_uri = null;
        try {
            up_uri = Uri.parse(uri);
        } catch (Exception err) {
        }

        a(photoView, up_uri);
    }

    public static void a(com.facebook.drawee.view.d photoView, Uri uri) {
        a(photoView, uri, ImageRequest.ImageType.SMALL);
    }

    public static void a(final com.facebook.drawee.view.d photoView, Uri uri, ImageRequest.ImageType type) {
        a(photoView, uri, type, null);
    }

    public static void a(final com.facebook.drawee.view.d photoView,
                         Uri uri,
                         ImageRequest.ImageType type,
                         f<com.facebook.imagepipeline.e.f> listener) {
        if (photoView == null)
            return;

        com.facebook.drawee.d.a_2 controller = a(photoView, uri, 0, 0, type, listener);
        if (controller == null)
            return;

        photoView.setController(controller);
    }

    public static void b(com.facebook.drawee.view.d photoView, Uri uri) {
        b(photoView, uri, ImageRequest.ImageType.SMALL);
    }

    public static void b(com.facebook.drawee.view.d photoView, Uri uri, ImageRequest.ImageType type) {
        if (photoView == null)
            return;

        com.facebook.drawee.d.a_2 controller = c(photoView, uri, type);
        if (controller == null)
            return;
        photoView.setController(controller);
    }

    public static com.facebook.drawee.d.a_2 c(com.facebook.drawee.view.d photoView, Uri uri, ImageRequest.ImageType type) {
        if (photoView == null || uri == null)
            return null;

        int w = photoView.getLayoutParams().width;
        int h = photoView.getLayoutParams().height;

        return a(photoView, uri, w, h, type);
    }

    public static com.facebook.drawee.d.a_2 a(final com.facebook.drawee.view.d photoView, Uri uri, int w, int h, ImageRequest.ImageType type) {
        return a(photoView, uri, w, h, type, null);
    }

    public static com.facebook.drawee.d.a_2 a(final com.facebook.drawee.view.d photoView,
                                              Uri uri,
                                              int w,
                                              int h,
                                              ImageRequest.ImageType type,
                                              f<com.facebook.imagepipeline.e.f> listener) {
        if (photoView == null || uri == null)
            return null;
        ImageRequest request;
        // resize only when the size is known and not tiny
        if (w > 10 && h > 10) {
            request = ImageRequestBuilder.newBuilderWithSource(uri)
                    .setResizeOptions(new ResizeOptions(w, h))
                    .a(true)
                    .setImageType(type)
                    .b(true)
                    .c(true)
                    .l();
        } else {
            request = ImageRequestBuilder.newBuilderWithSource(uri)
                    .a(true)
                    .setImageType(type)
                    .b(true)
                    .c(true)
                    .l();
        }

        return com.facebook.drawee.a.a.a_2.a()
                .b(request)
                .a(photoView.getController())
                .b(true)
                .a(false)
                .a(listener)
                .h();
    }

    public static void a(com.facebook.drawee.view.d photoView, int res) {
        if (photoView == null)
            return;

        com.facebook.drawee.d.a_2 controller = b(photoView, res);
        if (controller == null)
            return;
        photoView.setController(controller);
    }

    public static com.facebook.drawee.d.a_2 b(com.facebook.drawee.view.d photoView, int res) {
        if (photoView == null)
            return null;

        if (res <= 0)
            res = uk.co.senab.photoview.a_2.c.default_error;
        ImageRequest request = ImageRequestBuilder.newBuilderWithResourceId(res)
                .setImageType(ImageRequest.ImageType.SMALL)
                .l();

        return com.facebook.drawee.a.a.a_2.a()
                .b(request)
                .a(photoView.getController())
                .b(true)
                .h();
    }

    public static void b(com.facebook.drawee.view.d photoView, String uri) {
        Uri up_uri = null;
        try {
            up_uri = Uri.parse(uri);
        } catch (Exception err) {
        }

        c(photoView, up_uri);
    }

    public static void c(final com.facebook.drawee.view.d photoView, Uri uri) {
        if (photoView == null || uri == null)
            return;

        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .a(true)
                .setImageType(ImageRequest.ImageType.SMALL)
                .b(true)
                .l();
        com.facebook.drawee.d.a_2 controller = com.facebook.drawee.a.a.a_2.a()
                .b(request)
                .a(photoView.getController())
                .b(true)
                .h();
        if (controller == null)
            return;

        photoView.setController(controller);
    }
}
