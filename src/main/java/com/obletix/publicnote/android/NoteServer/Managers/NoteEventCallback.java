/*
 * Completes a note action request, such as a praise or a visit, that was sent with a key/value
 * body. On success it applies the event type from the request to the note through NoteManager.
 * Every outcome removes the request's key from visitingKeys, which frees that key for a new
 * request.
 */
package com.obletix.publicnote.android.NoteServer.Managers;

import com.obletix.publicnote.android.entities.INote;
import com.obletix.publicnote.android.entities.NoteEventType;
import com.obletix.publicnote.android.events.NoteEvent;
import com.obletix.publicnote.android.restful.ApiCallback;
import com.obletix.publicnote.android.restful.inentities.ErrorInfo;
import com.obletix.publicnote.android.restful.inentities.InEntityPage;
import com.obletix.publicnote.android.restful.outentities.OutKeyValue;

import java.util.List;

import de.greenrobot.event.EventBus;
import retrofit.RetrofitError;
import retrofit.client.Response;

class NoteEventCallback extends ApiCallback<Void> {
    final NoteManager manager;
    final INote note;
    final OutKeyValue request;
    /**
     * The key this request holds in manager.visitingKeys. It is removed however the request ends.
     */
    final String key;

    NoteEventCallback(NoteManager manager, INote note, OutKeyValue request, String key) {
        this.manager = manager;
        this.note = note;
        this.request = request;
        this.key = key;
    }

    @Override
    public void onSuccess(List<Void> payload, InEntityPage<Void> rawPage, Response response) {
        // The request value must be a NoteEventType, or this cast throws before the key is
        // released.
        manager.applyNoteEvent(note, (NoteEventType) request.getValue());
        manager.visitingKeys.remove(key);
    }

    @Override
    public void onError(ErrorInfo error, InEntityPage<Void> page) {
        EventBus.getDefault().post(NoteEvent.FAIL);
        manager.visitingKeys.remove(key);
    }

    @Override
    public void failure(RetrofitError error) {
        EventBus.getDefault().post(NoteEvent.FAIL);
        // Failure posts NoteEvent.FAIL but, unlike the list callbacks, does not call
        // handleNetError.
        manager.visitingKeys.remove(key);
    }
}
