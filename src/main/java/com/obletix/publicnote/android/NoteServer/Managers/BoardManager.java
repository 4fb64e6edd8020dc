/*
 * Holds the app's in-memory board state and sends board requests to the server. It owns two
 * ordered caches keyed by board id, one for boards near a location and one for hot boards, and
 * forwards to two persistent stores for collected and created boards. Asynchronous requests use
 * package-level callback objects, which fill these caches or call back into the manager and then
 * post events on the default EventBus. One shared instance is created eagerly; reset clears it so
 * that the next getInstance builds a fresh manager. The REST client is built lazily from the
 * inherited context the first time a request needs it.
 */
package com.obletix.publicnote.android.NoteServer.Managers;

import android.content.Context;
import android.text.TextUtils;

import com.obletix.publicnote.android.NoteApp;
import com.obletix.publicnote.android.dao.DaoSession;
import com.obletix.publicnote.android.dao.entities.UserCollectedBoard;
import com.obletix.publicnote.android.dao.entities.UserCreatedBoard;
import com.obletix.publicnote.android.entities.BoardEventType;
import com.obletix.publicnote.android.entities.IBlackBoard;
import com.obletix.publicnote.android.events.BlackBoardListEvent;
import com.obletix.publicnote.android.events.BlackBoardPageEvent;
import com.obletix.publicnote.android.events.BoardChangeEvent;
import com.obletix.publicnote.android.events.BoardCountEvent;
import com.obletix.publicnote.android.events.BoardEvent;
import com.obletix.publicnote.android.events.BoardLoadedEvent;
import com.obletix.publicnote.android.events.CommType;
import com.obletix.publicnote.android.events.NetLinkEvent;
import com.obletix.publicnote.android.events.NetLinkStateEvent;
import com.obletix.publicnote.android.restful.RetrofitClient;
import com.obletix.publicnote.android.restful.api.BoardApi;
import com.obletix.publicnote.android.restful.inentities.InBoardInfo;
import com.obletix.publicnote.android.restful.inentities.InEntityPage;
import com.obletix.publicnote.android.restful.outentities.OutBoardInfo;
import com.obletix.publicnote.android.restful.outentities.OutKey;
import com.obletix.publicnote.android.restful.outentities.OutKeyValue;
import com.obletix.publicnote.android.restful.outentities.OutLocation;
import com.obletix.publicnote.android.util.CommonUtils;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;
import retrofit.RetrofitError;

public class BoardManager extends BaseManager {
    private DaoSession dao;
    /**
     * Both stores are taken from their own singletons when this manager is constructed. A manager
     * rebuilt after reset takes whatever instances those singletons return at that time.
     */
    private UserCollectedBoardManager collectedStore = UserCollectedBoardManager.getInstance();
    private UserCreatedBoardManager createdStore = UserCreatedBoardManager.getInstance();
    /**
     * Cache of boards loaded by location, filled by NearBoardsCallback. The LinkedHashMap keeps
     * insertion order, which insertBoard uses for positions and getBoards returns. Each single
     * call on the wrapper is synchronized.
     */
    Map<String, IBlackBoard> boards = Collections.synchronizedMap(new LinkedHashMap<String, IBlackBoard>());
    /**
     * Cache of hot boards, filled by HotBoardsCallback in the same way, by board id and in arrival
     * order.
     */
    Map<String, IBlackBoard> hotBoards = Collections.synchronizedMap(new LinkedHashMap<String, IBlackBoard>());
    private BoardApi api;
    /**
     * Created when the class loads. reset sets it to null so that getInstance builds a new one.
     */
    private static BoardManager INSTANCE = new BoardManager();

    @Override
    public void start(Context context) {
        super.start(context);
        // The base class receives the context first, and then each store is started with the same
        // context.
        collectedStore.start(context);
        createdStore.start(context);
    }

    @Override
    public void initialize() {
        // The DAO session comes from the application object, so NoteApp's instance must exist when
        // this runs.
        dao = NoteApp.getInstance().getDaoSession();
        collectedStore.initialize();
        createdStore.initialize();
    }

    /**
     * Empties both in-memory caches, then calls release on the collected store and prepare on the
     * created store. What those calls do to persisted data is up to the stores.
     */
    public void clearCaches() {
        boards.clear();
        hotBoards.clear();
        collectedStore.release();
        createdStore.prepare();
    }

    @Override
    public void stop() {
        super.stop();
        // reset drops the caches, the REST client and the singleton reference. The stores are then
        // stopped through this object's own fields, which still hold them.
        reset();
        collectedStore.stop();
        createdStore.stop();
    }

    public void reset() {
        clearCaches();
        api = null;
        // Callers that already hold this object can keep using it, but getInstance will hand out a
        // different instance from now on.
        INSTANCE = null;
    }

    private BoardManager() {
    }

    public synchronized static BoardManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new BoardManager();
        }
        return INSTANCE;
    }

    /**
     * Posts a NetLinkStateEvent that carries the error message. The state stays LINK unless a
     * context is set and CommonUtils reports no network, in which case it becomes UN_LINK. With a
     * null context it always reports LINK.
     */
    void reportNetError(RetrofitError retrofitError) {
        NetLinkEvent state = NetLinkEvent.LINK;
        String msg = retrofitError.getMessage();
        if (context != null) {
            if (!CommonUtils.isNetworkAvailable(context)) {
                state = NetLinkEvent.UN_LINK;
            }
        }
        EventBus.getDefault().post(new NetLinkStateEvent(state, msg));
    }

    public void loadBoardsByLocation(int skip, int count, OutLocation location) {
        // A null location sends no request and posts no event, so a caller waiting for a
        // BoardCountEvent receives nothing. Paging goes out as skip and limit; for example, skip
        // 20 with count 10 asks for the third page of ten.
        if (location != null) {
            Map<String, Integer> paging = new HashMap<String, Integer>();
            paging.put("skip", skip);
            paging.put("limit", count);
            getApi().querySquareBoardsAsync(location, paging, new NearBoardsCallback(this));
        }
    }

    public void loadBoards(int skip, int count) {
        Map<String, Integer> paging = new HashMap<String, Integer>();
        paging.put("skip", skip);
        paging.put("limit", count);
        // The results reach the hotBoards cache through HotBoardsCallback, which also decides
        // whether this page replaces the cache or adds to it.
        getApi().queryHotBoards(paging, "body", new HotBoardsCallback(this));
    }

    /**
     * Blocking variant of loadBoardsByLocation that returns the event instead of posting it and
     * leaves the boards cache unchanged. Exceptions from the API call propagate to the caller.
     */
    public BoardCountEvent fetchBoardsByLocation(int skip, int count, OutLocation location) throws Exception {
        BoardCountEvent event;
        if (location == null) {
            event = new BoardCountEvent(CommType.NULL_REQ, null, skip);
        } else {
            Map<String, Integer> paging = new HashMap<String, Integer>();
            paging.put("skip", skip);
            paging.put("limit", count);
            InEntityPage<InBoardInfo> page = getApi().querySquareBoards(location, paging);
            // No entities gives END, fewer than count gives SUCCESS_AND_END, and otherwise the
            // result is SUCCESS. For example, with count 10, four boards gives SUCCESS_AND_END and
            // ten gives SUCCESS, because a full page may still have more boards after it.
            if (page.getError() == null) {
                List<InBoardInfo> boards = page.getEntities();
                CommType type = CommType.SUCCESS;
                if (boards == null || boards.size() == 0) {
                    type = CommType.END;
                } else if (boards.size() < count) {
                    type = CommType.SUCCESS_AND_END;
                }
                event = new BoardCountEvent(type, boards, page.getSkip());
            } else {
                // On error the skip comes from the server's page, not from the argument.
                event = new BoardCountEvent(CommType.FAIL, null, page.getSkip());
            }
        }
        return event;
    }

    public void searchBoards(String key, int skip, int count) {
        // An empty or null key answers at once with NULL_REQ and the requested skip. Otherwise
        // BoardPageCallback grades the result against count.
        if (TextUtils.isEmpty(key)) {
            EventBus.getDefault().post(new BlackBoardPageEvent(CommType.NULL_REQ, null, skip));
        } else {
            OutKey searchKey = new OutKey();
            searchKey.setKey(key);
            Map<String, Integer> paging = new HashMap<String, Integer>();
            paging.put("skip", skip);
            paging.put("limit", count);
            getApi().searchBoards(searchKey, paging, new BoardPageCallback(this, count));
        }
    }

    public void loadBoardById(String boardId) {
        // An empty id answers at once with a NULL_REQ BoardLoadedEvent and no board, and no
        // request is sent.
        if (TextUtils.isEmpty(boardId)) {
            EventBus.getDefault().post(new BoardLoadedEvent(CommType.NULL_REQ, null));
        } else {
            getApi().getBoardInfo(boardId, new SingleBoardCallback(this));
        }
    }

    public void loadBoardsByIds(List<String> boardIds) {
        // A null or empty id list answers at once with NULL_REQ, so BoardIdsCallback only ever
        // sees real lookups.
        if (boardIds == null || boardIds.size() == 0) {
            EventBus.getDefault().post(new BlackBoardListEvent(CommType.NULL_REQ, null));
        } else {
            getApi().searchBoardPois(boardIds, new BoardIdsCallback(this));
        }
    }

    /**
     * Blocking create. It returns null when the input is null, the server reports an error, the
     * entity list is null or empty, or its first item is null. It also returns null when any
     * exception is thrown; the exception is printed, not rethrown.
     */
    public InBoardInfo createBoard(OutBoardInfo outBoardInfo) {
        InBoardInfo created = null;
        if (outBoardInfo != null) {
            try {
                InEntityPage<InBoardInfo> createdPage = getApi().createBoard(outBoardInfo);
                if (createdPage.getError() == null) {
                    List<InBoardInfo> createdBoards = createdPage.getEntities();
                    if (createdBoards != null && createdBoards.size() > 0 && createdBoards.get(0) != null) {
                        // The new board is saved in the created-board store and also placed at
                        // position 0 of the location cache, so getBoards lists it first.
                        addBoard(createdBoards.get(0), UserCreatedBoard.class);
                        insertBoard(0, createdBoards.get(0));
                        created = createdBoards.get(0);
                    }
                } else {
                    // On a server error nothing is cached and null is returned once
                    // resolveErrorCode has run.
                    createdPage.resolveErrorCode();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return created;
    }

    public void updateBoardEvent(IBlackBoard blackBoard, OutKeyValue<BoardEventType> eventType) {
        // The board needs an id and the event type must be non-null, otherwise nothing is sent and
        // no event is posted.
        if (blackBoard != null && !TextUtils.isEmpty(blackBoard.getBoardId()) && eventType != null) {
            String boardId = blackBoard.getBoardId();
            // For a visit, the unread count is cleared and saved locally before the request goes
            // out. BoardEventCallback saves it again and posts the change only once the server
            // accepts the event.
            if (eventType.getValue() == BoardEventType.visit) {
                blackBoard.setUnReadNoteCount(0);
                saveBoardEvent(blackBoard, BoardEventType.visit);
            }
            getApi().postBoardEvent(boardId, eventType, new BoardEventCallback(this, blackBoard, eventType));
        }
    }

    public void sendBoardEvent(String boardId, OutKeyValue<BoardEventType> eventType) {
        // Fire-and-forget: NoOpCallback ignores the reply, and nothing is saved locally or posted.
        if (!TextUtils.isEmpty(boardId)) {
            getApi().postBoardEvent(boardId, eventType, new NoOpCallback(this));
        }
    }

    /**
     * 通知BoardEvent事件，并保存到CreateStore/CollectStore
     */
    public void notifyBoardEvent(IBlackBoard blackBoard, BoardEventType type) {
        // With a null board or type the change event is still posted, so listeners hear of it, but
        // nothing is saved.
        if (blackBoard == null || type == null) {
            EventBus.getDefault().post(new BoardChangeEvent(blackBoard, type));
        } else {
            if (type == BoardEventType.visit) {
                blackBoard.setUnReadNoteCount(0);
            }
            saveBoardEvent(blackBoard, type);
            BoardChangeEvent boardChangeEvent = new BoardChangeEvent(blackBoard, type);
            EventBus.getDefault().post(boardChangeEvent);
        }
    }

    private void syncUnread(IBlackBoard blackBoard, BoardEventType type) {
        // Cached entries may be different objects with the same id, so the unread count is copied
        // onto each match found in either cache.
        if (boards.containsKey(blackBoard.getBoardId())) {
            boards.get(blackBoard.getBoardId()).setUnReadNoteCount(blackBoard.getUnReadNoteCount());
        }
        if (hotBoards.containsKey(blackBoard.getBoardId())) {
            hotBoards.get(blackBoard.getBoardId()).setUnReadNoteCount(blackBoard.getUnReadNoteCount());
        }
    }

    public void saveBoardEvent(IBlackBoard blackBoard, BoardEventType type) {
        // Null input is ignored. Only visit events sync unread counts into the caches. Every event
        // is passed by its enum name to both stores, which decide how it changes their counters or
        // status.
        if (blackBoard == null || type == null) {
            return;
        }
        if (type == BoardEventType.visit) {
            syncUnread(blackBoard, type);
        }
        createdStore.updateCounter(blackBoard, type.name());
        collectedStore.updateBoardStatus(blackBoard, type.name());
    }

    public void collectBoard(IBlackBoard blackBoard, String userId) {
        // Needs a board with an id and a non-empty user id, otherwise BoardEvent.NULL_REQ is
        // posted. On success CollectBoardCallback adds this board object to the collected store.
        if (blackBoard == null || TextUtils.isEmpty(blackBoard.getBoardId()) || TextUtils.isEmpty(userId)) {
            EventBus.getDefault().post(BoardEvent.NULL_REQ);
        } else {
            String boardId = blackBoard.getBoardId();
            getApi().getBoardCollector(boardId, userId, new CollectBoardCallback(this, blackBoard));
        }
    }

    public void deleteCollection(String boardId, String userId) {
        // Both ids are required, otherwise BoardEvent.NULL_REQ is posted. On success
        // DeleteCollectionCallback removes the id from the collected store.
        if (TextUtils.isEmpty(boardId) || TextUtils.isEmpty(userId)) {
            EventBus.getDefault().post(BoardEvent.NULL_REQ);
        } else {
            getApi().removeBoardCollector(boardId, userId, new DeleteCollectionCallback(this, boardId));
        }
    }


    /*****************************************************************************************
     *  Local CRUD
     **/
    public void insertBoard(int atPosition, IBlackBoard blackBoard) {
        if (blackBoard == null) return;
        // An existing entry with the same id is removed first, so the position counts among the
        // remaining boards and the board is moved rather than duplicated.
        if (boards.containsKey(blackBoard.getBoardId())) {
            boards.remove(blackBoard.getBoardId());
        }
        int capacity = boards.size();
        if (atPosition < 0 || atPosition > capacity) return;
        // For an empty cache, or a position equal to the size, a plain put appends, because a
        // LinkedHashMap adds new keys at the end.
        if (capacity == 0 || atPosition == capacity) {
            boards.put(blackBoard.getBoardId(), blackBoard);
            return;
        }
        // Otherwise the map is rebuilt in order, and the new board is placed just before the key
        // that held atPosition. For example, the order A, B, C with D at position 1 becomes A, D,
        // B, C.
        LinkedHashMap<String, IBlackBoard> reordered = new LinkedHashMap<String, IBlackBoard>(capacity + 1);
        String id;
        IBlackBoard b;
        String[] keys = new String[capacity];
        boards.keySet().toArray(keys);
        for (int i = 0; i < capacity; i++) {
            if (i == atPosition) {
                reordered.put(blackBoard.getBoardId(), blackBoard);
            }
            id = keys[i];
            b = boards.get(id);
            reordered.put(b.getBoardId(), b);
        }
        if (reordered.size() > 0) {
            // Clearing and refilling keeps the same synchronized map object, which the callbacks
            // reach through this field.
            boards.clear();
            boards.putAll(reordered);
        }
    }

    public Collection<IBlackBoard> getBoards() {
        // Returns a view of the cache values in insertion order, not a copy, so later changes to
        // the cache show through it.
        return boards.values();
    }

    public Collection<IBlackBoard> getHotBoards(){
        // Returns a view in the same way as getBoards, backed by the hot-board cache.
        return hotBoards.values();
    }

    /**************************************************************************
     **
     *  Cache board from server
     **
     */
    public synchronized BoardApi getApi() {
        // Built once from the inherited context and reused until reset clears it. Because the
        // method is synchronized, concurrent first calls build only one client.
        if (api == null) {
            api = RetrofitClient.create(context, BoardApi.class);
        }
        return api;
    }

    public synchronized BlackBoardStore getBoardStore(Class<? extends IBlackBoard> clazz) {
        BlackBoardStore store = null;
        // Chooses a store by exact class match. Any other class, a subclass or null gives null,
        // which the methods below treat as a no-op.
        if (clazz != null) {
            if (UserCollectedBoard.class.equals(clazz)) {
                return collectedStore;
            } else if (UserCreatedBoard.class.equals(clazz)) {
                return createdStore;
            }
        }
        return store;
    }

    public void cacheCollectedBoards(String userId, List<? extends IBlackBoard> list) {
        // Hands the whole list to the collected store to replace that user's boards.
        collectedStore.replaceBoards(userId, list);
    }

    public void cacheCreatedBoards(String userId, List<? extends IBlackBoard> list) {
        // Hands the whole list to the created store to replace that user's boards.
        createdStore.replaceBoardsForUser(userId, list);
    }

    public void addBoard(IBlackBoard blackBoard, Class<? extends IBlackBoard> clazz) {
        if (blackBoard != null) {
            BlackBoardStore store = getBoardStore(clazz);
            if (store != null) {
                store.store(blackBoard);
            }
        }
    }

    public void removeBoard(String boardId, Class<? extends IBlackBoard> clazz) {
        // With no matching store the call does nothing, so an unknown class fails silently.
        BlackBoardStore store = getBoardStore(clazz);
        if (store != null) {
            store.removeById(boardId);
        }
    }

    public boolean containsBoard(IBlackBoard blackBoard, Class<? extends IBlackBoard> clazz) {
        // False for a null board or an unknown class, as well as when the store does not hold the
        // board.
        boolean contain = false;
        if (blackBoard != null) {
            BlackBoardStore store = getBoardStore(clazz);
            if (store != null) {
                contain = store.isStored(blackBoard);
            }
        }
        return contain;
    }

    public int countBoards(Class<? extends IBlackBoard> clazz) {
        // Returns 0 when no store matches the class.
        BlackBoardStore store = getBoardStore(clazz);
        int count = 0;
        if (store != null) {
            count = store.getSize();
        }
        return count;
    }

    /*
        Update NoteCount
     */
    public void updateNoteCount(String boardId, boolean increase) {
        // Changes the note count by one independently in the location cache, the created store and
        // the collected store, so a board held in several places changes in each. For example, a
        // count of 5 with increase false becomes 4 in every place that holds it.
        if (!TextUtils.isEmpty(boardId)) {
            if (boards.containsKey(boardId)) {
                IBlackBoard blackBoard = boards.get(boardId);
                if (blackBoard != null) {
                    blackBoard.setNoteCount(increase ? blackBoard.getNoteCount() + 1 : blackBoard.getNoteCount() - 1);
                    // Putting an existing key back into a LinkedHashMap keeps its position, so
                    // this does not reorder the cache.
                    boards.put(blackBoard.getBoardId(), blackBoard);
                }
            }
            IBlackBoard board = createdStore.getBoardByBoardId(boardId);
            if (board != null) {
                board.setNoteCount(increase ? board.getNoteCount() + 1 : board.getNoteCount() - 1);
                // The created store persists the change through mergeBoard, and the collected
                // store below does so through upsertBoard.
                createdStore.mergeBoard(board);
            }
            IBlackBoard board1 = collectedStore.findBoard(boardId);
            if (board1 != null) {
                board1.setNoteCount(increase ? board1.getNoteCount() + 1 : board1.getNoteCount() - 1);
                collectedStore.upsertBoard(board1);
            }
        }
    }
}
