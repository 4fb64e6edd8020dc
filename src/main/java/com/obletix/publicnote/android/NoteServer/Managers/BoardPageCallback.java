/*
 * Turns a page of board search results into a BlackBoardPageEvent. It grades the page against the
 * requested size so that the receiver knows whether to ask for more. A server-reported error posts
 * FAIL with the page's skip, and a transport failure goes to the manager's network report.
 */
package com.obletix.publicnote.android.NoteServer.Managers;

import com.obletix.publicnote.android.events.BlackBoardPageEvent;
import com.obletix.publicnote.android.events.CommType;
import com.obletix.publicnote.android.restful.ApiCallback;
import com.obletix.publicnote.android.restful.inentities.ErrorInfo;
import com.obletix.publicnote.android.restful.inentities.InBoardInfo;
import com.obletix.publicnote.android.restful.inentities.InEntityPage;

import java.util.List;

import de.greenrobot.event.EventBus;
import retrofit.RetrofitError;
import retrofit.client.Response;

class BoardPageCallback extends ApiCallback<InBoardInfo> {
    final BoardManager manager;
    /**
     * The limit sent with the request. A page shorter than this is taken as the last one.
     */
    final int pageSize;

    BoardPageCallback(BoardManager manager, int pageSize) {
        super();
        this.manager = manager;
        this.pageSize = pageSize;
    }

    @Override
    public void onSuccess(List<InBoardInfo> list, InEntityPage<InBoardInfo> inEntityPage, Response response) {
        CommType type = CommType.SUCCESS;
        // For example, with pageSize 20: no items gives END, 13 items gives SUCCESS_AND_END, and
        // 20 items gives SUCCESS, because a full page may have more after it.
        if (list == null || list.size() == 0) {
            type = CommType.END;
        } else if (list.size() < pageSize) {
            type = CommType.SUCCESS_AND_END;
        }
        // The skip is read from the server's page, so the receiver can tell which request this
        // answers.
        EventBus.getDefault().post(new BlackBoardPageEvent(type, list, inEntityPage.getSkip()));
    }

    @Override
    public void onError(ErrorInfo errorInfo, InEntityPage<InBoardInfo> inEntityPage) {
        EventBus.getDefault().post(new BlackBoardPageEvent(CommType.FAIL, null, inEntityPage.getSkip()));
    }

    @Override
    public void failure(RetrofitError error) {
        manager.reportNetError(error);
    }
}
