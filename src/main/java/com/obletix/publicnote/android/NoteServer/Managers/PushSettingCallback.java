/*
 * Reports the result of changing a user's push setting. On success it writes the requested status
 * into the user cache and posts a SUCCESS CommTypeCountEvent. On a server error or a transport
 * failure it posts FAIL. Every event carries the status passed to the constructor.
 */
package com.obletix.publicnote.android.NoteServer.Managers;

import com.obletix.publicnote.android.events.CommType;
import com.obletix.publicnote.android.events.CommTypeCountEvent;
import com.obletix.publicnote.android.restful.ApiCallback;
import com.obletix.publicnote.android.restful.inentities.ErrorInfo;
import com.obletix.publicnote.android.restful.inentities.InEntityPage;

import java.util.List;

import de.greenrobot.event.EventBus;
import retrofit.RetrofitError;
import retrofit.client.Response;

class PushSettingCallback extends ApiCallback<Void> {
	final UserManager manager;
	final String userId;
	final int status;

	PushSettingCallback(UserManager manager, String userId, int status) {
		this.manager = manager;
		this.userId = userId;
		this.status = status;
	}

	@Override
	public void onSuccess(List<Void> entities, InEntityPage<Void> page, Response response) {
		// The cache write is issued before the event is posted, so code reacting to SUCCESS sees
		// the call already made.
		manager.getUserCache().updatePushSetting(userId, status);
		EventBus.getDefault().post(new CommTypeCountEvent(CommType.SUCCESS, status));
	}

	@Override
	public void onError(ErrorInfo error, InEntityPage<Void> page) {
		// On failure the cache is left untouched.
		EventBus.getDefault().post(new CommTypeCountEvent(CommType.FAIL, status));
	}

	@Override
	public void failure(RetrofitError retrofitError) {
		// Unlike the list callbacks, a transport failure is reported here directly as FAIL and is
		// not handed to UserManager.
		EventBus.getDefault().post(new CommTypeCountEvent(CommType.FAIL, status));
	}
}
