/*
 * Completes a request to remove a board from the user's collection. On success the board is
 * removed by id from the collected-board store and DEL_COLLECTION_SUCCESS is posted. A
 * server-reported error and a transport failure both post DEL_COLLECTION_FAIL.
 */
package com.obletix.publicnote.android.NoteServer.Managers;

import com.obletix.publicnote.android.dao.entities.UserCollectedBoard;
import com.obletix.publicnote.android.events.BoardEvent;
import com.obletix.publicnote.android.restful.ApiCallback;
import com.obletix.publicnote.android.restful.inentities.ErrorInfo;
import com.obletix.publicnote.android.restful.inentities.InEntityPage;

import java.util.List;

import de.greenrobot.event.EventBus;
import retrofit.RetrofitError;
import retrofit.client.Response;

class DeleteCollectionCallback extends ApiCallback<Void> {
    final BoardManager manager;
    final String boardId;

    DeleteCollectionCallback(BoardManager manager, String boardId) {
        this.manager = manager;
        this.boardId = boardId;
    }

    @Override
    public void onSuccess(List<Void> list, InEntityPage<Void> inEntityPage, Response response) {
        // The board is removed before the event is posted, so listeners that reload the store no
        // longer see it.
        manager.removeBoard(boardId, UserCollectedBoard.class);
        EventBus.getDefault().post(BoardEvent.DEL_COLLECTION_SUCCESS);
    }

    @Override
    public void onError(ErrorInfo errorInfo, InEntityPage<Void> inEntityPage) {
        EventBus.getDefault().post(BoardEvent.DEL_COLLECTION_FAIL);
    }

    @Override
    public void failure(RetrofitError error) {
        EventBus.getDefault().post(BoardEvent.DEL_COLLECTION_FAIL);
    }
}
