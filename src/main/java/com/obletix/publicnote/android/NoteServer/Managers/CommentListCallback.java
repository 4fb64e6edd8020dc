/*
 * Turns one page of a note's comments into the reply cache kept by NoteManager and tells
 * subscribers the outcome. On success it picks a status from the page size, optionally clears the
 * cached list, appends the page and posts a NoteCommentsEvent. A server-side error posts a FAIL
 * event, and a transport failure goes only to the manager's net-error handling.
 */
package com.obletix.publicnote.android.NoteServer.Managers;

import com.obletix.publicnote.android.entities.INote;
import com.obletix.publicnote.android.events.CommType;
import com.obletix.publicnote.android.events.NoteCommentsEvent;
import com.obletix.publicnote.android.restful.ApiCallback;
import com.obletix.publicnote.android.restful.inentities.ErrorInfo;
import com.obletix.publicnote.android.restful.inentities.InEntityPage;
import com.obletix.publicnote.android.restful.inentities.NoteComment;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import de.greenrobot.event.EventBus;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Built per request and carries the request's note, page size and start offset so the response can
 * be matched to its page.
 */
class CommentListCallback extends ApiCallback<NoteComment> {
    final NoteManager manager;
    final INote note;
    final int pageSize;
    final int start;

    CommentListCallback(NoteManager manager, INote note, int pageSize, int start) {
        this.manager = manager;
        this.note = note;
        this.pageSize = pageSize;
        this.start = start;
    }

    @Override
    public void onSuccess(List<NoteComment> payload, InEntityPage<NoteComment> rawPage, Response response) {
        LinkedList<NoteComment> comments = manager.getReplyList(note.getNoteId());
        CommType commType = CommType.SUCCESS;
        // An empty or null page means END, and a short page means this is the last one. For
        // example, with pageSize 20, a page of 7 gives SUCCESS_AND_END and a page of 20 gives
        // SUCCESS.
        if (payload == null || payload.size() == 0) {
            commType = CommType.END;
        } else if (payload.size() < pageSize) {
            commType = CommType.SUCCESS_AND_END;
        }

        // A start of minus pageSize marks a reload, so the cached list is emptied before the new
        // page goes in. For example, pageSize 20 and start -20 clear it.
        if (start == -pageSize) {
            comments.clear();
        }
        if (payload != null && payload.size() > 0) {
            // The reversal changes the payload list in place, so the event posted below carries
            // the reversed order too.
            Collections.reverse(payload);
            comments.addAll(payload);

            manager.userReplies.put(note.getNoteId(), comments);
        }

        EventBus.getDefault().post(new NoteCommentsEvent(note, commType, payload, start));
    }

    @Override
    public void onError(ErrorInfo error, InEntityPage<NoteComment> page) {
        EventBus.getDefault().post(new NoteCommentsEvent(note, CommType.FAIL, null, start));
    }

    @Override
    public void failure(RetrofitError error) {
        // No NoteCommentsEvent is posted on this path.
        manager.handleNetError(error);
    }
}
