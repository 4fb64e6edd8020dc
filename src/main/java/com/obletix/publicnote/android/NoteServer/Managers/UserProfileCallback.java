/*
 * Turns a profile request result into a UserInfoEvent. The first user of a non-empty list is
 * posted as SUCCESS, while a null or empty list and a server error both post FAIL with no user.
 * Transport failures go to UserManager.onRequestError instead.
 */
package com.obletix.publicnote.android.NoteServer.Managers;

import com.obletix.publicnote.android.events.CommType;
import com.obletix.publicnote.android.events.UserInfoEvent;
import com.obletix.publicnote.android.restful.ApiCallback;
import com.obletix.publicnote.android.restful.inentities.ErrorInfo;
import com.obletix.publicnote.android.restful.inentities.InEntityPage;
import com.obletix.publicnote.android.restful.inentities.InUserInfo;

import java.util.List;

import de.greenrobot.event.EventBus;
import retrofit.RetrofitError;
import retrofit.client.Response;

class UserProfileCallback extends ApiCallback<InUserInfo> {
	final UserManager manager;

	UserProfileCallback(UserManager manager) {
		this.manager = manager;
	}

	@Override
	public void onSuccess(List<InUserInfo> users, InEntityPage<InUserInfo> page, Response response) {
		if (users == null || users.isEmpty()) {
			EventBus.getDefault().post(new UserInfoEvent(CommType.FAIL, null));
		} else {
			// Only the first entry is used; any further users in the list are dropped.
			EventBus.getDefault().post(new UserInfoEvent(CommType.SUCCESS, users.get(0)));
		}
	}

	@Override
	public void onError(ErrorInfo error, InEntityPage<InUserInfo> page) {
		EventBus.getDefault().post(new UserInfoEvent(CommType.FAIL, null));
	}

	@Override
	public void failure(RetrofitError retrofitError) {
		// No UserInfoEvent is posted on this path.
		manager.onRequestError(retrofitError);
	}
}
