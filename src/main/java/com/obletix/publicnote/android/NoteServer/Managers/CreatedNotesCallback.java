/*
 * Turns the result of a note-list request into a NoteListEvent on the default EventBus. A list is
 * posted as SUCCESS, a null list as END, and a server error as FAIL without data. Transport
 * failures go to the owning UserManager instead of an event.
 */
package com.obletix.publicnote.android.NoteServer.Managers;

import com.obletix.publicnote.android.events.CommType;
import com.obletix.publicnote.android.events.NoteListEvent;
import com.obletix.publicnote.android.restful.ApiCallback;
import com.obletix.publicnote.android.restful.inentities.ErrorInfo;
import com.obletix.publicnote.android.restful.inentities.InEntityPage;
import com.obletix.publicnote.android.restful.inentities.InNoteInfo;

import java.util.List;

import de.greenrobot.event.EventBus;
import retrofit.RetrofitError;
import retrofit.client.Response;

class CreatedNotesCallback extends ApiCallback<InNoteInfo> {
	final UserManager manager;

	CreatedNotesCallback(UserManager manager) {
		this.manager = manager;
	}

	@Override
	public void onSuccess(List<InNoteInfo> dtos, InEntityPage<InNoteInfo> page, Response response) {
		// A null list signals END. An empty list is reported as SUCCESS with no items.
		EventBus.getDefault().post(new NoteListEvent(dtos == null ? CommType.END : CommType.SUCCESS, dtos));
	}

	@Override
	public void onError(ErrorInfo error, InEntityPage<InNoteInfo> page) {
		EventBus.getDefault().post(new NoteListEvent(CommType.FAIL, null));
	}

	@Override
	public void failure(RetrofitError retrofitError) {
		// No NoteListEvent is posted here; the failure is reported only through
		// UserManager.onRequestError.
		manager.onRequestError(retrofitError);
	}
}
