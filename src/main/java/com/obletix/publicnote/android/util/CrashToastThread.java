package com.obletix.publicnote.android.util;

import android.os.Looper;
import android.widget.Toast;

/**
 * 程序崩溃时在自己的 Looper 上提示用户，CrashHandler 同时写崩溃日志
 */
class CrashToastThread extends Thread {
    /**
     * Shows the crash toast on its own thread while CrashHandler writes the log.
     */
    private final CrashHandler handler;

    CrashToastThread(CrashHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        // A Toast needs a Looper on its thread. loop() then keeps the thread running so the toast
        // is shown.
        Looper.prepare();
        Toast.makeText(handler.context, "很抱歉，程序出现异常，即将退出", Toast.LENGTH_LONG).show();
        Looper.loop();
    }
}
