/*
 * Ignores every outcome of a request. sendBoardEvent uses it when neither the reply nor a failure
 * should change local state or post an event.
 */
package com.obletix.publicnote.android.NoteServer.Managers;

import com.obletix.publicnote.android.restful.ApiCallback;
import com.obletix.publicnote.android.restful.inentities.ErrorInfo;
import com.obletix.publicnote.android.restful.inentities.InEntityPage;

import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

class NoOpCallback extends ApiCallback<Void> {
    final BoardManager manager;

    NoOpCallback(BoardManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSuccess(List<Void> list, InEntityPage<Void> inEntityPage, Response response) {
        // NoOp
    }

    @Override
    public void onError(ErrorInfo errorInfo, InEntityPage<Void> inEntityPage) {
        // NoOp
    }

    @Override
    public void failure(RetrofitError error) {
        // NoOp
    }
}
