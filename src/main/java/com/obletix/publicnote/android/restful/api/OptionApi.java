/*
 * Declares the two operate-option reads as a Retrofit interface; both are asynchronous and deliver
 * OperateOption results through the callback.
 */
package com.obletix.publicnote.android.restful.api;

import com.obletix.publicnote.android.restful.ApiCallback;
import com.obletix.publicnote.android.restful.inentities.OperateOption;

import java.util.Map;

import retrofit.http.GET;
import retrofit.http.QueryMap;

public interface OptionApi {

    @GET("/operate-options")
    public void getOperateOptions(ApiCallback<OperateOption> callback);

    /**
     * This QueryMap leaves encodeNames at its default, unlike the other interfaces, and carries
     * String values.
     */
    @GET("/operate-options/params")
    public void getOperateOptionParams(@QueryMap Map<String, String> outKeyValue, ApiCallback<OperateOption> callback);

}
