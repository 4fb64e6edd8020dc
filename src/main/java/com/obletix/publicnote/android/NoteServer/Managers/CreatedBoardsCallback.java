/*
 * Turns the result of a board-list request into a BoardListRefreshEvent on the default EventBus. A
 * list becomes SUCCESS, a null list END, and a server error FAIL with a null list. Transport
 * failures are passed to the UserManager rather than posted.
 */
package com.obletix.publicnote.android.NoteServer.Managers;

import com.obletix.publicnote.android.events.CommType;
import com.obletix.publicnote.android.events.BoardListRefreshEvent;
import com.obletix.publicnote.android.restful.ApiCallback;
import com.obletix.publicnote.android.restful.inentities.ErrorInfo;
import com.obletix.publicnote.android.restful.inentities.InEntityPage;
import com.obletix.publicnote.android.restful.inentities.InBoardInfo;

import java.util.List;

import de.greenrobot.event.EventBus;
import retrofit.RetrofitError;
import retrofit.client.Response;

class CreatedBoardsCallback extends ApiCallback<InBoardInfo> {
	final UserManager manager;

	CreatedBoardsCallback(UserManager manager) {
		this.manager = manager;
	}

	@Override
	public void onSuccess(List<InBoardInfo> dtos, InEntityPage<InBoardInfo> page, Response response) {
		// END is chosen only for a null list. An empty list still counts as SUCCESS and carries
		// zero entries.
		EventBus.getDefault().post(new BoardListRefreshEvent(dtos == null ? CommType.END : CommType.SUCCESS, dtos));
	}

	@Override
	public void onError(ErrorInfo error, InEntityPage<InBoardInfo> page) {
		EventBus.getDefault().post(new BoardListRefreshEvent(CommType.FAIL, null));
	}

	@Override
	public void failure(RetrofitError retrofitError) {
		// This path sends no refresh event, so subscribers waiting on one get nothing from this
		// class.
		manager.onRequestError(retrofitError);
	}
}
