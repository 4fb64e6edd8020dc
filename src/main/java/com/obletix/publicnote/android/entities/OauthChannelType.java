package com.obletix.publicnote.android.entities;

/**
 * 登录渠道类型
 */
public enum OauthChannelType {
    /**
     * Lower-case names; name() returns them exactly as written.
     */
    weChat,     // 微信
    mobile      // 手机
}
