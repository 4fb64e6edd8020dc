package com.obletix.publicnote.android.NoteServer;

import android.content.Context;

/**
 * 绑定 ManagerService 的结果码
 */
public final class BindingServiceHelper {

    public static final int SUCCESS = 0;

    public static final int FAILED = -1;

    private BindingServiceHelper() {
    }

    public static int bind(Context context, ManagerServiceBinder binder) {
        return binder.bind(context) ? SUCCESS : FAILED;
    }
}
