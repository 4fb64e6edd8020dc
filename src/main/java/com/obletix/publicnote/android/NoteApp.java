/*
 * Application subclass that publishes itself as a static singleton and sets up app-wide services
 * when the process starts: preferences, crash handling, location tracking, image loading, the
 * greenDAO database, analytics, a background service and the default GPS locator. The location
 * tracker and the database session are also recreated by their getters when unset.
 */
package com.obletix.publicnote.android;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.squareup.leakcanary.RefWatcher;
import com.umeng.analytics.MobclickAgent;
import com.obletix.publicnote.android.NoteServer.ManagerService;
import com.obletix.publicnote.android.dao.DaoMaster;
import com.obletix.publicnote.android.dao.DaoSession;
import com.obletix.publicnote.android.defaultgps.DefaultGpsLocator;
import com.obletix.publicnote.android.util.CrashHandler;
import com.obletix.publicnote.android.location.LocationTracker;
import com.obletix.publicnote.android.restful.OkHttpProvider;
import com.obletix.publicnote.android.utils.AppPreferences;

public class NoteApp extends Application {

    public static NoteApp instance;

    public Context context = null;

    public static NoteApp getInstance()
    {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so that code reached from the init calls below can already use
        // getInstance().
        instance = this;
        context = this;

        refWatcher = createRefWatcher();
        AppPreferences.init(this);
        initCrashHandler();
        initLocationTracker();
        initPhotoView();
        initDatabase();
        initAnalytics();
        startManagerService();
        DefaultGpsLocator.getInstance().init(this);
    }

    private RefWatcher refWatcher;

    public RefWatcher getRefWatcher() {
        return refWatcher;
    }

    /**
     * The default watcher watches nothing; a subclass can override this method to return a working
     * one.
     */
    protected RefWatcher createRefWatcher() {
        return RefWatcher.DISABLED;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    private void initCrashHandler() {
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(this);
    }

    private LocationTracker locationTracker;

    private void initLocationTracker() {
        locationTracker = LocationTracker.getInstance(this);
        locationTracker.start();
    }

    private void initPhotoView() {
        // Fresco gets an image pipeline config built on the shared OkHttp client.
        uk.co.senab.photoview.utils.FrescoUtils.initialize(this,
                uk.co.senab.photoview.utils.ImagePipelineConfigFactory.getImagePipelineConfig(this, OkHttpProvider.getClient(this)));
    }

    private void initAnalytics() {
        MobclickAgent.setDebugMode(false);
        // Debug logging and automatic activity duration tracking are both turned off.
        MobclickAgent.openActivityDurationTrack(false);
    }

    public LocationTracker getLocationTracker() {
        // Recreates and restarts the tracker when it is unset; unlike getDaoSession, this getter
        // is not synchronized.
        if (locationTracker == null) {
            initLocationTracker();
        }
        return locationTracker;
    }

    private DaoMaster daoMaster;

    private DaoSession daoSession;

    private synchronized void initDatabase() {
        // Opens the "PublicNote" database synchronously on the calling thread; greenDAO's
        // DevOpenHelper drops and recreates all tables when the schema version rises.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, "PublicNote", null);
        SQLiteDatabase db = helper.getWritableDatabase();
        daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
    }

    public synchronized DaoSession getDaoSession() {
        // A lazy fallback, synchronized with initDatabase so that concurrent callers open the
        // database once.
        if (daoSession == null)
            initDatabase();
        return daoSession;
    }

    private void startManagerService() {
        // An explicit intent for ManagerService, started from onCreate whenever the process
        // starts.
        Intent intent = new Intent();
        intent.setClass(this, ManagerService.class);
        this.startService(intent);
    }


}
