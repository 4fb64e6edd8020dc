/*
 * Maps the outcome of the logout request to a LogoutEvent on the default EventBus. It posts
 * SUCCESS when the server accepts the request and FAIL for a server error. A transport failure
 * gives either LOGOUT_WITHOUT_NET or FAIL, depending on connectivity.
 */
package com.obletix.publicnote.android.NoteServer.Managers;

import com.obletix.publicnote.android.events.LogoutEvent;
import com.obletix.publicnote.android.restful.ApiCallback;
import com.obletix.publicnote.android.restful.inentities.ErrorInfo;
import com.obletix.publicnote.android.restful.inentities.InEntityPage;
import com.obletix.publicnote.android.util.CommonUtils;

import java.util.List;

import de.greenrobot.event.EventBus;
import retrofit.RetrofitError;
import retrofit.client.Response;

class LogoutCallback extends ApiCallback<Void> {
    final LoginManager manager;

    LogoutCallback(LoginManager manager) {
        this.manager = manager;
    }

    @Override
    public void failure(RetrofitError error) {
        // A transport failure while the device has no network is reported separately. If the
        // manager's context is null, the check is skipped and FAIL is posted.
        if (manager.context != null && !CommonUtils.isNetworkAvailable(manager.context)) {
            EventBus.getDefault().post(LogoutEvent.LOGOUT_WITHOUT_NET);
            return;
        }

        EventBus.getDefault().post(LogoutEvent.FAIL);
    }

    @Override
    public void onSuccess(List<Void> outEntities, InEntityPage<Void> inPage, Response response) {
        EventBus.getDefault().post(LogoutEvent.SUCCESS);
    }

    @Override
    public void onError(ErrorInfo errorInfo, InEntityPage<Void> inPage) {
        EventBus.getDefault().post(LogoutEvent.FAIL);
    }
}
