/*
 * Forwards Android binding callbacks to a ManagerServiceBinder and keeps its connected flag and
 * cached ManagerService in step.
 */
package com.obletix.publicnote.android.NoteServer;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class ManagerConnection implements ServiceConnection {

    final ManagerServiceBinder owner;

    ManagerConnection(ManagerServiceBinder owner) {
        this.owner = owner;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Android calls this only when a connection is lost unexpectedly, not on a deliberate
        // unbind.
        owner.connected.set(false);
        this.owner.onServiceUnbound();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The service is taken from the in-process LocalBinder only the first time. If that
        // returns null, onServiceBound is not called.
        if (this.owner .service == null) {
            ManagerService.LocalBinder binder = (ManagerService.LocalBinder) service;
            this.owner .service = binder.getService();
            if (this.owner .service == null) {
                return;
            }
        }
        owner.connected.set(true);
        this.owner.onServiceBound();
    }

}
