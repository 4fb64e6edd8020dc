/*
 * Reports whether the push token update for a user reached the server. It posts a StringPairEvent
 * with CommType SUCCESS or FAIL, together with the user id and token given at construction.
 */
package com.obletix.publicnote.android.NoteServer.Managers;

import com.obletix.publicnote.android.events.CommType;
import com.obletix.publicnote.android.events.StringPairEvent;
import com.obletix.publicnote.android.restful.ApiCallback;
import com.obletix.publicnote.android.restful.inentities.ErrorInfo;
import com.obletix.publicnote.android.restful.inentities.InEntityPage;

import java.util.List;

import de.greenrobot.event.EventBus;
import retrofit.RetrofitError;
import retrofit.client.Response;

class PushTokenCallback extends ApiCallback<Void> {

    final LoginManager manager;

    /**
     * Kept only to be echoed back in the event, so listeners can tell which user and token a
     * result belongs to even when several updates are in flight.
     */
    final String userId;
    final String token;
    PushTokenCallback(LoginManager manager, String userId, String token) {
        this.manager = manager;
        this.userId = userId;
        this.token = token;
    }

    @Override
    public void failure(RetrofitError error) {
        // Transport failures and server errors produce the same FAIL event, and nothing is passed
        // to the manager.
        StringPairEvent event = new StringPairEvent(CommType.FAIL, userId, token);
        EventBus.getDefault().post(event);
    }

    @Override
    public void onSuccess(List<Void> outEntities, InEntityPage<Void> inPage, Response response) {
        StringPairEvent event = new StringPairEvent(CommType.SUCCESS, userId, token);
        EventBus.getDefault().post(event);
    }

    @Override
    public void onError(ErrorInfo errorInfo, InEntityPage<Void> inPage) {
        StringPairEvent event = new StringPairEvent(CommType.FAIL, userId, token);
        EventBus.getDefault().post(event);
    }
}
