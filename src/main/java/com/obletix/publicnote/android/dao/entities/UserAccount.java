/*
 * Plain entity for one row of USER_ACCOUNT, filled and read by UserAccountDao. Besides raw getters
 * and setters it offers typed views: a gender over the stored genderInt ordinal, and a login
 * channel parsed from the channel string by enum constant name.
 */
package com.obletix.publicnote.android.dao.entities;

import com.obletix.publicnote.android.entities.Gender;
import com.obletix.publicnote.android.entities.OauthChannelType;

/**
 * 本机登录过的账号（表 USER_ACCOUNT）；defaultGPS 为 "lng,lat"
 */
public class UserAccount {
    /**
     * id is the local primary key, while userId is the required, unique column that identifies the
     * account in the table.
     */
    private Long id;
    private String userId;
    private String token;
    private String nickName;
    private String icon;
    private String birthday;
    /**
     * Stores a Gender ordinal; getGender and setGender convert it.
     */
    private Integer genderInt;
    private String area;
    private String province;
    private String city;
    private String country;
    private String defaultGPS;
    private Integer isPush;
    private String openId;
    private String channel;

    public UserAccount() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getDefaultGPS() {
        return defaultGPS;
    }

    public void setDefaultGPS(String defaultGPS) {
        this.defaultGPS = defaultGPS;
    }

    public Integer getIsPush() {
        return isPush;
    }

    public void setIsPush(Integer isPush) {
        this.isPush = isPush;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public Integer getGenderInt() {
        return genderInt;
    }

    public void setGenderInt(Integer genderInt) {
        this.genderInt = genderInt;
    }

    public Gender getGender() {
        // Only FEMALE's exact ordinal reads as FEMALE; null and every other number read as MALE,
        // and the null check guards the unboxing in the comparison.
        return genderInt != null && genderInt == Gender.FEMALE.ordinal() ? Gender.FEMALE : Gender.MALE;
    }

    public void setGender(Gender gender) {
        // A null gender is stored as MALE's ordinal, so genderInt is never null after this call.
        this.genderInt = (gender == null ? Gender.MALE : gender).ordinal();
    }

    /** 登录渠道，未知时为 null */
    public OauthChannelType getOauthChannelType() {
        // valueOf needs the exact constant name: a non-null channel that names no OauthChannelType
        // constant throws IllegalArgumentException instead of returning null.
        return channel == null ? null : OauthChannelType.valueOf(channel);
    }
}
