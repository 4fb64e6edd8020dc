/*
 * Carries the token string returned by QiniuApi.getUploadToken, read back through getToken.
 */
package com.obletix.publicnote.android.restful.inentities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class QiniuToken {
    @Expose
    @SerializedName("token")
    private String token;

    public String getToken() {
        return token;
    }
}
