/*
 * Bus message that hands the open id and token from a third-party login, such as WeChat or mobile,
 * to whatever performs the login.
 */
package com.obletix.publicnote.android.events;

import com.obletix.publicnote.android.entities.OauthChannelType;

/**
 * 第三方Oauth登录的通讯事件
 */
public class OauthLoginEvent {

    public final String openId;
    public final String token;
    public final OauthChannelType channelType;

    public OauthLoginEvent(String openId, String token, OauthChannelType channelType) {
        this.openId = openId;
        this.token = token;
        this.channelType = channelType;
    }
}
