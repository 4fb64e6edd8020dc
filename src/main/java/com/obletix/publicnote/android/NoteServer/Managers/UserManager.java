/*
 * Gives access to one user's boards and notes in three ways: blocking fetch methods that syncAll
 * uses to refill the local caches, asynchronous request methods whose callbacks receive this
 * manager, and getters that read the local cache managers. Each cache manager is started lazily
 * with this manager's context, so UserManager must be started before any cache access.
 * runInBackground queues LoadDefaultDataTask on a single-thread executor created on first use, so
 * tasks run one at a time in submission order.
 */
package com.obletix.publicnote.android.NoteServer.Managers;

import android.text.TextUtils;

import com.obletix.publicnote.android.entities.IBlackBoard;
import com.obletix.publicnote.android.entities.INote;
import com.obletix.publicnote.android.events.BoardListEvent;
import com.obletix.publicnote.android.events.BoardListRefreshEvent;
import com.obletix.publicnote.android.events.CommType;
import com.obletix.publicnote.android.events.CommTypeCountEvent;
import com.obletix.publicnote.android.events.NetLinkEvent;
import com.obletix.publicnote.android.events.NetLinkStateEvent;
import com.obletix.publicnote.android.events.NoteListEvent;
import com.obletix.publicnote.android.events.NoteListLoadEvent;
import com.obletix.publicnote.android.events.NoteListRefreshEvent;
import com.obletix.publicnote.android.events.NoteListUpdateEvent;
import com.obletix.publicnote.android.events.UserInfoEvent;
import com.obletix.publicnote.android.restful.RetrofitClient;
import com.obletix.publicnote.android.restful.api.UserApi;
import com.obletix.publicnote.android.restful.inentities.InBoardInfo;
import com.obletix.publicnote.android.restful.inentities.InEntityPage;
import com.obletix.publicnote.android.restful.inentities.InNoteInfo;
import com.obletix.publicnote.android.restful.outentities.OutKeyValue;
import com.obletix.publicnote.android.util.CommonUtils;
import com.obletix.publicnote.android.utils.AppPreferences;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import de.greenrobot.event.EventBus;
import retrofit.RetrofitError;

public class UserManager extends BaseManager {

    /**
     * Created eagerly and never replaced here, so getInstance never returns null.
     */
    private static UserManager instance = new UserManager();

    private UserApi userService;
    /**
     * Null until the first runInBackground call; stop does not shut it down.
     */
    private ExecutorService executor;

    private UserManager() {
        executor = null;
    }

    public synchronized static UserManager getInstance() {
        return instance;
    }

    /**
     * Needs no setup: start only stores the context and sets the flag.
     */
    @Override
    public void initialize() {
    }

    @Override
    public void stop() {
        super.stop();
    }


    /**
     * Posts UN_LINK when a context is set and the network is unavailable, otherwise LINK, with the
     * error's message.
     */
    void onRequestError(RetrofitError error) {
        NetLinkEvent linkState = NetLinkEvent.LINK;
        String msg = error.getMessage();
        if (context != null && !CommonUtils.isNetworkAvailable(context)) {
            linkState = NetLinkEvent.UN_LINK;
        }
        EventBus.getDefault().post(new NetLinkStateEvent(linkState, msg));
    }

    /**
     * Lazily built from the stored context; synchronized so one instance is shared.
     */
    private synchronized UserApi getService() {
        if (userService == null) {
            userService = RetrofitClient.create(context, UserApi.class);
        }
        return userService;
    }

    public synchronized void runInBackground() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        executor.execute(new LoadDefaultDataTask(this));
    }

    /**
     * Makes six blocking requests in turn on the caller's thread, using the account id saved in
     * preferences. Each category has its own try block, so a null page, server error or network
     * failure in one is printed and skipped while the others still refresh.
     */
    public void syncAll() {
        // Read at call time, so LoginManager saves the account before calling this.
        String userId = AppPreferences.getInstance().getAccountKey();
        BoardManager boardManager = getBoardCache();
        NoteManager noteManager = getNoteCache();
        try {
            List<InBoardInfo> boardList = fetchCollectedBoards(userId);
            boardManager.cacheCollectedBoards(userId, boardList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            List<InBoardInfo> boardList = fetchCreatedBoards(userId);
            boardManager.cacheCreatedBoards(userId, boardList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            List<InNoteInfo> noteList = fetchCreatedNotes(userId);
            noteManager.cacheCreatedNotes(userId, noteList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            List<InNoteInfo> noteList = fetchFocusNotes(userId);
            noteManager.cacheFocusNotes(userId, noteList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            List<InNoteInfo> noteList = fetchCommentedNotes(userId);
            noteManager.cacheReplyNotes(userId, noteList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            List<InNoteInfo> noteList = fetchPraisedNotes(userId);
            noteManager.cachePraiseNotes(userId, noteList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The fetch methods share one rule: a null page throws ReqErrorException("null", "null"), a
     * page error throws its code and message, and otherwise the entity list, possibly null, is
     * returned.
     */
    public List<InBoardInfo> fetchCollectedBoards(String userId) throws Exception {
        InEntityPage<InBoardInfo> page = getService().getCollectedBoards(userId);
        if (page == null) {
            throw new ReqErrorException("null", "null");
        }
        if (page.getError() != null) {
            throw new ReqErrorException(page.getError().getErrorCode(), page.getError().getMessage());
        }
        return page.getEntities();
    }

    public List<InBoardInfo> fetchCreatedBoards(String userId) throws Exception {
        InEntityPage<InBoardInfo> page = getService().getCreatedBoards(userId);
        if (page == null) {
            throw new ReqErrorException("null", "null");
        }
        if (page.getError() != null) {
            throw new ReqErrorException(page.getError().getErrorCode(), page.getError().getMessage());
        }
        return page.getEntities();
    }

    public List<InNoteInfo> fetchCreatedNotes(String userId) throws Exception {
        InEntityPage<InNoteInfo> page = getService().getCreatedNotes(userId);
        if (page == null) {
            throw new ReqErrorException("null", "null");
        }
        if (page.getError() != null) {
            throw new ReqErrorException(page.getError().getErrorCode(), page.getError().getMessage());
        }
        List<InNoteInfo> entities = page.getEntities();
        // Lists of two or more are sorted in place with NoteTimeDescComparator before returning;
        // praised notes and boards keep server order.
        if (entities != null && entities.size() > 1) {
            Collections.sort(entities, new NoteTimeDescComparator(this));
        }
        return entities;
    }

    public List<InNoteInfo> fetchFocusNotes(String userId) throws Exception {
        InEntityPage<InNoteInfo> page = getService().getFocusNotes(userId);
        if (page == null) {
            throw new ReqErrorException("null", "null");
        }
        if (page.getError() != null) {
            throw new ReqErrorException(page.getError().getErrorCode(), page.getError().getMessage());
        }
        List<InNoteInfo> entities = page.getEntities();
        if (entities != null && entities.size() > 1) {
            Collections.sort(entities, new NoteTimeDescComparator(this));
        }
        return entities;
    }

    public List<InNoteInfo> fetchCommentedNotes(String userId) throws Exception {
        InEntityPage<InNoteInfo> page = getService().getCommentedNotes(userId);
        if (page == null) {
            throw new ReqErrorException("null", "null");
        }
        if (page.getError() != null) {
            throw new ReqErrorException(page.getError().getErrorCode(), page.getError().getMessage());
        }
        List<InNoteInfo> entities = page.getEntities();
        if (entities != null && entities.size() > 1) {
            Collections.sort(entities, new NoteTimeDescComparator(this));
        }
        return entities;
    }

    public List<InNoteInfo> fetchPraisedNotes(String userId) throws Exception {
        InEntityPage<InNoteInfo> page = getService().getPraisedNotes(userId);
        if (page == null) {
            throw new ReqErrorException("null", "null");
        }
        if (page.getError() != null) {
            throw new ReqErrorException(page.getError().getErrorCode(), page.getError().getMessage());
        }
        return page.getEntities();
    }

    /**
     * The async request methods post a NULL_REQ event of their own type for an empty id and
     * otherwise hand the result to a callback that receives this manager.
     */
    public void requestProfile(String userId) {
        if (TextUtils.isEmpty(userId)) {
            EventBus.getDefault().post(new UserInfoEvent(CommType.NULL_REQ, null));
            return;
        }
        UserApi service = getService();
        UserProfileCallback callback = new UserProfileCallback(this);
        service.getUserInfo(userId, callback);
    }

    public void requestCollectedBoards(String userId) {
        if (TextUtils.isEmpty(userId)) {
            EventBus.getDefault().post(new BoardListEvent(CommType.NULL_REQ, null));
            return;
        }
        UserApi service = getService();
        CollectedBoardsCallback callback = new CollectedBoardsCallback(this);
        service.getCollectedBoardsAsync(userId, callback);
    }

    public void requestCreatedBoards(String userId) {
        if (TextUtils.isEmpty(userId)) {
            EventBus.getDefault().post(new BoardListRefreshEvent(CommType.NULL_REQ, null));
            return;
        }
        UserApi service = getService();
        CreatedBoardsCallback callback = new CreatedBoardsCallback(this);
        service.getCreatedBoardsAsync(userId, callback);
    }

    public void requestCreatedNotes(String userId) {
        if (TextUtils.isEmpty(userId)) {
            EventBus.getDefault().post(new NoteListEvent(CommType.NULL_REQ, null));
            return;
        }
        UserApi service = getService();
        CreatedNotesCallback callback = new CreatedNotesCallback(this);
        service.getCreatedNotesAsync(userId, callback);
    }

    public void requestFocusNotes(String userId) {
        if (TextUtils.isEmpty(userId)) {
            EventBus.getDefault().post(new NoteListLoadEvent(CommType.NULL_REQ, null));
            return;
        }
        UserApi service = getService();
        FocusNotesCallback callback = new FocusNotesCallback(this);
        service.getFocusNotesAsync(userId, callback);
    }

    public void requestCommentedNotes(String userId) {
        if (TextUtils.isEmpty(userId)) {
            EventBus.getDefault().post(new NoteListUpdateEvent(CommType.NULL_REQ, null));
            return;
        }
        UserApi service = getService();
        CommentedNotesCallback callback = new CommentedNotesCallback(this);
        service.getCommentedNotesAsync(userId, callback);
    }

    public void requestPraisedNotes(String userId) {
        if (TextUtils.isEmpty(userId)) {
            // An empty id here posts CommType.SUCCESS with a null list, so subscribers must handle
            // a null list on success.
            EventBus.getDefault().post(new NoteListRefreshEvent(CommType.SUCCESS, null));
            return;
        }
        UserApi service = getService();
        PraisedNotesCallback callback = new PraisedNotesCallback(this);
        service.getPraisedNotesAsync(userId, callback);
    }

    /**
     * These getters read only the local caches, starting each cache manager first; nothing is
     * fetched from the server.
     */
    public List<? extends IBlackBoard> getCollectedBoards(String userId) {
        UserCollectedBoardManager manager = getCollectedBoardCache();
        return manager.loadBoards(userId);
    }

    public List<? extends IBlackBoard> getCreatedBoards(String userId) {
        UserCreatedBoardManager manager = getCreatedBoardCache();
        return manager.getBoardsForUser(userId);
    }

    public List<? extends INote> getCreatedNotes(String userId) {
        UserCreatedNoteManager manager = getCreatedNoteCache();
        return manager.getNotesForUser(userId);
    }

    public List<? extends INote> getFocusNotes(String userId) {
        FocusNoteManager manager = getFocusNoteCache();
        return manager.getFocusNotes(userId);
    }

    public List<? extends INote> getCommentedNotes(String userId) {
        UserReplyNoteManager manager = getReplyNoteCache();
        return manager.loadNotes(userId);
    }

    public List<? extends INote> getPraisedNotes(String userId) {
        PraiseManager manager = getPraiseCache();
        return manager.getPraisedNotes(userId);
    }

    /**
     * The status goes out as its decimal string under the key "isPush", e.g. 1 becomes "1"; the
     * callback keeps the user id and status.
     */
    public void setPushEnabled(String userId, int status) {
        if (TextUtils.isEmpty(userId)) {
            EventBus.getDefault().post(new CommTypeCountEvent(CommType.NULL_REQ, status));
            return;
        }
        String key = "isPush";
        OutKeyValue<String> nameValuePair = new OutKeyValue<>();
        nameValuePair.setKey(key);
        nameValuePair.setValue(String.valueOf(status));
        UserApi service = getService();
        PushSettingCallback callback = new PushSettingCallback(this, userId, status);
        service.updatePushSetting(userId, nameValuePair, callback);
    }

    /**
     * Carries the server code and message in its own fields; the superclass message is not set, so
     * getMessage returns null.
     */
    public static class ReqErrorException extends Exception {
        private String errorCode;
        private String msg;

        public ReqErrorException(String errorCode, String msg) {
            this.errorCode = errorCode;
            this.msg = msg;
        }

        public String getErrorCode() {
            return errorCode;
        }

        public void setErrorCode(String errorCode) {
            this.errorCode = errorCode;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }

    /**
     * Each cache getter starts its manager with this manager's context if needed;
     * BaseManager.start rejects a null context, so this manager must be started first.
     */
    private BoardManager getBoardCache() {
        BoardManager manager = BoardManager.getInstance();
        if (!manager.isStarted()) {
            manager.start(context);
        }
        return manager;
    }

    private NoteManager getNoteCache() {
        NoteManager manager = NoteManager.getInstance();
        if (!manager.isStarted()) {
            manager.start(context);
        }
        return manager;
    }

    /**
     * Package-visible so helpers in this package reach the same account cache.
     */
    final UserAccountManager getUserCache() {
        UserAccountManager manager = UserAccountManager.getInstance();
        if (!manager.isStarted()) {
            manager.start(context);
        }
        return manager;
    }

    private UserCollectedBoardManager getCollectedBoardCache() {
        UserCollectedBoardManager manager = UserCollectedBoardManager.getInstance();
        if (!manager.isStarted()) {
            manager.start(context);
        }
        return manager;
    }

    private UserCreatedBoardManager getCreatedBoardCache() {
        UserCreatedBoardManager manager = UserCreatedBoardManager.getInstance();
        if (!manager.isStarted()) {
            manager.start(context);
        }
        return manager;
    }

    private UserCreatedNoteManager getCreatedNoteCache() {
        UserCreatedNoteManager manager = UserCreatedNoteManager.getInstance();
        if (!manager.isStarted()) {
            manager.start(context);
        }
        return manager;
    }

    private FocusNoteManager getFocusNoteCache() {
        FocusNoteManager manager = FocusNoteManager.getInstance();
        if (!manager.isStarted()) {
            manager.start(context);
        }
        return manager;
    }

    private UserReplyNoteManager getReplyNoteCache() {
        UserReplyNoteManager manager = UserReplyNoteManager.getInstance();
        if (!manager.isStarted()) {
            manager.start(context);
        }
        return manager;
    }

    private PraiseManager getPraiseCache() {
        PraiseManager manager = PraiseManager.getInstance();
        if (!manager.isStarted()) {
            manager.start(context);
        }
        return manager;
    }
}
