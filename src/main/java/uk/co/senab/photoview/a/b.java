package uk.co.senab.photoview.a;

import android.content.Context;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.squareup.okhttp.OkHttpClient;
import com.obletix.publicnote.android.util.FileUtils;

public class b {
    // built once on first use
    private static ImagePipelineConfig a;
    public static ImagePipelineConfig a(Context context, OkHttpClient networkClient)
            throws IllegalArgumentException {
        if (a == null) {
            if (networkClient == null || context == null)
                throw new IllegalArgumentException("");


            ImagePipelineConfig.Builder configBuilder
                    = com.facebook.imagepipeline.backends.okhttp.OkHttpImagePipelineConfigFactory.newBuilder(context, networkClient.clone());
            a(configBuilder, context);

            configBuilder
                    .setProgressiveJpegConfig(new com.facebook.imagepipeline.decoder.SimpleProgressiveJpegConfig());

            a = configBuilder.build();
        }

        return a;
    }

    private static void a(
            ImagePipelineConfig.Builder configBuilder,
            Context context) {
        DiskCacheConfig mainDiskCacheConfig = DiskCacheConfig.newBuilder()
                .setBaseDirectoryPath(FileUtils.getCacheDir(context))
                .setBaseDirectoryName("publicnote_pic_cache")
                .setMaxCacheSize(250 * 1024 * 1024L)
                .setMaxCacheSizeOnLowDiskSpace(10 * 1024 * 1024L)
                .setMaxCacheSizeOnVeryLowDiskSpace(2 * 1024 * 1024L)
                .build();

        DiskCacheConfig smallImageDiskCacheConfig = DiskCacheConfig.newBuilder()
                .setBaseDirectoryPath(FileUtils.getCacheDir(context))
                .setBaseDirectoryName("publicnote_pic_small_cache")
                .setMaxCacheSize(40 * 1024 * 1024L)
                .setMaxCacheSizeOnLowDiskSpace(10 * 1024 * 1024L)
                .setMaxCacheSizeOnVeryLowDiskSpace(2 * 1024 * 1024L)
                .build();

        configBuilder
                .setMainDiskCacheConfig(mainDiskCacheConfig)
                .setSmallImageDiskCacheConfig(smallImageDiskCacheConfig);

    }
}
