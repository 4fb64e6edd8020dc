/*
 * Completes a request that posts a new comment. The returned comment goes at the head of its
 * note's cached reply list in NoteManager, and a SUCCESS event is posted. pendingReplyIds tracks
 * requests still in flight, and each outcome that posts an event removes this request's id from
 * it.
 */
package com.obletix.publicnote.android.NoteServer.Managers;

import com.obletix.publicnote.android.events.ReplyNoteCommEvent;
import com.obletix.publicnote.android.restful.ApiCallback;
import com.obletix.publicnote.android.restful.inentities.ErrorInfo;
import com.obletix.publicnote.android.restful.inentities.InEntityPage;
import com.obletix.publicnote.android.restful.inentities.NoteComment;

import java.util.LinkedList;
import java.util.List;

import de.greenrobot.event.EventBus;
import retrofit.RetrofitError;
import retrofit.client.Response;

class ReplyCallback extends ApiCallback<NoteComment> {
    final NoteManager manager;
    /**
     * Id this request holds in manager.pendingReplyIds while it is in flight.
     */
    final String pendingId;

    ReplyCallback(NoteManager manager, String pendingId) {
        this.manager = manager;
        this.pendingId = pendingId;
    }

    @Override
    public void onSuccess(List<NoteComment> payload, InEntityPage<NoteComment> rawPage, Response response) {
        if (payload != null && payload.size() > 0) {
            NoteComment comment = payload.get(0);
            if (comment != null) {
                LinkedList<NoteComment> comments = manager.getReplyList(comment.getNoteId());
                // The new comment goes in at index 0, ahead of the comments already cached for
                // that note.
                comments.add(0, comment);
                manager.userReplies.put(comment.getNoteId(), comments);
            }

            manager.pendingReplyIds.remove(pendingId);
            EventBus.getDefault().post(new ReplyNoteCommEvent(comment, ReplyNoteCommEvent.ReplyNoteCommEventType.SUCCESS));
        }
    }

    @Override
    public void onError(ErrorInfo error, InEntityPage<NoteComment> page) {
        manager.pendingReplyIds.remove(pendingId);
        EventBus.getDefault().post(new ReplyNoteCommEvent(null, ReplyNoteCommEvent.ReplyNoteCommEventType.FAIL));
    }

    @Override
    public void failure(RetrofitError error) {
        manager.pendingReplyIds.remove(pendingId);
        EventBus.getDefault().post(new ReplyNoteCommEvent(null, ReplyNoteCommEvent.ReplyNoteCommEventType.FAIL));
        // Unlike onError, a transport failure also goes to the manager's net-error handling, after
        // the FAIL event is posted.
        manager.handleNetError(error);
    }
}
