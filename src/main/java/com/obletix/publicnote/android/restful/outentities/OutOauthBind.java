/*
 * Carries openId, phoneNum and osType for a bind request, with openId the only field that can be
 * read back after setting.
 */
package com.obletix.publicnote.android.restful.outentities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obletix.publicnote.android.entities.OsType;

public class OutOauthBind {

    @Expose
    @SerializedName("openId")
    private String openId;
    /**
     * phoneNum is write-only here and reaches the JSON only through Gson's field access.
     */
    @Expose
    @SerializedName("phoneNum")
    private String phoneNum;
    @Expose
    @SerializedName("osType")
    private OsType osType;

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public void setOsType(OsType osType) {
        this.osType = osType;
    }
}
