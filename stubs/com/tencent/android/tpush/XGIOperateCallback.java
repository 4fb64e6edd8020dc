package com.tencent.android.tpush;

/**
 * Stand-in for Tencent XG push (not to be had here): the answer to a registration.
 */
public interface XGIOperateCallback {

    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
