/*
 * Finishes a note delete request. On success it removes the note from every store NoteManager
 * keeps, then posts DEL_SUCCESS. It also posts a sticky NoteItemEvent so screens that subscribe
 * later still learn of the removal. Both failure paths post DEL_FAIL only.
 */
package com.obletix.publicnote.android.NoteServer.Managers;

import com.obletix.publicnote.android.entities.INote;
import com.obletix.publicnote.android.events.CommType;
import com.obletix.publicnote.android.events.NoteEvent;
import com.obletix.publicnote.android.events.NoteItemEvent;
import com.obletix.publicnote.android.restful.ApiCallback;
import com.obletix.publicnote.android.restful.inentities.ErrorInfo;
import com.obletix.publicnote.android.restful.inentities.InEntityPage;

import java.util.List;

import de.greenrobot.event.EventBus;
import retrofit.RetrofitError;
import retrofit.client.Response;

class DeleteNoteCallback extends ApiCallback<Void> {
    final NoteManager manager;
    final INote note;

    DeleteNoteCallback(NoteManager manager, INote note) {
        this.manager = manager;
        this.note = note;
    }

    @Override
    public void onSuccess(List<Void> payload, InEntityPage<Void> rawPage, Response response) {
        manager.removeNoteEverywhere(note);
        EventBus.getDefault().post(NoteEvent.DEL_SUCCESS);
        // EventBus keeps the last sticky event of this type and hands it to subscribers that
        // register afterwards, until it is removed or replaced.
        EventBus.getDefault().postSticky(new NoteItemEvent(CommType.SUCCESS, note));
    }

    @Override
    public void onError(ErrorInfo error, InEntityPage<Void> page) {
        EventBus.getDefault().post(NoteEvent.DEL_FAIL);
    }

    @Override
    public void failure(RetrofitError error) {
        EventBus.getDefault().post(NoteEvent.DEL_FAIL);
    }
}
