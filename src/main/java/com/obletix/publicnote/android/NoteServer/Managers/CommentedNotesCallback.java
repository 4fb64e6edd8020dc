/*
 * Receives a page of commented notes from the API layer and turns each outcome into a
 * NoteListUpdateEvent on the default EventBus. A list becomes SUCCESS, sorted by
 * CommentedNoteUnreadComparator; a null list becomes END; an API error becomes FAIL. Transport
 * failures go to the owning UserManager instead of an event.
 */
package com.obletix.publicnote.android.NoteServer.Managers;

import com.obletix.publicnote.android.events.CommType;
import com.obletix.publicnote.android.events.NoteListUpdateEvent;
import com.obletix.publicnote.android.restful.ApiCallback;
import com.obletix.publicnote.android.restful.inentities.ErrorInfo;
import com.obletix.publicnote.android.restful.inentities.InEntityPage;
import com.obletix.publicnote.android.restful.inentities.InNoteInfo;

import java.util.Collections;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

class CommentedNotesCallback extends ApiCallback<InNoteInfo> {
	final UserManager manager;

	@Override
	public void onSuccess(List<InNoteInfo> dtos, InEntityPage<InNoteInfo> page, Response response) {
		CommType type = CommType.SUCCESS;
		// A null list marks the end of the data; an empty list still reports SUCCESS.
		if (dtos == null) {
			type = CommType.END;
		}
		if (dtos != null && dtos.size() > 1) {
			Collections.sort(dtos, new CommentedNoteUnreadComparator(this));
		}
        de.greenrobot.event.EventBus.getDefault().post(new NoteListUpdateEvent(type, dtos));
	}

	@Override
	public void onError(ErrorInfo error, InEntityPage<InNoteInfo> page) {
        de.greenrobot.event.EventBus.getDefault().post(new NoteListUpdateEvent(CommType.FAIL, null));
	}

    @Override
    public void failure(RetrofitError retrofitError) {
        manager.onRequestError(retrofitError);
    }

	CommentedNotesCallback(UserManager manager) {
		super();
		this.manager = manager;
	}


}
