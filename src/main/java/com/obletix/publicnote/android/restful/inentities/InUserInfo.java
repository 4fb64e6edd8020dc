/*
 * Gson target for user data from the server; all fields are private and read only through getters.
 * Each field has @Expose, so it is parsed even when Gson excludes unexposed fields, and any key
 * missing from the JSON leaves its field null.
 */
package com.obletix.publicnote.android.restful.inentities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obletix.publicnote.android.entities.Gender;

/**
 * 服务端返回的用户信息（登录、注册、查询用户）
 */
public class InUserInfo {
    @Expose
    @SerializedName("userId")
    private String userId;
    @Expose
    @SerializedName("token")
    private String token;
    @Expose
    @SerializedName("nickName")
    private String nickName;
    @Expose
    @SerializedName("icon")
    private String icon;
    @Expose
    @SerializedName("gender")
    private Gender gender;
    @Expose
    @SerializedName("birthday")
    private String birthday;
    @Expose
    @SerializedName("area")
    private String area;
    /**
     * Integer rather than int, so an absent isPush is null rather than 0.
     */
    @Expose
    @SerializedName("isPush")
    private Integer isPush;
    @Expose
    @SerializedName("phoneNum")
    private String phoneNum;

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public String getNickName() {
        return nickName;
    }

    public String getIcon() {
        return icon;
    }

    public Gender getGender() {
        return gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getArea() {
        return area;
    }

    public Integer getIsPush() {
        return isPush;
    }

    public String getPhoneNum() {
        return phoneNum;
    }
}
