/*
 * Lazily creates one process-wide OkHttpClient using double-checked locking on a volatile field.
 * The client gets a disk cache, timeouts, and redirect following for both plain and SSL redirects.
 * The context is used only on the first call, to find the app cache directory; later calls ignore
 * it.
 */
package com.obletix.publicnote.android.restful;

import android.content.Context;

import com.squareup.okhttp.Cache;
import com.squareup.okhttp.OkHttpClient;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class OkHttpProvider {
	private static volatile OkHttpClient client;

	public static OkHttpClient getClient(Context context) {
		if (client == null) {
			synchronized (OkHttpProvider.class) {
				if (client == null) {
					client = new OkHttpClient();
					try {
						File httpCacheDirectory = new File(
								context.getCacheDir(), "OKHTTP_CACHE");
						// 10 * 1024 * 1024 sets a 10 MiB cache limit. If creating the cache fails,
						// the error is printed and the client runs without a cache.
						client.setCache(new Cache(httpCacheDirectory, 10 * 1024 * 1024));
					} catch (Exception e) {
						e.printStackTrace();
					}

					// 超时设置：10秒、30秒、30秒
					client.setConnectTimeout(10, TimeUnit.SECONDS);

					client.setReadTimeout(30, TimeUnit.SECONDS);

					client.setWriteTimeout(30, TimeUnit.SECONDS);

					client.setFollowSslRedirects(true);

					client.setFollowRedirects(true);
				}
			}

		}

		return client;
	}

}
