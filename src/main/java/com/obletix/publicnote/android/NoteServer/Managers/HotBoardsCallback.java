/*
 * Fills the manager's hot-board cache from one page of results and posts a BoardPageEvent. A first
 * page, with skip null or 0, replaces the cache, and later pages add to it by board id. A board
 * repeated across pages keeps its first position but takes the newer object. A server-reported
 * error posts FAIL, and a transport failure goes to the network report.
 */
package com.obletix.publicnote.android.NoteServer.Managers;

import com.obletix.publicnote.android.entities.IBlackBoard;
import com.obletix.publicnote.android.events.BoardPageEvent;
import com.obletix.publicnote.android.events.CommType;
import com.obletix.publicnote.android.restful.ApiCallback;
import com.obletix.publicnote.android.restful.inentities.ErrorInfo;
import com.obletix.publicnote.android.restful.inentities.InBoardInfo;
import com.obletix.publicnote.android.restful.inentities.InEntityPage;

import java.util.List;

import de.greenrobot.event.EventBus;
import retrofit.RetrofitError;
import retrofit.client.Response;

class HotBoardsCallback extends ApiCallback<InBoardInfo> {
    final BoardManager manager;

    HotBoardsCallback(BoardManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    public void onSuccess(List<InBoardInfo> list, InEntityPage<InBoardInfo> inEntityPage, Response response) {
        CommType type = CommType.SUCCESS;
        // Only an empty page means END. A short page still counts as SUCCESS here, unlike in
        // BoardPageCallback.
        if (list == null || list.size() == 0) {
            type = CommType.END;
        }
        // The null check comes first so that comparing the Integer skip with 0 never unboxes null.
        if (inEntityPage.getSkip() == null || inEntityPage.getSkip() == 0) {
            manager.hotBoards.clear();
        }
        if (list != null) {
            for (IBlackBoard board : list) {
                // Writes directly into the manager's synchronized map, which getHotBoards and
                // syncUnread also read.
                manager.hotBoards.put(board.getBoardId(), board);
            }
        }
        EventBus.getDefault().post(new BoardPageEvent(type, list, inEntityPage.getSkip()));
    }

    @Override
    public void onError(ErrorInfo errorInfo, InEntityPage<InBoardInfo> inEntityPage) {
        EventBus.getDefault().post(new BoardPageEvent(CommType.FAIL, null, inEntityPage.getSkip()));
    }

    @Override
    public void failure(RetrofitError retrofitError) {
        manager.reportNetError(retrofitError);
    }
}
