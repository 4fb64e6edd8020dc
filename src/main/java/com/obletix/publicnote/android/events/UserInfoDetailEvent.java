/*
 * Bus message that carries a user's full profile with the outcome. When the request did not
 * succeed, it can also carry error details in extraInfo.
 */
package com.obletix.publicnote.android.events;

import com.obletix.publicnote.android.restful.inentities.ErrorInfo;
import com.obletix.publicnote.android.restful.inentities.InUserInfo;

/**
 * 详细用户信息
 */
public class UserInfoDetailEvent {

    public final CommType commType;
    public final InUserInfo userInfo;
    public final ErrorInfo extraInfo;

    public UserInfoDetailEvent(CommType commType, InUserInfo userInfo, ErrorInfo extraInfo) {
        this.commType = commType;
        this.userInfo = userInfo;
        this.extraInfo = extraInfo;
    }
}
