/*
 * Fills the manager's location cache from one page of nearby boards and posts a BoardCountEvent. A
 * first page, with skip null or 0, replaces the cache, and later pages add to it by board id. This
 * keeps the order that insertBoard and getBoards rely on. A server-reported error posts FAIL with
 * the page's skip, and a transport failure goes to the network report.
 */
package com.obletix.publicnote.android.NoteServer.Managers;

import com.obletix.publicnote.android.entities.IBlackBoard;
import com.obletix.publicnote.android.events.BoardCountEvent;
import com.obletix.publicnote.android.events.CommType;
import com.obletix.publicnote.android.restful.ApiCallback;
import com.obletix.publicnote.android.restful.inentities.ErrorInfo;
import com.obletix.publicnote.android.restful.inentities.InBoardInfo;
import com.obletix.publicnote.android.restful.inentities.InEntityPage;

import java.util.List;

import de.greenrobot.event.EventBus;
import retrofit.RetrofitError;
import retrofit.client.Response;

class NearBoardsCallback extends ApiCallback<InBoardInfo> {
    final BoardManager manager;

    NearBoardsCallback(BoardManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    public void onSuccess(List<InBoardInfo> entities, InEntityPage<InBoardInfo> inEntityPage, Response response) {
        CommType type = CommType.SUCCESS;
        // Only an empty page means END. Unlike fetchBoardsByLocation, a short page is not marked
        // SUCCESS_AND_END.
        if (entities == null || entities.size() == 0) {
            type = CommType.END;
        }
        // The null check comes first so that comparing the Integer skip with 0 never unboxes null.
        if (inEntityPage.getSkip() == null || inEntityPage.getSkip() == 0) {
            manager.boards.clear();
        }
        if (entities != null) {
            for (IBlackBoard board : entities) {
                // A board that is already cached keeps its position and takes the newly received
                // object.
                manager.boards.put(board.getBoardId(), board);
            }
        }
        EventBus.getDefault().post(new BoardCountEvent(type, entities, inEntityPage.getSkip()));
    }

    @Override
    public void onError(ErrorInfo errorInfo, InEntityPage<InBoardInfo> inEntityPage) {
        EventBus.getDefault().post(new BoardCountEvent(CommType.FAIL, null, inEntityPage.getSkip()));
    }

    @Override
    public void failure(RetrofitError error) {
        manager.reportNetError(error);
    }
}
