/*
 * Handles the reply to a profile submit made by EditSelfFragment. Every outcome first dismisses
 * the fragment's blocking dialog. On success it posts, on the default event bus, the account the
 * fragment builds from the submitted profile; an API error or a transport failure instead shows
 * its message as a toast.
 */
package com.obletix.publicnote.android.fragments;

import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

import com.obletix.publicnote.android.restful.ApiCallback;
import com.obletix.publicnote.android.restful.inentities.ErrorInfo;
import com.obletix.publicnote.android.restful.inentities.InEntityPage;
import com.obletix.publicnote.android.restful.outentities.OutUserProfile;

import de.greenrobot.event.EventBus;

class SubmitCallback extends ApiCallback<Void>
{
    final EditSelfFragment fragment;
    final OutUserProfile request;

    SubmitCallback (EditSelfFragment fragment, OutUserProfile request)
    {
        this.fragment = fragment;
        this.request = request;
    }

    @Override
    public void onSuccess (List<Void> list, InEntityPage<Void> voidInEntityPage, Response response)
    {
        fragment.dismissBlockDialog();
        // The response carries no data (its type is Void), so the account is built from the
        // request kept at construction.
        EventBus.getDefault().post(fragment.buildAccount(request));
    }

    @Override
    public void onError (ErrorInfo errorInfo, InEntityPage<Void> inEntityPage)
    {
        fragment.dismissBlockDialog();
        fragment.showToast(errorInfo.getMessage());
    }

    @Override
    public void failure (RetrofitError retrofitError)
    {
        fragment.dismissBlockDialog();
        fragment.showToast(retrofitError.getMessage());
    }
}
