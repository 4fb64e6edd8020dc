/*
 * Bus message that carries a user's profile and the outcome of fetching it.
 */
package com.obletix.publicnote.android.events;

import com.obletix.publicnote.android.restful.inentities.InUserInfo;

/**
 * 用户信息请求Event
 */
public class UserInfoEvent {

    public final CommType commType;
    public final InUserInfo userInfo;

    public UserInfoEvent(CommType commType, InUserInfo userInfo) {
        this.commType = commType;
        this.userInfo = userInfo;
    }
}
