package uk.co.senab.photoview.a;

import android.content.Context;

import com.facebook.cache.a.c;
import com.facebook.imagepipeline.c.d;
import com.squareup.okhttp.ad;
import com.obletix.publicnote.android.util.FileUtils;

public class b {
    // built once on first use
    private static d a;
    public static d a(Context context, ad networkClient)
            throws IllegalArgumentException {
        if (a == null) {
            if (networkClient == null || context == null)
                throw new IllegalArgumentException("");


            d.a_2 configBuilder
                    = com.facebook.imagepipeline.a.a.a_2.a(context, networkClient.x());
            a(configBuilder, context);

            configBuilder
                    .a(new com.facebook.imagepipeline.decoder.d());

            a = configBuilder.a();
        }

        return a;
    }

    private static void a(
            d.a_2 configBuilder,
            Context context) {
        c mainDiskCacheConfig = c.j()
                .a(FileUtils.getCacheDir(context))
                .a("publicnote_pic_cache")
                .a(250 * 1024 * 1024L)
                .b(10 * 1024 * 1024L)
                .c(2 * 1024 * 1024L)
                .a();

        c smallImageDiskCacheConfig = c.j()
                .a(FileUtils.getCacheDir(context))
                .a("publicnote_pic_small_cache")
                .a(40 * 1024 * 1024L)
                .b(10 * 1024 * 1024L)
                .c(2 * 1024 * 1024L)
                .a();

        configBuilder
                .a(mainDiskCacheConfig)
                .b(smallImageDiskCacheConfig);

    }
}
