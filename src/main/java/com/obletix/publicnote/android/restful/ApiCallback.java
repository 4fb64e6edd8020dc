/*
 * Adapts Retrofit's callback for paged responses into two abstract hooks. success passes the page
 * to handleResponse, which calls onSuccess with the entities when the page has no error. It calls
 * onError only when there is an error and resolveErrorCode returns null. When the error code
 * resolves, neither hook runs. Retrofit's failure method is not implemented here, so subclasses
 * must provide it.
 */
package com.obletix.publicnote.android.restful;

import java.util.List;

import retrofit.Callback;
import retrofit.client.Response;

import com.obletix.publicnote.android.restful.inentities.ErrorInfo;
import com.obletix.publicnote.android.restful.inentities.InEntityPage;
import com.obletix.publicnote.android.utils.ConsErrorCode;

public abstract class ApiCallback<T> implements Callback<InEntityPage<T>> {
    @Override
    public void success(InEntityPage<T> entityPage, Response response) {
        handleResponse(entityPage, response);
    }

    /**
     * 没有错误时回调 onSuccess；有错误且错误码无法解析时回调 onError。
     *
     * @param entityPage
     * @param response
     */
    public void handleResponse(InEntityPage<T> entityPage, Response response) {
        if (entityPage.getError() == null) {
            onSuccess(entityPage.getEntities(), entityPage, response);
        } else {
            ErrorInfo error = entityPage.getError();

            ConsErrorCode code = entityPage.resolveErrorCode();

            if (code == null) {
                onError(error, entityPage);
            }

        }
    }


    /**
     * 错误码无法解析的错误由此处理
     *
     * @param err
     * @param entityPage
     */
    public abstract void onError(ErrorInfo err, InEntityPage<T> entityPage);

    /**
     * Receives the list from getEntities together with the full page and the raw Retrofit
     * response.
     */
    public abstract void onSuccess(List<T> entities, InEntityPage<T> entityPage, Response response);

}
