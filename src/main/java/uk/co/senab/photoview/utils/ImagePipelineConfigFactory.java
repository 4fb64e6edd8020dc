/*
 * Builds one Fresco ImagePipelineConfig that fetches over OkHttp and keeps images in two disk
 * caches under the app's cache directory. The first call builds it; every later call returns the
 * same instance and ignores its arguments, including their null checks.
 */
package uk.co.senab.photoview.utils;

import android.content.Context;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.squareup.okhttp.OkHttpClient;
import com.obletix.publicnote.android.util.FileUtils;

public class ImagePipelineConfigFactory {
    // built once on first use
    private static ImagePipelineConfig config;
    public static ImagePipelineConfig getImagePipelineConfig(Context context, OkHttpClient networkClient)
            throws IllegalArgumentException {
        if (config == null) {
            // Null arguments are rejected with an empty message, only while nothing has been
            // built.
            if (networkClient == null || context == null)
                throw new IllegalArgumentException("");


            ImagePipelineConfig.Builder configBuilder
                    = com.facebook.imagepipeline.backends.okhttp.OkHttpImagePipelineConfigFactory.newBuilder(context, networkClient.clone());
            configureDiskCaches(configBuilder, context);

            configBuilder
                    .setProgressiveJpegConfig(new com.facebook.imagepipeline.decoder.SimpleProgressiveJpegConfig());

            config = configBuilder.build();
        }

        return config;
    }

    private static void configureDiskCaches(
            ImagePipelineConfig.Builder configBuilder,
            Context context) {
        // Main cache: up to 250 MB normally, shrinking to 10 MB on low disk space and to 2 MB on
        // very low.
        DiskCacheConfig mainDiskCacheConfig = DiskCacheConfig.newBuilder()
                .setBaseDirectoryPath(FileUtils.getCacheDir(context))
                .setBaseDirectoryName("publicnote_pic_cache")
                .setMaxCacheSize(250 * 1024 * 1024L)
                .setMaxCacheSizeOnLowDiskSpace(10 * 1024 * 1024L)
                .setMaxCacheSizeOnVeryLowDiskSpace(2 * 1024 * 1024L)
                .build();

        // Small-image cache shares the base directory under its own name, capped at 40 MB with the
        // same low-space limits.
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
