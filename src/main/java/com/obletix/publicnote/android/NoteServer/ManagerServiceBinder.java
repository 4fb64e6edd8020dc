/*
 * Base for components that bind to ManagerService. It owns one ServiceConnection, tracks binding
 * state in an atomic flag and keeps the bound service, while subclasses react in onServiceBound
 * and onServiceUnbound.
 */
package com.obletix.publicnote.android.NoteServer;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class ManagerServiceBinder {
    /**
     * Set once by ManagerConnection and not cleared on unbind, so a later bind reuses this
     * reference.
     */
    ManagerService service;
    AtomicBoolean connected = new AtomicBoolean(false);

    public ManagerService getService() {
        return service;
    }

    public boolean isConnected() {
        return connected.get();
    }

    public boolean bind(Context context) {
        // connected only reflects that bindService accepted the request; the service and
        // onServiceBound arrive later through ManagerConnection.
        boolean result = this.bindService(context);
        connected.set(result);

        return result;
    }

    public void unbind(Context context) {
        this.unbindService(context);
        // Android does not deliver onServiceDisconnected on a deliberate unbind, so the hook is
        // called here directly.
        this.onServiceUnbound();
        connected.set(false);
    }

    private ServiceConnection connection = new ManagerConnection(this);


    public boolean bindService(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, ManagerService.class);
        // BIND_AUTO_CREATE creates ManagerService if it is not already running.
        return context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    public void unbindService(Context context) {
        try {
            context.unbindService(connection);
        } catch(IllegalArgumentException ex) {
            ex.printStackTrace();
        }
    }

    public abstract void onServiceBound();
    public abstract void onServiceUnbound();

}
