package com.obletix.publicnote.android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.Looper;

import com.obletix.publicnote.android.NoteServer.ManagerService;
import com.obletix.publicnote.server.NoteServerStub;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import de.greenrobot.event.EventBus;

/**
 * Test support, the host's part: the server stand-in on a free port of this machine, reached through the JVM's proxy
 * settings; ManagerService created and started as Android would after the app's startService, its binder handed to
 * bindService; and a record of what the app posts on its EventBus. As a rule, it does all three around each test.
 */
public final class TestHost extends ExternalResource {
    public NoteServerStub server;
    public ManagerService service;
    public final Events events = new Events();

    @Override
    protected void before() throws IOException {
        server = startServer();
        service = startManagerService();
        EventBus.getDefault().register(events);
    }

    @Override
    protected void after() {
        EventBus.getDefault().unregister(events);
        server.stop();
    }

    private static NoteServerStub startServer() throws IOException {
        NoteServerStub server = NoteServerStub.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        return server;
    }

    private static ManagerService startManagerService() {
        ServiceController<ManagerService> controller = Robolectric.buildService(ManagerService.class).create().startCommand(0, 1);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), ManagerService.class), controller.get().onBind(null));
        return controller.get();
    }

    /** Everything posted on the app's EventBus while registered. */
    public static class Events {
        private final List<Object> seen = new CopyOnWriteArrayList<>();

        public void onEvent(Object event) {
            seen.add(event);
        }

        /** Waits, running the main looper, for the next event of the type; fails after 10 seconds. */
        public <T> T await(Class<T> type) {
            for (int i = 0; i < 500; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                for (Object event : seen) {
                    if (type.isInstance(event)) {
                        seen.remove(event);
                        return type.cast(event);
                    }
                }
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            }
            fail("no " + type.getSimpleName() + " posted");
            return null;
        }
    }
}
