/*
 * Adds a JSON content-type header to every Retrofit request. When the stored account token is not
 * blank, it also adds a token header holding it.
 */
package com.obletix.publicnote.android.restful;

import retrofit.RequestInterceptor;

import com.obletix.publicnote.android.utils.AppPreferences;

/**
 * 请求拦截器，在此添加必要的Header 等
 */
final class AuthInterceptor implements RequestInterceptor {
    @Override
    public void intercept(RequestFacade requestFacade) {
        requestFacade.addHeader("Content-Type", "application/json;charset=UTF-8");//默认为json提交
        String token = AppPreferences.getInstance().getAccountToken();
        // The stored token must be non-null here, since trim is called on it directly.
        if(!"".equals(token.trim())){
            requestFacade.addHeader("token", token);	
        }
    }
}
