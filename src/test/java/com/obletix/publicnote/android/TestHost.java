package com.obletix.publicnote.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;

import com.obletix.publicnote.android.NoteServer.AddBoardOrNoteIntentService;
import com.obletix.publicnote.android.NoteServer.ManagerService;
import com.obletix.publicnote.android.NoteServer.Managers.LoginManager;
import com.obletix.publicnote.android.dao.entities.UserAccount;
import com.obletix.publicnote.android.entities.Gender;
import com.obletix.publicnote.android.entities.NoteEventType;
import com.obletix.publicnote.android.entities.OauthChannelType;
import com.obletix.publicnote.android.events.BoardInfoEvent;
import com.obletix.publicnote.android.events.NoteActionEvent;
import com.obletix.publicnote.android.events.NoteInfoEvent;
import com.obletix.publicnote.android.events.OauthLoginEvent;
import com.obletix.publicnote.android.restful.ApiCallback;
import com.obletix.publicnote.android.restful.RetrofitClient;
import com.obletix.publicnote.android.restful.api.NoteApi;
import com.obletix.publicnote.android.restful.api.UserApi;
import com.obletix.publicnote.android.restful.inentities.ErrorInfo;
import com.obletix.publicnote.android.restful.inentities.InBoardInfo;
import com.obletix.publicnote.android.restful.inentities.InEntityPage;
import com.obletix.publicnote.android.restful.inentities.InNoteInfo;
import com.obletix.publicnote.android.restful.inentities.NoteComment;
import com.obletix.publicnote.android.restful.outentities.OutBoardInfo;
import com.obletix.publicnote.android.restful.outentities.OutComment;
import com.obletix.publicnote.android.restful.outentities.OutKeyValue;
import com.obletix.publicnote.android.restful.outentities.OutLocation;
import com.obletix.publicnote.android.restful.outentities.OutNoteInfo;
import com.obletix.publicnote.android.restful.outentities.OutUserProfile;
import com.obletix.publicnote.android.util.CommonUtils;
import com.obletix.publicnote.server.NoteServerStub;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.IntentServiceController;
import org.robolectric.android.controller.ServiceController;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import de.greenrobot.event.EventBus;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Test support, the host's part: the server stand-in on a free port of this machine, reached through the JVM's proxy
 * settings; ManagerService created and started as Android would after the app's startService, its binder handed to
 * bindService; and a record of what the app posts on its EventBus. As a rule, it does all three around each test.
 */
public final class TestHost extends ExternalResource {
    /**
     * These three are replaced before each test and are valid only between before() and after().
     */
    public NoteServerStub server;
    public ManagerService service;
    public final Events events = new Events();

    @Override
    protected void before() throws IOException {
        // This must come before startManagerService. after() unregisters the service from the
        // default bus, so the service sits on it, and it would otherwise land on the bus of
        // earlier tests.
        forgetEarlierSubscribers();
        server = startServer();
        service = startManagerService();
        // The record is registered last, so it holds only what is posted once the service is up.
        EventBus.getDefault().register(events);
    }

    @Override
    protected void after() {
        // The service is unregistered as well, so it stops answering on this bus.
        EventBus.getDefault().unregister(events);
        EventBus.getDefault().unregister(service);
        server.stop();
    }

    private static NoteServerStub startServer() throws IOException {
        // Port 0 lets the system pick a free port, and getPort reports the port chosen.
        NoteServerStub server = NoteServerStub.start(0);
        // Plain HTTP requests from this JVM now go through the server as their proxy, so the app's
        // requests to its own host names reach it unchanged. after() does not clear these
        // properties, and each test sets them again.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        return server;
    }

    private static ManagerService startManagerService() {
        // startCommand(0, 1) passes flags 0 and start id 1, as for the first start after
        // startService.
        ServiceController<ManagerService> controller = Robolectric.buildService(ManagerService.class).create().startCommand(0, 1);
        // Robolectric hands this binder to every bindService for ManagerService, so screens bind
        // to this same instance.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), ManagerService.class), controller.get().onBind(null));
        return controller.get();
    }

    /** Lets the app run for its splash and its requests, then opens the screen it started, which must be of the class. */
    public <T extends Activity> T next(Class<T> screen) {
        // 150 rounds of about 20 ms each give the app's threads three seconds or more of real
        // time, besides running the main looper.
        for (int i = 0; i < 150; i++) {
            events.idle();
        }
        // Three more seconds of looper time run delayed posts, such as the splash's wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // When no screen was started, the check fails with a null class name rather than with a
        // null pointer.
        assertEquals(screen.getName(), started == null ? null : started.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    /** The pull-down gesture on a list: the spinner shows, and the layout reports the refresh to its listener. */
    public void pullToRefresh(SwipeRefreshLayout layout) {
        try {
            // mListener is private. It is called directly because setRefreshing alone does not
            // notify the listener.
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            layout.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs, one after the other as Android would, the intents that the app sent to AddBoardOrNoteIntentService. */
    public void runAddBoardOrNoteIntents() {
        Intent intent;
        // Each recorded service start is taken off the list. Starts of other services are dropped
        // without running.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (AddBoardOrNoteIntentService.class.getName().equals(intent.getComponent().getClassName())) {
                IntentServiceController<AddBoardOrNoteIntentService> controller =
                        Robolectric.buildIntentService(AddBoardOrNoteIntentService.class, intent).create();
                // The main looper runs after create and before the intent is handled, so posts
                // made on creation are done first.
                shadowOf(Looper.getMainLooper()).idle();
                // Each intent gets its own service instance, which is destroyed once the intent is
                // handled.
                controller.handleIntent().destroy();
            }
        }
    }

    /** Logs a user of signUp in again by phone, as PhoneLoginFragment does. */
    public void logIn(String phone) {
        service.getLoginManager().postOauthLogin(phoneLogin(phone));
        // Fails unless the login answers S0, as LoginManagerTest expects for a number already
        // registered.
        assertEquals("S0", events.await(OauthLoginEvent.class).openId);
    }

    private static LoginManager.LoginInfo phoneLogin(String phone) {
        LoginManager.LoginInfo info = new LoginManager.LoginInfo();
        info.channel = OauthChannelType.mobile;
        info.phone = phone;
        // "secret" is the password of every signUp account, so logIn must use it too.
        info.openId = CommonUtils.md5Repeatedly(phone + CommonUtils.md5Repeatedly("secret", 2), 2);
        return info;
    }

    /**
     * A user registered by phone through the app's LoginManager, as RegisterByPhoneActivity does, and so logged in;
     * with a complete profile, the profile is then saved on the server through UserApi, as EditSelfFragment does.
     */
    public UserAccount signUp(String phone, boolean completeProfile) {
        // postRegister also logs in, so the account is current once its event arrives.
        service.getLoginManager().postRegister(phoneLogin(phone));
        events.await(OauthLoginEvent.class);
        UserAccount account = service.getUserAccountManager().getCurrentAccount();
        if (completeProfile) {
            OutUserProfile profile = new OutUserProfile();
            profile.setNickName("Lin");
            profile.setGender(Gender.FEMALE);
            profile.setBirthday("1990-05-01");
            profile.setIcon("http://pics.notes.example/lin.png");
            profile.setArea("广东.深圳");
            // A copy-on-write list, since the callback may run off the test thread while the loop
            // below polls it.
            final List<Object> answer = new CopyOnWriteArrayList<>();
            RetrofitClient.create(RuntimeEnvironment.getApplication(), UserApi.class).updateUser(account.getUserId(), profile,
                    new ApiCallback<Void>() {
                        @Override
                        public void onError(ErrorInfo err, InEntityPage<Void> entityPage) {
                            answer.add(err);
                        }

                        @Override
                        public void onSuccess(List<Void> entities, InEntityPage<Void> entityPage, Response response) {
                            answer.add(entityPage);
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            answer.add(error);
                        }
                    });
            // Any answer, error or success, ends the wait. 500 rounds of about 20 ms each come to
            // roughly ten seconds.
            for (int i = 0; i < 500 && answer.isEmpty(); i++) {
                events.idle();
            }
        }
        return account;
    }

    /** Everything posted on the app's EventBus while registered. */
    public static class Events {
        /**
         * Copy-on-write, since events may be posted from the app's other threads while await
         * iterates the list.
         */
        private final List<Object> seen = new CopyOnWriteArrayList<>();

        /**
         * EventBus delivers an event to handlers of its supertypes, so onEvent(Object) receives
         * everything posted.
         */
        public void onEvent(Object event) {
            seen.add(event);
        }

        /** Waits, running the main looper, for the next event of the type; fails after 10 seconds. */
        public <T> T await(Class<T> type) {
            for (int i = 0; i < 500; i++) {
                idle();
                for (Object event : seen) {
                    if (type.isInstance(event)) {
                        // The event found is removed, so the next await for the same type returns
                        // a later one. Events of other types stay for later awaits.
                        seen.remove(event);
                        return type.cast(event);
                    }
                }
            }
            // fail throws, so the return below is never reached.
            fail("no " + type.getSimpleName() + " posted");
            return null;
        }

        /** Runs the main looper, then lets the app's other threads work for a moment. */
        public void idle() {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The looper runs first, then 20 ms of real time let background work post to it
                // for the next round.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The screens of earlier tests are never destroyed: a new default EventBus keeps them from answering this test's events. */
    private static void forgetEarlierSubscribers() {
        try {
            // defaultInstance is private and static. With it null, the next getDefault builds a
            // new bus.
            Field instance = EventBus.class.getDeclaredField("defaultInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits for the login answer with the code, passing over answers to logins of earlier tests that end late. */
    public OauthLoginEvent awaitLogin(String code) {
        OauthLoginEvent event = events.await(OauthLoginEvent.class);
        // At most five answers with another code are passed over. A sixth mismatch fails the
        // assertion below.
        for (int i = 0; i < 5 && !code.equals(event.openId); i++) {
            event = events.await(OauthLoginEvent.class);
        }
        assertEquals(code, event.openId);
        return event;
    }

    /**
     * A note posted through the app's AddBoardOrNoteIntentService by the logged-in creator, as the create wizard does;
     * with no board id, on a new board at the location stand-in's default place.
     */
    public InNoteInfo postNote(UserAccount creator, String boardId, String content) {
        if (boardId == null) {
            // The board is named after the content, so notes with different contents land on
            // different boards.
            return postNoteOnNewBoard(creator, "莲花山 " + content, content);
        }
        AddBoardOrNoteIntentService.startAddNote(RuntimeEnvironment.getApplication(), note(creator, boardId, content));
        runAddBoardOrNoteIntents();
        return events.await(NoteInfoEvent.class).noteInfo;
    }

    /** Like postNote with no board id, on a new board of the name. */
    public InNoteInfo postNoteOnNewBoard(UserAccount creator, String boardName, String content) {
        startAddBoardNote(creator, boardName, content);
        return events.await(NoteInfoEvent.class).noteInfo;
    }

    /** Like postNoteOnNewBoard, answering the new board as the server made it. */
    public InBoardInfo postBoard(UserAccount creator, String boardName, String content) {
        startAddBoardNote(creator, boardName, content);
        return events.await(BoardInfoEvent.class).boardInfo;
    }

    private void startAddBoardNote(UserAccount creator, String boardName, String content) {
        OutLocation here = new OutLocation();
        here.setLat(22.5431);
        here.setLng(114.0579);
        OutBoardInfo board = new OutBoardInfo();
        board.setCreatorId(creator.getUserId());
        board.setName(boardName);
        board.setAddr("福田区");
        board.setLabel("park");
        // The poi id is built from name and content, so each board made here gets its own place
        // id.
        board.setPoiUid("poi-" + boardName + " " + content);
        board.setLocation(here);
        AddBoardOrNoteIntentService.startAddBoardNote(RuntimeEnvironment.getApplication(), board, note(creator, null, content));
        runAddBoardOrNoteIntents();
    }

    private static OutNoteInfo note(UserAccount creator, String boardId, String content) {
        OutNoteInfo note = new OutNoteInfo();
        // A null board id is sent for a note on a new board, which is made together with it.
        note.setBoardId(boardId);
        note.setCreatorId(creator.getUserId());
        note.setContent(content);
        return note;
    }

    /** The note as the server now holds it, fetched through the app's NoteApi. */
    public InNoteInfo fetchNote(String noteId) {
        final List<InNoteInfo> answer = new CopyOnWriteArrayList<>();
        RetrofitClient.create(RuntimeEnvironment.getApplication(), NoteApi.class).getNoteInfo(noteId, new ApiCallback<InNoteInfo>() {
            @Override
            public void onError(ErrorInfo err, InEntityPage<InNoteInfo> entityPage) {
                fail(err.getMessage());
            }

            @Override
            public void onSuccess(List<InNoteInfo> entities, InEntityPage<InNoteInfo> entityPage, Response response) {
                answer.addAll(entities);
            }

            @Override
            public void failure(RetrofitError error) {
                fail(String.valueOf(error));
            }
        });
        for (int i = 0; i < 500 && answer.isEmpty(); i++) {
            events.idle();
        }
        // Throws if no note arrived within the roughly ten seconds of waiting.
        return answer.get(0);
    }

    /** A comment the server receives from elsewhere (another device of the author), through the app's NoteApi. */
    public void postComment(UserAccount author, InNoteInfo note, String content) {
        OutComment comment = new OutComment();
        comment.setNoteId(note.getNoteId());
        comment.setBoardId(note.getBoardId());
        comment.setCreatorId(author.getUserId());
        comment.setContent(content);
        final List<Object> answer = new CopyOnWriteArrayList<>();
        RetrofitClient.create(RuntimeEnvironment.getApplication(), NoteApi.class).addNoteComment(note.getNoteId(), comment,
                new ApiCallback<NoteComment>() {
                    @Override
                    public void onError(ErrorInfo err, InEntityPage<NoteComment> entityPage) {
                        answer.add(err);
                    }

                    @Override
                    public void onSuccess(List<NoteComment> entities, InEntityPage<NoteComment> entityPage, Response response) {
                        answer.add(entities);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        answer.add(error);
                    }
                });
        // The answer is not checked. The wait only lets the comment reach the server.
        for (int i = 0; i < 500 && answer.isEmpty(); i++) {
            events.idle();
        }
    }

    /** The user's action on the note, sent through the app's NoteManager; the app must report it. */
    public void act(InNoteInfo note, UserAccount user, NoteEventType type) {
        OutKeyValue<NoteEventType> event = new OutKeyValue<>();
        event.setKey(user.getUserId());
        event.setValue(type);
        service.getNoteManager().sendNoteEvent(note, event);
        // The action is sent as the user id paired with the type. The assertion fails unless the
        // app reports the same type.
        assertEquals(type, events.await(NoteActionEvent.class).noteEventType);
    }

    public static UserApi users() {
        return RetrofitClient.create(RuntimeEnvironment.getApplication(), UserApi.class);
    }

    public static List<String> ids(InEntityPage<InNoteInfo> page) {
        List<String> ids = new ArrayList<>();
        // The ids keep the order of the page.
        for (InNoteInfo note : page.getEntities()) {
            ids.add(note.getNoteId());
        }
        return ids;
    }
}
