/*
 * Carries the fields of a login request made through a channel: openId, channel, osType,
 * identification, pushToken and phoneNum. All six are write-only through setters and are read only
 * by Gson as it writes each under its @SerializedName key; a setter left uncalled leaves its field
 * null, which default Gson settings omit.
 */
package com.obletix.publicnote.android.restful.outentities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obletix.publicnote.android.entities.OauthChannelType;
import com.obletix.publicnote.android.entities.OsType;

public class OutOauthLogin {

    @Expose
    @SerializedName("openId")
    private String openId;
    /**
     * channel and osType are enums, so the JSON carries their constant names unless the enums
     * rename them.
     */
    @Expose
    @SerializedName("channel")
    private OauthChannelType channel;
    @Expose
    @SerializedName("osType")
    private OsType osType;
    @Expose
    @SerializedName("identification")
    private String identification;
    @Expose
    @SerializedName("pushToken")
    private String pushToken;
    @Expose
    @SerializedName("phoneNum")
    private String phoneNum;

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setChannel(OauthChannelType channel) {
        this.channel = channel;
    }

    public void setOsType(OsType osType) {
        this.osType = osType;
    }

    public void setIdentification(String identification) {
        this.identification = identification;
    }

    public void setPushToken(String pushToken) {
        this.pushToken = pushToken;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }
}
