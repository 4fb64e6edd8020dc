/*
 * Delivers the result of a single-note detail request. On success the first InNoteInfo of the
 * payload is posted as the event object itself. A missing note or a server-side error posts
 * NoteEvent.FAIL, and transport failures go to the manager's net-error handling.
 */
package com.obletix.publicnote.android.NoteServer.Managers;

import com.obletix.publicnote.android.events.NoteEvent;
import com.obletix.publicnote.android.restful.ApiCallback;
import com.obletix.publicnote.android.restful.inentities.ErrorInfo;
import com.obletix.publicnote.android.restful.inentities.InEntityPage;
import com.obletix.publicnote.android.restful.inentities.InNoteInfo;

import java.util.List;

import de.greenrobot.event.EventBus;
import retrofit.RetrofitError;
import retrofit.client.Response;

class NoteDetailCallback extends ApiCallback<InNoteInfo> {
    final NoteManager manager;

    NoteDetailCallback(NoteManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSuccess(List<InNoteInfo> payload, InEntityPage<InNoteInfo> rawPage, Response response) {
        // A null list, an empty list or a null first item all count as failure. Only the first
        // item is ever used.
        if (payload == null || payload.size() <= 0 || payload.get(0) == null) {
            EventBus.getDefault().post(NoteEvent.FAIL);
            return;
        }
        // Subscribers receive this by handling the InNoteInfo type directly, not a wrapper event.
        EventBus.getDefault().post(payload.get(0));
    }

    @Override
    public void onError(ErrorInfo error, InEntityPage<InNoteInfo> page) {
        EventBus.getDefault().post(NoteEvent.FAIL);
    }

    @Override
    public void failure(RetrofitError error) {
        manager.handleNetError(error);
    }
}
