/*
 * Finishes a comment delete request. On success it drops the comment from NoteManager's reply
 * cache and then posts a SUCCESS CommentResultEvent. A server-side error or a transport failure
 * both post FAIL for the same comment, so subscribers get one result event per request.
 */
package com.obletix.publicnote.android.NoteServer.Managers;

import com.obletix.publicnote.android.events.CommType;
import com.obletix.publicnote.android.events.CommentResultEvent;
import com.obletix.publicnote.android.restful.ApiCallback;
import com.obletix.publicnote.android.restful.inentities.ErrorInfo;
import com.obletix.publicnote.android.restful.inentities.InEntityPage;
import com.obletix.publicnote.android.restful.inentities.NoteComment;

import java.util.List;

import de.greenrobot.event.EventBus;
import retrofit.RetrofitError;
import retrofit.client.Response;

class DeleteCommentCallback extends ApiCallback<Void> {
    final NoteManager manager;
    final NoteComment comment;

    DeleteCommentCallback(NoteManager manager, NoteComment comment) {
        this.manager = manager;
        this.comment = comment;
    }

    @Override
    public void onSuccess(List<Void> payload, InEntityPage<Void> rawPage, Response response) {
        // The cache is updated before the event is posted, so a subscriber that rereads the
        // replies already sees the comment gone.
        manager.removeReply(comment);
        EventBus.getDefault().post(new CommentResultEvent(comment, CommType.SUCCESS));
    }

    @Override
    public void onError(ErrorInfo error, InEntityPage<Void> page) {
        EventBus.getDefault().post(new CommentResultEvent(comment, CommType.FAIL));
    }

    @Override
    public void failure(RetrofitError error) {
        // Unlike the list callbacks, a transport failure is not passed to handleNetError here.
        EventBus.getDefault().post(new CommentResultEvent(comment, CommType.FAIL));
    }
}
