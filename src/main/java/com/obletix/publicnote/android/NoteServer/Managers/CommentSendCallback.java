/*
 * Reports the outcome of a comment-report request as an InformEvent tagged comment on the default
 * EventBus. It posts SUCCESS when the server accepts the request, and FAIL on either a server
 * error or a transport failure.
 */
package com.obletix.publicnote.android.NoteServer.Managers;

import com.obletix.publicnote.android.events.CommType;
import com.obletix.publicnote.android.events.InformEvent;
import com.obletix.publicnote.android.restful.ApiCallback;
import com.obletix.publicnote.android.restful.inentities.ErrorInfo;
import com.obletix.publicnote.android.restful.inentities.InEntityPage;

import java.util.List;

import de.greenrobot.event.EventBus;
import retrofit.RetrofitError;
import retrofit.client.Response;

class CommentSendCallback extends ApiCallback<Void> {

    final InformManager manager;

    CommentSendCallback(InformManager manager) {
        this.manager = manager;
    }


    @Override
    public void onSuccess(List<Void> outEntities, InEntityPage<Void> inPage, Response response) {
        EventBus.getDefault().post(new InformEvent(CommType.SUCCESS, InformEvent.InformOptType.comment));
    }

    @Override
    public void onError(ErrorInfo errorInfo, InEntityPage<Void> inPage) {
        EventBus.getDefault().post(new InformEvent(CommType.FAIL, InformEvent.InformOptType.comment));
    }

    @Override
    public void failure(RetrofitError error) {
        // A transport failure is not routed to the manager, so listeners get the same FAIL event
        // as for a server error and cannot tell the two apart.
        EventBus.getDefault().post(new InformEvent(CommType.FAIL, InformEvent.InformOptType.comment));
    }
}
