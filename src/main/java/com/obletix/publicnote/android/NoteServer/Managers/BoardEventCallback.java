/*
 * Handles the reply to a board event sent by BoardManager.updateBoardEvent. On success it hands
 * the board and the event type back to the manager, which saves the event into the local stores
 * and broadcasts a BoardChangeEvent. An error reported by the server posts BoardEvent.FAIL on the
 * default EventBus, while a transport failure posts nothing.
 */
package com.obletix.publicnote.android.NoteServer.Managers;

import com.obletix.publicnote.android.entities.BoardEventType;
import com.obletix.publicnote.android.entities.IBlackBoard;
import com.obletix.publicnote.android.events.BoardEvent;
import com.obletix.publicnote.android.restful.ApiCallback;
import com.obletix.publicnote.android.restful.inentities.ErrorInfo;
import com.obletix.publicnote.android.restful.inentities.InEntityPage;
import com.obletix.publicnote.android.restful.outentities.OutKeyValue;

import java.util.List;

import de.greenrobot.event.EventBus;
import retrofit.RetrofitError;
import retrofit.client.Response;

class BoardEventCallback extends ApiCallback<Void> {
    final BoardManager manager;
    final IBlackBoard blackBoard;
    /**
     * This is the wrapper that was sent to the server. Only its value is passed on in onSuccess.
     */
    final OutKeyValue<BoardEventType> eventType;

    BoardEventCallback(BoardManager manager, IBlackBoard blackBoard, OutKeyValue<BoardEventType> eventType) {
        this.manager = manager;
        this.blackBoard = blackBoard;
        this.eventType = eventType;
    }

    @Override
    public void onSuccess(List<Void> list, InEntityPage<Void> inEntityPage, Response response) {
        // For a visit event, notifyBoardEvent clears the unread count and saves it again, even
        // though updateBoardEvent already did so before the request.
        manager.notifyBoardEvent(blackBoard, eventType.getValue());
    }

    @Override
    public void onError(ErrorInfo errorInfo, InEntityPage<Void> inEntityPage) {
        EventBus.getDefault().post(BoardEvent.FAIL);
    }

    @Override
    public void failure(RetrofitError error) {
        // 注意：这里不去提示BoardEvent FAIL的事件
    }
}
