/*
 * Creates Retrofit service proxies and reuses one RestAdapter per base URL. Every adapter shares
 * the same OkHttp client, Gson converter settings, header interceptor and error handler, and logs
 * nothing. All entry points are synchronized on the class, so the lookup-then-build step in create
 * cannot run twice at once for the same URL.
 */
package com.obletix.publicnote.android.restful;

import android.content.Context;

import java.util.Hashtable;

import retrofit.ErrorHandler;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.converter.GsonConverter;

/**
 * @description: 创建网络请求工厂
 */
public class RetrofitClient {
    /**
     * Keys are base URLs. Entries are never removed, so each distinct URL keeps its adapter for
     * the life of the process.
     */
    private static Hashtable<String, RestAdapter> adapters = new Hashtable<String, RestAdapter>(3);
    private static RequestInterceptor requestInterceptor = new AuthInterceptor();
    private static ErrorHandler errorHandler = new ApiErrorHandler();

    /**
     * 创建网络请求服务实例
     *
     * @param service
     * @return
     */
    public static synchronized <T> T create(Context context, Class<T> service) {
        return create(context, service, "http://api.notes.example:8081/api");
    }

    /**
     * 创建网络请求服务实例，按 baseUrl 缓存 adapter
     *
     * @param baseUrl
     * @param service
     * @return
     */
    public static synchronized <T> T create(Context context, Class<T> service, String baseUrl) {
        // Hashtable rejects null keys, so a null baseUrl throws NullPointerException here.
        RestAdapter adapter = adapters.get(baseUrl);
        if (adapter == null) {
            adapter = buildAdapter(context, baseUrl);
            adapters.put(baseUrl, adapter);
        }

        // Only the adapter is cached; a service instance comes from adapter.create on every call.
        return adapter.create(service);
    }

    private static synchronized RestAdapter buildAdapter(Context context, String baseUrl) {
        RestAdapter.Builder builder = new RestAdapter.Builder();
        builder.setEndpoint(baseUrl);
        builder.setConverter(new GsonConverter(GsonFactory.createGson()));
        // OkHttpProvider returns its shared client, so this context matters only on the first
        // client request in the process.
        builder.setClient(new OkClient(OkHttpProvider.getClient(context)));
        builder.setRequestInterceptor(requestInterceptor);
        builder.setErrorHandler(errorHandler);
        builder.setLogLevel(RestAdapter.LogLevel.NONE);
        
        return builder.build();
    }
}
