/*
 * Handles the server reply to a password reset, which returns user info. On a non-empty reply it
 * logs the user in through LoginManager, then posts a UserInfoDetailEvent with SUCCESS and the
 * user. An empty reply or a server error posts FAIL, with the ErrorInfo attached only for server
 * errors. Transport failures go to LoginManager.onRequestError.
 */
package com.obletix.publicnote.android.NoteServer.Managers;

import com.obletix.publicnote.android.entities.OauthChannelType;
import com.obletix.publicnote.android.events.CommType;
import com.obletix.publicnote.android.events.UserInfoDetailEvent;
import com.obletix.publicnote.android.restful.ApiCallback;
import com.obletix.publicnote.android.restful.inentities.ErrorInfo;
import com.obletix.publicnote.android.restful.inentities.InEntityPage;
import com.obletix.publicnote.android.restful.inentities.InUserInfo;
import com.obletix.publicnote.android.restful.outentities.OutOauthBind;

import java.util.List;

import de.greenrobot.event.EventBus;
import retrofit.RetrofitError;
import retrofit.client.Response;

class ResetPasswordCallback extends ApiCallback<InUserInfo> {
    final LoginManager manager;
    final OutOauthBind request;
    ResetPasswordCallback(LoginManager manager, OutOauthBind request) {
        this.manager = manager;
        this.request = request;
    }

    @Override
    public void onSuccess(List<InUserInfo> outEntities, InEntityPage<InUserInfo> inPage, Response response) {
        if (outEntities == null || outEntities.size() == 0) {
            UserInfoDetailEvent event = new UserInfoDetailEvent(CommType.FAIL, null, null);
            EventBus.getDefault().post(event);

            return;
        }

        InUserInfo user = outEntities.get(0);
        // The login info is derived from the first returned user. The open id is taken from the
        // original request and the channel is forced to mobile, whatever the user record says.
        LoginManager.LoginInfo loginInfo = manager.toLoginInfo(user);
        loginInfo.openId = request.getOpenId();
        loginInfo.channel = OauthChannelType.mobile;

        // onLoginSuccess is called before the SUCCESS event is posted, so swapping these two steps
        // would change what listeners observe when they react to the event.
        manager.onLoginSuccess(loginInfo, user, "S0");

        UserInfoDetailEvent event = new UserInfoDetailEvent(CommType.SUCCESS, user, null);
        EventBus.getDefault().post(event);
    }

    @Override
    public void onError(ErrorInfo errorInfo, InEntityPage<InUserInfo> inPage) {
        UserInfoDetailEvent event = new UserInfoDetailEvent(CommType.FAIL, null, errorInfo);
        EventBus.getDefault().post(event);
    }

    @Override
    public void failure(RetrofitError error) {
        manager.onRequestError(error);
    }
}
