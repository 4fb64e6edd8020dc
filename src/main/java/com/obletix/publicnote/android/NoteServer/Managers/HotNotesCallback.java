/*
 * Merges one page of hot notes into NoteManager's hotNotes map and posts a NotePageEvent with the
 * page's skip offset. The first page, with a skip that is null or 0, clears the map so a refresh
 * starts fresh. Later pages add to it.
 */
package com.obletix.publicnote.android.NoteServer.Managers;

import com.obletix.publicnote.android.entities.INote;
import com.obletix.publicnote.android.events.CommType;
import com.obletix.publicnote.android.events.NotePageEvent;
import com.obletix.publicnote.android.restful.ApiCallback;
import com.obletix.publicnote.android.restful.inentities.ErrorInfo;
import com.obletix.publicnote.android.restful.inentities.InEntityPage;
import com.obletix.publicnote.android.restful.inentities.InNoteInfo;

import java.util.List;

import de.greenrobot.event.EventBus;
import retrofit.RetrofitError;
import retrofit.client.Response;

class HotNotesCallback extends ApiCallback<InNoteInfo> {
    final NoteManager manager;

    HotNotesCallback(NoteManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSuccess(List<InNoteInfo> payload, InEntityPage<InNoteInfo> rawPage, Response response) {
        // Any non-empty page counts as SUCCESS. There is no short-page check, so the end is only
        // signalled by an empty page.
        CommType commType = payload == null || payload.size() == 0 ? CommType.END : CommType.SUCCESS;
        if (rawPage.getSkip() == null || rawPage.getSkip() == 0) {
            manager.hotNotes.clear();
        }

        if (payload != null) {
            for (INote note : payload) {
                // The map is keyed by note id, so a note that shows up on two pages keeps only the
                // later copy.
                manager.hotNotes.put(note.getNoteId(), note);
            }
        }
        EventBus.getDefault().post(new NotePageEvent(commType, payload, rawPage.getSkip()));
    }

    @Override
    public void onError(ErrorInfo error, InEntityPage<InNoteInfo> page) {
        // The skip comes from the error page so the subscriber can tell which page failed.
        EventBus.getDefault().post(new NotePageEvent(CommType.FAIL, null, page.getSkip()));
    }

    @Override
    public void failure(RetrofitError error) {
        manager.handleNetError(error);
    }
}
