package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Umeng update, a service not to be had here. A check answers, on the main thread, "no update" (status 1)
 * unless the system property umeng.update.version names a newer version on offer (status 0). Its update dialog is a
 * plain AlertDialog whose buttons report 5 (update) or 7 (not now) to the dialog listener; nothing is downloaded.
 */
public class UmengUpdateAgent {
    private static UmengUpdateListener updateListener;
    private static UmengDialogButtonListener dialogListener;

    public static void setUpdateAutoPopup(boolean autoPopup) {
    }

    public static void setUpdateListener(UmengUpdateListener listener) {
        updateListener = listener;
    }

    public static void setDialogListener(UmengDialogButtonListener listener) {
        dialogListener = listener;
    }

    public static void update(Context context) {
        final UmengUpdateListener listener = updateListener;
        final String version = System.getProperty("umeng.update.version");
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onUpdateReturned(version == null ? 1 : 0, version == null ? null : new UpdateResponse(version));
                }
            });
        }
    }

    public static void showUpdateDialog(Context context, UpdateResponse response) {
        DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialogListener != null) {
                    dialogListener.onClick(which == DialogInterface.BUTTON_POSITIVE ? 5 : 7);
                }
            }
        };
        new AlertDialog.Builder(context).setMessage("发现新版本 " + response.version)
                .setPositiveButton("立即更新", answer).setNegativeButton("以后再说", answer).show();
    }
}
