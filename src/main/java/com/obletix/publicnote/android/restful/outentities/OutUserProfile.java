/*
 * Carries a user profile together with the login fields openId, channel, osType, identification,
 * pushToken and phoneNum, so one object sends both. The profile fields nickName, birthday, icon,
 * gender and area have getters as well as setters, while the login fields are write-only and reach
 * the JSON only through Gson. birthday and area are plain strings, so no date or format is checked
 * here.
 */
package com.obletix.publicnote.android.restful.outentities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obletix.publicnote.android.entities.Gender;
import com.obletix.publicnote.android.entities.OauthChannelType;
import com.obletix.publicnote.android.entities.OsType;

public class OutUserProfile {

    @Expose
    @SerializedName("openId")
    private String openId;

    @Expose
    @SerializedName("icon")
    private String icon;

    /**
     * gender is an enum here, while OutWechatUserInfo holds gender as an Integer, so copying one
     * into the other needs a conversion.
     */
    @Expose
    @SerializedName("gender")
    private Gender gender;
    @Expose
    @SerializedName("nickName")
    private String nickName;

    @Expose
    @SerializedName("birthday")
    private String birthday;
    @Expose
    @SerializedName("area")
    private String area;

    /**
     * channel through phoneNum, with openId declared above, match the six keys of OutOauthLogin
     * one for one.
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

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public Gender getGender() {
        return gender;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }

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

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setPushToken(String pushToken) {
        this.pushToken = pushToken;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }
}
