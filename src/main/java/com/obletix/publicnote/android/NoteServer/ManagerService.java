/*
 * A foreground service that holds one reference to each app manager, starts them with the
 * application context, and gives them to in-process clients through LocalBinder getters. Clients
 * such as AddBoardOrNoteIntentService bind to it and read the managers they need, and every
 * manager is stopped when the service is destroyed. It also subscribes to the default EventBus for
 * ConsErrorCode events: on a refused user or an invalid token, it logs out locally and opens a
 * global dialog.
 */
package com.obletix.publicnote.android.NoteServer;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.obletix.publicnote.android.NoteServer.Managers.BccLabelManager;
import com.obletix.publicnote.android.NoteServer.Managers.BoardManager;
import com.obletix.publicnote.android.NoteServer.Managers.ImageUploadManager;
import com.obletix.publicnote.android.NoteServer.Managers.LocationManager;
import com.obletix.publicnote.android.NoteServer.Managers.LoginManager;
import com.obletix.publicnote.android.NoteServer.Managers.NoteManager;
import com.obletix.publicnote.android.NoteServer.Managers.InformManager;
import com.obletix.publicnote.android.NoteServer.Managers.RemoteApiManager;
import com.obletix.publicnote.android.NoteServer.Managers.SessionManager;
import com.obletix.publicnote.android.NoteServer.Managers.UserAccountManager;
import com.obletix.publicnote.android.NoteServer.Managers.UserManager;
import com.obletix.publicnote.android.R;
import com.obletix.publicnote.android.activities.GlobalDialogActivity;
import com.obletix.publicnote.android.utils.AppPreferences;
import com.obletix.publicnote.android.utils.ConsErrorCode;

import de.greenrobot.event.EventBus;

public class ManagerService extends Service {
    private LocalBinder binder;
    /**
     * Each field holds what the manager's getInstance returned at construction, and the getters
     * return these same references.
     */
    private LoginManager loginManager = LoginManager.getInstance();
    private BoardManager boardManager = BoardManager.getInstance();
    private UserAccountManager userAccountManager = UserAccountManager.getInstance();
    private UserManager userManager = UserManager.getInstance();
    private NoteManager noteManager = NoteManager.getInstance();
    private LocationManager locationManager = LocationManager.getInstance();
    private BccLabelManager bccLabelManager = BccLabelManager.getInstance();
    private InformManager informManager = InformManager.getInstance();
    private ImageUploadManager imageUploadManager = ImageUploadManager.getInstance();
    private RemoteApiManager remoteApiManager = RemoteApiManager.getInstance();
    private SessionManager sessionManager = SessionManager.getInstance();

    @Override
    public void onCreate() {
        super.onCreate();
        // Created before any client can bind, so onBind never returns null after onCreate.
        binder = new LocalBinder();

        // The foreground notification uses id 0, which onDestroy cancels by the same id.
        startForeground(0, new Notification());

        // EventBus throws if an object registers twice, so the registration is checked first.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        startManagers();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Managers are started again on every start request, so each manager's start must tolerate
        // repeated calls.
        startManagers();
        return super.onStartCommand(intent, START_STICKY, startId);
    }

    private void startManagers() {
        Context context = getApplicationContext();
        loginManager.start(context);
        userAccountManager.start(context);
        boardManager.start(context);
        noteManager.start(context);
        userManager.start(context);
        locationManager.start(context);
        bccLabelManager.start(context);
        informManager.start(context);
        imageUploadManager.start(context);
        remoteApiManager.start(context);
        sessionManager.start(context);
    }

    @Override
    public void onDestroy() {
        // Unregistering first means no error events are handled while the managers are stopping.
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        stopManagers();

        // Cancels the notification posted with id 0 in onCreate, and then drops foreground status.
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(0);

        stopForeground(true);

        super.onDestroy();
    }

    private void stopManagers() {
        loginManager.stop();
        userAccountManager.stop();
        boardManager.stop();
        noteManager.stop();
        userManager.stop();
        locationManager.stop();
        bccLabelManager.stop();
        informManager.stop();
        imageUploadManager.stop();
        remoteApiManager.stop();
        sessionManager.stop();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public LoginManager getLoginManager() {
        return loginManager;
    }

    public BoardManager getBoardManager() {
        return boardManager;
    }

    public UserAccountManager getUserAccountManager() {
        return userAccountManager;
    }

    public UserManager getUserManager() {
        return userManager;
    }

    public NoteManager getNoteManager() {
        return noteManager;
    }

    public LocationManager getLocationManager() {
        return locationManager;
    }

    public BccLabelManager getBccLabelManager() {
        return bccLabelManager;
    }

    public InformManager getInformManager() {
        return informManager;
    }

    public ImageUploadManager getImageUploadManager() {
        return imageUploadManager;
    }

    public class LocalBinder extends Binder {
        public ManagerService getService() {
            return ManagerService.this;
        }
    }

    /**
     * EventBus finds methods named onEvent by reflection, which is why the method has no direct
     * callers. It runs on the thread that posted the error code.
     */
    @SuppressWarnings("unused")
    public void onEvent(ConsErrorCode errorCode) {
        if(errorCode == null) {
            return;
        }

        if(errorCode == ConsErrorCode.USER_REFUSED) {
            String userId = AppPreferences.getInstance().getAccountKey();

            // An empty or null account key means there is nothing to log out, so the event is
            // ignored.
            if(userId != null && !"".equals(userId)) {
                loginManager.logoutLocal();
                Intent intent = new Intent(getApplicationContext(), GlobalDialogActivity.class);
                intent.putExtra("MSG_ARG", getString(R.string.login_refused));
                // This flag is required to start an activity from a service context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        } else if(errorCode == ConsErrorCode.TOKEN_INVALID) {
            String userId = AppPreferences.getInstance().getAccountKey();
            if(userId != null && !"".equals(userId)) {
                loginManager.logoutLocal();
                Intent intent = new Intent(getApplicationContext(), GlobalDialogActivity.class);
                intent.putExtra("MSG_ARG", getString(R.string.login_login_again));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
    }

}
