/*
 * Turns the reply to a request that answers with a single Boolean into a CommBoolEvent on the
 * default EventBus. Transport failures are not posted here but are passed back to the
 * LoginManager.
 */
package com.obletix.publicnote.android.NoteServer.Managers;

import com.obletix.publicnote.android.events.CommBoolEvent;
import com.obletix.publicnote.android.events.CommType;
import com.obletix.publicnote.android.restful.ApiCallback;
import com.obletix.publicnote.android.restful.inentities.ErrorInfo;
import com.obletix.publicnote.android.restful.inentities.InEntityPage;

import java.util.List;

import de.greenrobot.event.EventBus;
import retrofit.RetrofitError;
import retrofit.client.Response;

class BooleanCallback extends ApiCallback<Boolean> {
    final LoginManager manager;

    BooleanCallback(LoginManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSuccess(List<Boolean> outEntities, InEntityPage<Boolean> inPage, Response response) {
        // A missing list, an empty list or a first element of false are all reported as FAIL with
        // value false. SUCCESS is therefore posted only when the first element is true, and any
        // later elements are ignored.
        if (outEntities == null || outEntities.size() == 0 || !outEntities.get(0)) {
            CommBoolEvent event = new CommBoolEvent(CommType.FAIL, false);
            EventBus.getDefault().post(event);
            return;
        }

        CommBoolEvent event = new CommBoolEvent(CommType.SUCCESS, outEntities.get(0));
        EventBus.getDefault().post(event);
    }

    @Override
    public void onError(ErrorInfo errorInfo, InEntityPage<Boolean> inPage) {
        CommBoolEvent event = new CommBoolEvent(CommType.FAIL, false);
        EventBus.getDefault().post(event);
    }

    @Override
    public void failure(RetrofitError error) {
        // Transport-level failures are handed to LoginManager.onRequestError instead of posting a
        // CommBoolEvent here.
        manager.onRequestError(error);
    }
}
