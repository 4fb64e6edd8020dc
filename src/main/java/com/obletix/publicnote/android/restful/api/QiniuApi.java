/*
 * Declares one blocking call that fetches an upload token wrapped in an InEntityPage.
 */
package com.obletix.publicnote.android.restful.api;

import com.obletix.publicnote.android.restful.inentities.InEntityPage;
import com.obletix.publicnote.android.restful.inentities.QiniuToken;

import retrofit.http.GET;

public interface QiniuApi {
    @GET("/qiniu/uploadtoken")
    public InEntityPage<QiniuToken> getUploadToken();
}
