/*
 * Receives the result of push registration and forwards the resulting token for the logged-in user
 * to LoginManager.updatePushToken.
 */
package com.obletix.publicnote.android.NoteServer.Managers;

import com.tencent.android.tpush.XGIOperateCallback;

class XgPushCallback implements XGIOperateCallback {

    final LoginManager manager;
    final LoginManager.LoginInfo params;

    XgPushCallback(LoginManager manager, LoginManager.LoginInfo params) {
        this.manager = manager;
        this.params = params;
    }

    @Override
    public void onSuccess(Object data, int arg1) {
        // The data object is cast to String, so registration must deliver the token as text.
        String token = (String)data;
        manager.updatePushToken(params.userId, token);
    }

    @Override
    public void onFail(Object data, int errCode, String msg) {
        // On failure an empty token is still sent, so the server update runs either way.
        manager.updatePushToken(params.userId, "");
    }
}
