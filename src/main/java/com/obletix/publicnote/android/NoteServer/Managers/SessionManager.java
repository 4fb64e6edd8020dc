/*
 * A singleton manager with no state of its own: initialize only recreates the instance if it was
 * cleared, and stop defers to BaseManager.
 */
package com.obletix.publicnote.android.NoteServer.Managers;

public class SessionManager extends BaseManager {
    private static SessionManager instance = new SessionManager();

    public static synchronized SessionManager getInstance() {
        return instance;
    }

    @Override
    public void initialize() {
        if (instance == null)
            instance = new SessionManager();
    }

    @Override
    public void stop() {
        super.stop();
    }
}
