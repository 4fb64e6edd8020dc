/*
 * Turns the result of looking up several boards by id into a BlackBoardListEvent on the default
 * EventBus. A server-reported error becomes a FAIL event with no list. A transport failure goes to
 * the manager's network report instead of a list event.
 */
package com.obletix.publicnote.android.NoteServer.Managers;

import com.obletix.publicnote.android.events.BlackBoardListEvent;
import com.obletix.publicnote.android.events.CommType;
import com.obletix.publicnote.android.restful.ApiCallback;
import com.obletix.publicnote.android.restful.inentities.ErrorInfo;
import com.obletix.publicnote.android.restful.inentities.InBoardInfo;
import com.obletix.publicnote.android.restful.inentities.InEntityPage;

import java.util.List;

import de.greenrobot.event.EventBus;
import retrofit.RetrofitError;
import retrofit.client.Response;

class BoardIdsCallback extends ApiCallback<InBoardInfo> {
    final BoardManager manager;

    BoardIdsCallback(BoardManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    public void onSuccess(List<InBoardInfo> list, InEntityPage<InBoardInfo> inEntityPage, Response response) {
        CommType type = CommType.SUCCESS;
        // The list is posted exactly as received, with no paging check, so a null or empty list
        // still counts as SUCCESS.
        EventBus.getDefault().post(new BlackBoardListEvent(type, list));
    }

    @Override
    public void onError(ErrorInfo errorInfo, InEntityPage<InBoardInfo> inEntityPage) {
        EventBus.getDefault().post(new BlackBoardListEvent(CommType.FAIL, null));
    }

    @Override
    public void failure(RetrofitError error) {
        manager.reportNetError(error);
    }
}
