/*
 * Pairs a userId and token with a pushToken and osType, set through four setters and read only by
 * Gson when the object is written out.
 */
package com.obletix.publicnote.android.restful.outentities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obletix.publicnote.android.entities.OsType;

public class OutPushRegistration {

    @Expose
    @SerializedName("token")
    private String token;
    /**
     * token and pushToken are separate keys; setToken and setPushToken fill different fields.
     */
    @Expose
    @SerializedName("pushToken")
    private String pushToken;
    @Expose
    @SerializedName("osType")
    private OsType osType;
    @Expose
    @SerializedName("userId")
    private String userId;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setPushToken(String pushToken) {
        this.pushToken = pushToken;
    }

    public void setOsType(OsType osType) {
        this.osType = osType;
    }
}
