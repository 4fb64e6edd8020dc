/*
 * Posts a short system notification with the app's launcher icon and a ticker text, through a
 * process-wide singleton. The first getInstance call captures the application context and the
 * NotificationManager. Every later call reuses them and ignores the context it is given.
 */
package com.obletix.publicnote.android.NoteServer.Managers;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;

import com.obletix.publicnote.android.R;

public class NotificationHelper {
    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    private static volatile NotificationHelper instance = null;
    private static Context appContext = null;
    private static NotificationManager notificationManager = null;

    public static NotificationHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (NotificationHelper.class) {
                if (instance == null) {
                    // The application context is stored rather than the caller's, so no Activity
                    // is held by this static field.
                    appContext = context.getApplicationContext();
                    notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    instance = new NotificationHelper();
                }
            }
        }
        return instance;
    }

    public void showNotification(String text, int defaults) {
        Notification notification;
        // Notification.Builder.build() exists from API 16. Older devices fill the fields of a
        // plain Notification instead.
        if (Build.VERSION.SDK_INT >= 16) {
            notification = new Notification.Builder(appContext)
                    .setSmallIcon(R.drawable.ic_publicnote_launcher)
                    .setTicker(text)
                    .setWhen(System.currentTimeMillis())
                    .build();
        } else {
            notification = new Notification();
            notification.largeIcon = ((BitmapDrawable) appContext.getResources().getDrawable(R.drawable.ic_publicnote_launcher)).getBitmap();
            notification.tickerText = text;
        }
        // defaults is a bit mask of the Notification.DEFAULT_* flags, such as sound or vibrate,
        // passed in by the caller.
        notification.defaults = defaults;
        notification.flags |= 0x100;

        // Posts under id 1 and cancels that same id right away, so each call replaces the previous
        // one and nothing stays in the status bar.
        notificationManager.notify(1, notification);
        notificationManager.cancel(1);
    }
}
