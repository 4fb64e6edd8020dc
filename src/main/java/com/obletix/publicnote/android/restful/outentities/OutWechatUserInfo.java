/*
 * Holds a WeChat user's details, filled by Gson from the lowercase keys openid, nickname and
 * unionid along with gender, province, city, country and icon. It has only getters, so its values
 * come from deserialization alone.
 */
package com.obletix.publicnote.android.restful.outentities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OutWechatUserInfo {

    @Expose
    @SerializedName("openid")
    private String openid;
    @Expose
    @SerializedName("nickname")
    private String nickname;
    /**
     * gender is an Integer, so a missing key leaves it null rather than zero.
     */
    @Expose
    @SerializedName("gender")
    private Integer gender;
    @Expose
    @SerializedName("province")
    private String province;
    @Expose
    @SerializedName("city")
    private String city;
    @Expose
    @SerializedName("country")
    private String country;
    @Expose
    @SerializedName("icon")
    private String icon;
    @Expose
    @SerializedName("unionid")
    private String unionid;

    public String getOpenid() {
        return openid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getUnionid() {
        return unionid;
    }

    public Integer getGender() {
        return gender;
    }

    public String getIcon() {
        return icon;
    }
}
