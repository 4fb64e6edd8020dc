/*
 * Process-wide singleton that keeps in-memory note lists (nearby, hot, per board) and per-note
 * reply lists, and routes per-user note sets to four stores: created, focused, replied and
 * praised. Requests go through a lazily built Retrofit NoteApi. Most requests are asynchronous:
 * callback classes write their results back into the package-visible maps and post EventBus
 * events. createNote is the exception and blocks. A note event passes through sendNoteEvent, which
 * drops duplicates in flight, then applyNoteEvent, which adjusts counters, then
 * dispatchNoteChange. dispatchNoteChange copies the new counts into every cached copy of the note
 * and into the four stores. Lifecycle is start, then initialize, then stop. stop releases the
 * caches and clears the singleton, so the next getInstance builds a fresh manager.
 */
package com.obletix.publicnote.android.NoteServer.Managers;

import android.content.Context;
import android.text.TextUtils;

import com.obletix.publicnote.android.NoteApp;
import com.obletix.publicnote.android.dao.DaoSession;
import com.obletix.publicnote.android.dao.entities.UserCreatedNote;
import com.obletix.publicnote.android.dao.entities.UserFocusNote;
import com.obletix.publicnote.android.dao.entities.UserPraiseNote;
import com.obletix.publicnote.android.dao.entities.UserReplyNote;
import com.obletix.publicnote.android.entities.INote;
import com.obletix.publicnote.android.entities.NoteEventType;
import com.obletix.publicnote.android.events.CommType;
import com.obletix.publicnote.android.events.CommentResultEvent;
import com.obletix.publicnote.android.events.InNotePageEvent;
import com.obletix.publicnote.android.events.NetLinkEvent;
import com.obletix.publicnote.android.events.NetLinkStateEvent;
import com.obletix.publicnote.android.events.NoteActionEvent;
import com.obletix.publicnote.android.events.NoteCommentsEvent;
import com.obletix.publicnote.android.events.NoteEvent;
import com.obletix.publicnote.android.events.ReplyNoteCommEvent;
import com.obletix.publicnote.android.restful.RetrofitClient;
import com.obletix.publicnote.android.restful.api.NoteApi;
import com.obletix.publicnote.android.restful.inentities.InEntityPage;
import com.obletix.publicnote.android.restful.inentities.InNoteInfo;
import com.obletix.publicnote.android.restful.inentities.NoteComment;
import com.obletix.publicnote.android.restful.outentities.OutComment;
import com.obletix.publicnote.android.restful.outentities.OutKeyValue;
import com.obletix.publicnote.android.restful.outentities.OutLocation;
import com.obletix.publicnote.android.restful.outentities.OutNoteInfo;
import com.obletix.publicnote.android.util.CommonUtils;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

import retrofit.RetrofitError;

public class NoteManager extends BaseManager {
    /**
     * Built on first use by getApi and set back to null by release, which forces the next request
     * to build a new client.
     */
    private NoteApi noteApi;
    /**
     * Taken from the application object in initialize, so it is null until initialize has run.
     */
    private DaoSession daoSession;

    /**
     * The four stores are fetched from their own singletons in the constructor. start, initialize,
     * clearCache and stop each forward to all four.
     */
    private FocusNoteManager focusStore;
    private UserReplyNoteManager replyStore;
    private UserCreatedNoteManager createdStore;
    private PraiseManager praiseStore;


    /**
     * Created eagerly. After release sets this to null, getInstance or initialize supplies a
     * replacement.
     */
    private static NoteManager instance=new NoteManager();
    private NoteManager(){
        focusStore=FocusNoteManager.getInstance();
        replyStore=UserReplyNoteManager.getInstance();
        createdStore=UserCreatedNoteManager.getInstance();
        praiseStore=PraiseManager.getInstance();
    }

    /**
     * Synchronized, so concurrent callers after a release get one new instance between them. That
     * instance has empty maps and re-fetches the four stores.
     */
    public synchronized static NoteManager getInstance(){
        if(instance==null){
            instance=new NoteManager();
        }
        return instance;
    }

    @Override
    public void start(Context context) {
        super.start(context);
        focusStore.start(context);
        replyStore.start(context);
        createdStore.start(context);
        praiseStore.start(context);
    }

    @Override
    public void initialize() {
        // Lets a manager that outlived a release become the singleton again, but only if no other
        // instance has claimed the slot.
        if(instance==null){
            instance=this;
        }
        daoSession= NoteApp.getInstance().getDaoSession();


        focusStore.initialize();
        replyStore.initialize();
        createdStore.initialize();
        praiseStore.initialize();
    }


    /**
     * Empties the nearby, hot and reply-list caches. boardNotes is left untouched here;
     * clearBoards handles it. Each store is reset through its own method: reset, release, prepare
     * and release respectively.
     */
    public void clearCache(){
        nearNotes.clear();
        hotNotes.clear();
        userReplies.clear();

        focusStore.reset();
        replyStore.release();


        createdStore.prepare();
        praiseStore.release();
    }

    @Override
    public void stop(){
        // Order matters: the base class stops first, then release clears the caches and drops the
        // API client and singleton, and only then are the stores stopped.
        super.stop();

        release();

        focusStore.stop();
        replyStore.stop();
        createdStore.stop();
        praiseStore.stop();
    }

    public void release() {
        clearCache();
        noteApi=null;
        instance=null;
    }

    /**
     * The state defaults to LINK. It becomes UN_LINK only when a context is present and reports no
     * network, so with a null context a failure is still posted as LINK. The error message travels
     * with the event.
     */
    void handleNetError(RetrofitError error){
        NetLinkEvent linkEvent=NetLinkEvent.LINK;
        String desc=error.getMessage();

        if (context != null && !CommonUtils.isNetworkAvailable(context)) {
            linkEvent=NetLinkEvent.UN_LINK;
        }

        de.greenrobot.event.EventBus.getDefault().post(new NetLinkStateEvent(linkEvent,desc));
    }

    /**
     * Synchronized so that two threads racing on a null client build only one Retrofit client.
     */
    private synchronized NoteApi getApi(){
        if(noteApi==null){
            noteApi= RetrofitClient.create(context,NoteApi.class);
        }
        return noteApi;
    }

    //创建笔记
    public InNoteInfo createNote(OutNoteInfo outNoteInfo){
        InNoteInfo inNoteInfo=null;

        if(outNoteInfo!=null) {

            try {
                InEntityPage<InNoteInfo> inEntityPage = getApi().createNote(outNoteInfo);
                if (inEntityPage.getError() == null) {
                    List<InNoteInfo> outs = inEntityPage.getEntities();

                    if (outs != null && outs.size() > 0 && outs.get(0) != null) {
                        inNoteInfo = outs.get(0);

                        addNoteToStore(inNoteInfo, UserCreatedNote.class);

                        insertNote(0, inNoteInfo);

                    }
                }else{
                    inEntityPage.resolveErrorCode();
                }
            } catch (Exception e) {
                e.printStackTrace();
                inNoteInfo=null;
            }
        }

        return inNoteInfo;
    }
    /**
     * 从用户的 创建笔记列表中删除一个笔记
     */
    public void removeNoteForUser(INote inNote,String userId){
        if(inNote!=null && !TextUtils.isEmpty(userId)) {
            Map<String, String> params = new HashMap<>();
            params.put("deleteUserId", userId);

            getApi().deleteNote(inNote.getBoardId(), inNote.getNoteId(), params, new DeleteNoteCallback(this,inNote));
        }else{
            de.greenrobot.event.EventBus.getDefault().post(NoteEvent.NULL_REQ);
        }
    }

    /**
     * Drops the note by id from all four stores, then from the nearby, hot and board caches.
     * Absent entries are ignored.
     */
    final void removeNoteEverywhere(INote inNote){
        if(inNote!=null){
            createdStore.removeNoteById(inNote.getNoteId());
            focusStore.removeNoteById(inNote.getNoteId());
            replyStore.removeNoteById(inNote.getNoteId());
            praiseStore.removeNoteById(inNote.getNoteId());

            removeFromNear(inNote);
            removeFromHot(inNote);
            removeFromBoard(inNote);

        }
    }

    /**
     * 从用户的 回复列表中删除一个评论
     */
    public void removeReplyForUser(NoteComment noteComment, String userId){
        if(noteComment!=null && !TextUtils.isEmpty(userId)) {

            Map<String, String> params = new HashMap<>();
            params.put("deleteUserId", userId);

            getApi().deleteNoteComment(noteComment.getNoteId(), noteComment.getCommentId(), params, new DeleteCommentCallback(this, noteComment));

        }else{
            de.greenrobot.event.EventBus.getDefault().post(new CommentResultEvent(noteComment,CommType.NULL_REQ));
        }
    }

    //加载笔记
    public void loadNotesByLocation(int skip, int limit, OutLocation outLocation){

        if(outLocation!=null) {
            Map<String, Integer> params = new HashMap<>();
            params.put("skip", skip);
            params.put("limit", limit);

            getApi().querySquareNotes(outLocation, params, new NearNotesCallback(this));
        }
    }

    /**
     * 获取当前的所有笔记的简洁列表
     */
    public void loadNotes(int skip, int limit) {
        Map<String, Integer> params = new HashMap<>();
        params.put("skip", skip);
        params.put("limit", limit);

        getApi().queryHotNotes(params, "body", new HotNotesCallback(this));
    }

    //提交笔记事件
    public void sendNoteEvent(INote inNote, OutKeyValue<NoteEventType> outKeyValue) {

        if (inNote != null && !TextUtils.isEmpty(inNote.getNoteId()) && outKeyValue!=null) {
            String boardId = inNote.getBoardId();
            String noteId = inNote.getNoteId();
            String key=noteId+outKeyValue.getValue().name();


            if(!visitingKeys.contains(key)) {
                visitingKeys.add(key);

                if (outKeyValue.getValue() == NoteEventType.visit) {
                    inNote.setUnReadContent(0);
                    dispatchNoteChange(inNote, NoteEventType.visit);
                }

                getApi().postNoteEvent(boardId, noteId, outKeyValue, new NoteEventCallback(this, inNote, outKeyValue, key));

            }
        }else{
            de.greenrobot.event.EventBus.getDefault().post(NoteEvent.NULL_REQ);
        }
    }


    /**
     * Counter updates apply to the passed note object only. dispatchNoteChange then copies them to
     * the cached copies and the stores. inform changes no counter but is still dispatched. A null
     * note or type skips all updates but still posts a NoteActionEvent with those values, so
     * listeners are always answered.
     */
    public void applyNoteEvent(INote note,NoteEventType type){

        if(note!=null && type!=null){
            switch (type){
                case share:
                case unshare:
                    updateShareCount(note,type);
                    break;
                case praise:
                case un_praise:
                    updatePraiseCount(note,type);
                    break;
                case attention:
                case un_attention:
                    updateAttentionCount(note,type);
                    break;
                case comment:
                case del_comment:
                    updateReplyCount(note,type);
                    break;
                case inform:
                    break;
                case visit:
                    note.setUnReadContent(0);
                    break;
            }

            dispatchNoteChange(note,type);

            NoteActionEvent actionEvent=new NoteActionEvent(note,type);

            de.greenrobot.event.EventBus.getDefault().post(actionEvent);
        }else{
            de.greenrobot.event.EventBus.getDefault().post(new NoteActionEvent(note,type));
        }
    }

    /**
     * A null or negative count is treated as 0, and a decrement never goes below zero. For
     * example, 3 becomes 4 on praise, and 0 stays 0 on un_praise. A praise also adds the note to
     * the praise store if it is missing; un_praise removes it by id.
     */
    private void updatePraiseCount(INote inNote, NoteEventType noteEventType){
        if(inNote!=null && noteEventType!=null){
            if(noteEventType==NoteEventType.praise || noteEventType==NoteEventType.un_praise){
                Long count=0l;
                if(inNote.getPraiseCount()!=null && inNote.getPraiseCount()>=0){
                    count=inNote.getPraiseCount();
                }

                switch (noteEventType){
                    case praise:
                        inNote.setPraiseCount(count + 1);

                        if (!praiseStore.containsNote(inNote)) {
                            praiseStore.storeNote(inNote);
                        }
                        break;
                    case un_praise:
                        inNote.setPraiseCount((count - 1) >= 0 ? (count - 1) : 0);

                        if (praiseStore.containsNote(inNote)) {
                            praiseStore.removeNoteById(inNote.getNoteId());
                        }
                        break;
                }
            }
        }
    }

    /**
     * Same counting rule as praise: null or negative starts at 0 and the floor is 0. attention
     * adds the note to the focus store if it is missing; un_attention removes it by id.
     */
    private void updateAttentionCount(INote inNote, NoteEventType noteEventType){
        if(inNote!=null && noteEventType!=null) {
            if ( noteEventType== NoteEventType.attention || noteEventType== NoteEventType.un_attention) {
                Long count=0l;
                if(inNote.getAttentionCount()!=null && inNote.getAttentionCount()>=0){
                    count=inNote.getAttentionCount();
                }

                switch (noteEventType){
                    case attention:
                        inNote.setAttentionCount(count + 1);


                        if (!focusStore.containsNote(inNote)) {
                            focusStore.storeNote(inNote);
                        }
                        break;
                    case un_attention:
                        inNote.setAttentionCount((count - 1) >= 0 ? (count - 1) : 0);

                        if (focusStore.containsNote(inNote)) {
                            focusStore.removeNoteById(inNote.getNoteId());
                        }
                        break;
                }
            }
        }


    }

    /**
     * comment increments the count and adds the note to the reply store if it is missing.
     * del_comment only decrements, floored at 0, and leaves the note in the reply store.
     */
    private void updateReplyCount(INote inNote,NoteEventType noteEventType){
        if(inNote!=null && noteEventType!=null) {
            if ( noteEventType== NoteEventType.comment || noteEventType== NoteEventType.del_comment) {
                Long count=0l;
                if(inNote.getReplyCount()!=null && inNote.getReplyCount()>=0){
                    count=inNote.getReplyCount();
                }
                switch (noteEventType){
                    case comment:
                        inNote.setReplyCount(count + 1);


                        if (!replyStore.containsNote(inNote)) {
                            replyStore.storeNote(inNote);
                        }
                        break;
                    case del_comment:
                        inNote.setReplyCount((count - 1) >= 0 ? (count - 1) : 0);
                        break;
                }
            }
        }
    }


    /**
     * Same counting rule as the other counters, but no store is touched for shares.
     */
    private void updateShareCount(INote inNote, NoteEventType noteEventType){
        if(inNote!=null && noteEventType!=null) {
            if ( noteEventType== NoteEventType.share || noteEventType== NoteEventType.unshare) {
                Long count=0l;
                if(inNote.getShareCount()!=null && inNote.getShareCount()>=0){
                    count=inNote.getShareCount();
                }
                switch (noteEventType){
                    case share:
                        inNote.setShareCount(count + 1);
                        break;
                    case unshare:
                        inNote.setShareCount((count - 1) >= 0 ? (count - 1) : 0);
                        break;
                }
            }
        }
    }


    //加载笔记
    public void loadNote(String noteId){

        if(TextUtils.isEmpty(noteId)){
            de.greenrobot.event.EventBus.getDefault().post(NoteEvent.NULL_REQ);
        }else {
            getApi().getNoteInfo(noteId, new NoteDetailCallback(this));
        }
    }

    //加载笔记评论
    public void loadNoteComments(INote inNote,int skip, int limit ){
        if(inNote==null || TextUtils.isEmpty(inNote.getNoteId())){
            de.greenrobot.event.EventBus.getDefault().post(new NoteCommentsEvent(inNote,CommType.NULL_REQ,null,skip));
        }else {
            Map<String, Integer> params = new HashMap<>();
            params.put("skip", skip);
            params.put("limit", limit);

            getApi().queryNoteComments(inNote.getNoteId(), params, new CommentListCallback(this, inNote, limit, skip));

        }
    }

    //发布评论
    public void postReply(String boardId,OutComment outComment){

        if(TextUtils.isEmpty(boardId) || outComment==null){
            de.greenrobot.event.EventBus.getDefault().post(new ReplyNoteCommEvent(null, ReplyNoteCommEvent.ReplyNoteCommEventType.NULL_REQ));
        }else {
            String key = outComment.toJsonString();

            if(!pendingReplyIds.contains(key)) {
                pendingReplyIds.add(key);


                getApi().addNoteComment(boardId, outComment, new ReplyCallback(this, key));
            }
        }
    }


    /**
     * 获取某个笔记节点的消息列表
     */
    public void loadBoardNotes(String boardId, int skip, int limit) {

        if(TextUtils.isEmpty(boardId)){
            de.greenrobot.event.EventBus.getDefault().post(new InNotePageEvent(CommType.NULL_REQ,null,skip));
        }else {
            Map<String, Integer> params = new HashMap<>();
            params.put("skip", skip);
            params.put("limit", limit);
            getApi().queryBoardNotes(boardId, params, new BoardNotesCallback(this, skip, limit));
        }
    }


    /**
     * The same index is used for the nearby list and the board list, even though the two lists can
     * differ in length. An index that is out of range for one list is skipped for that list only.
     */
    public void insertNote(int index, INote inNote){
        insertIntoNear(index, inNote);

        insertIntoBoard(index, inNote);
    }

    /**
     * Works only when the note's board is already cached. The index rules and the rebuild are the
     * same as in insertIntoNear.
     */
    public void insertIntoBoard(int index, INote inNote) {
        if (inNote != null && boardNotes.containsKey(inNote.getBoardId())) {
            LinkedHashMap<String, INote> notes = boardNotes.get(inNote.getBoardId());
            if (notes == null) {
                notes = new LinkedHashMap<>();
            }

            int count = notes.size();
            if (index >= 0 && index <= count) {
                // Appending with put keeps an id that is already present at its current position
                // and just replaces its value.
                if (count == 0 || index == count) {
                    notes.put(inNote.getNoteId(), inNote);
                } else {
                    int targetCount = count + 1;

                    if (notes.containsKey(inNote.getNoteId())) {
                        notes.remove(inNote.getNoteId());
                    }


                    // A LinkedHashMap cannot insert in the middle, so the map is rebuilt in a copy
                    // and swapped back in place. The swap keeps the same inner map object that
                    // other code may hold.
                    LinkedHashMap<String, INote> queue = new LinkedHashMap<>(targetCount);
                    String[] ids = new String[count];
                    notes.keySet().toArray(ids);

                    for (int i = 0; i < count; i++) {
                        if (i == index) {
                            queue.put(inNote.getNoteId(), inNote);
                        }

                        INote in = notes.get(ids[i]);
                        // the slot is empty when the note was removed above
                        if (in != null) {
                            queue.put(in.getNoteId(), in);
                        }
                    }


                    if (queue.size() > 0) {
                        notes.clear();
                        notes.putAll(queue);
                    }
                }
            }
        }
    }

    /**
     * 将新的笔记节点插入到第index的位置，index从0开始
     */
    public void insertIntoNear(int index, INote inNote) {
        if (inNote != null) {
            int count = nearNotes.size();
            if (index >= 0 && index <= count) {
                if (count == 0 || index == count) {
                    nearNotes.put(inNote.getNoteId(), inNote);

                } else {


                    int targetCount = count + 1;
                    if (nearNotes.containsKey(inNote.getNoteId())) {
                        nearNotes.remove(inNote.getNoteId());
                    }

                    LinkedHashMap<String, INote> queue = new LinkedHashMap<>(targetCount);
                    String[] ids = new String[count];
                    nearNotes.keySet().toArray(ids);

                    for (int i = 0; i < count; i++) {
                        if (i == index) {
                            queue.put(inNote.getNoteId(), inNote);
                        }

                        INote in = nearNotes.get(ids[i]);
                        // the slot is empty when the note was removed above
                        if (in != null) {
                            queue.put(in.getNoteId(), in);
                        }
                    }


                    // Clearing and refilling keeps the same map object, which the synchronized
                    // wrapper and the callbacks reference.
                    if (queue.size() > 0) {
                        nearNotes.clear();
                        nearNotes.putAll(queue);
                    }
                }
            }
        }
    }


    /**
     * Removal is by note id; an id that is not cached is a no-op.
     */
    public void removeFromNear(INote inNote) {
        if (inNote != null && nearNotes != null) {
            if (nearNotes.containsKey(inNote.getNoteId())) {
                nearNotes.remove(inNote.getNoteId());

            }
        }
    }

    public void removeFromHot(INote inNote) {
        if (inNote != null && hotNotes != null) {
            if (hotNotes.containsKey(inNote.getNoteId())) {
                hotNotes.remove(inNote.getNoteId());

            }
        }
    }

    /**
     * Removes the note from the inner map of its own board only; other boards are not searched.
     */
    public void removeFromBoard(INote inNote) {
        if (inNote != null && boardNotes.containsKey(inNote.getBoardId())) {
            LinkedHashMap<String, INote> notes = boardNotes.get(inNote.getBoardId());

            if (notes != null && notes.size() != 0) {
                notes.remove(inNote.getNoteId());
            }
        }
    }

    /**
     * Returns the live values view of a synchronized map, so it reflects later changes. Per
     * Collections.synchronizedMap, iteration should hold the map's lock.
     */
    public Collection<INote> getNearNotes() {
        return nearNotes.values();
    }

    public Collection<INote> getHotNotes() {
        return hotNotes.values();
    }

    /**
     * Empties the list in place and keeps its key, so a caller holding the list sees it emptied.
     */
    public void clearReplyList(String boardId){
        LinkedList<NoteComment> replies = userReplies.get(boardId);
        if(replies!=null) replies.clear();
    }

    /**
     * For a non-empty id this gets or creates the list and stores it, so changes to the returned
     * list change the cache. An empty id gets a fresh list that is not cached.
     */
    public LinkedList<NoteComment> getReplyList(String boardId) {
        LinkedList<NoteComment> replies=new LinkedList<>();

        if(TextUtils.isEmpty(boardId)){
            replies=new LinkedList<>();
        }else{
            replies = userReplies.get(boardId);
            if (replies == null) {
                replies = new LinkedList<>();
            }

            userReplies.put(boardId, replies);
        }

        return replies;
    }

    /**
     * A null reply counts as removed. The list is looked up by the reply's note id, and the lookup
     * creates and caches an empty list if none exists. Matching uses equals, and only the first
     * equal element is removed.
     */
    public boolean removeReply(NoteComment inReply){

        if(inReply==null){
            return true;
        }else{
            LinkedList<NoteComment> replies = getReplyList(inReply.getNoteId());

            return replies.remove(inReply);
        }
    }


    /**
     * An unknown board returns an empty collection without caching anything.
     */
    public Collection<INote> getBoardNotes(String boardId) {
        LinkedHashMap<String, INote> notes = boardNotes.get(boardId);
        if (notes == null) {
            notes = new LinkedHashMap<>();
        }

        return notes.values();
    }

    public void clearBoards(){
        boardNotes.clear();
    }

    /**
     * Empties the board's notes but keeps the board entry, so insertIntoBoard still accepts notes
     * for it.
     */
    public void clearBoard(String boardId){
        LinkedHashMap<String, INote> notes = boardNotes.get(boardId);

        if(notes!=null) notes.clear();
    }


    /**
     * Copies the passed note's praise count onto the cached copy with the same id in the nearby
     * map, the hot map and the note's board map. A copy that is missing from any of these is
     * skipped.
     */
    private void syncPraiseCount(INote inNote, NoteEventType eventType) {


        if (nearNotes.containsKey(inNote.getNoteId())) {
            INote exist = nearNotes.get(inNote.getNoteId());
            exist.setPraiseCount(inNote.getPraiseCount());
        }

        if (hotNotes.containsKey(inNote.getNoteId())) {
            INote exist = hotNotes.get(inNote.getNoteId());
            exist.setPraiseCount(inNote.getPraiseCount());
        }

        if (boardNotes.containsKey(inNote.getBoardId())) {
            LinkedHashMap<String, INote> notes = boardNotes.get(inNote.getBoardId());
            if (notes != null) {
                if (notes.containsKey(inNote.getNoteId())) {
                    INote exist = notes.get(inNote.getNoteId());
                    exist.setPraiseCount(inNote.getPraiseCount());
                }
            }
        }

    }


    /**
     * Same copy pattern as syncPraiseCount, applied to the attention count.
     */
    private void syncAttentionCount(INote inNote, NoteEventType eventType) {


        if (nearNotes.containsKey(inNote.getNoteId())) {
            INote exist = nearNotes.get(inNote.getNoteId());
            exist.setAttentionCount(inNote.getAttentionCount());
        }

        if (hotNotes.containsKey(inNote.getNoteId())) {
            INote exist = hotNotes.get(inNote.getNoteId());
            exist.setAttentionCount(inNote.getAttentionCount());
        }

        if (boardNotes.containsKey(inNote.getBoardId())) {
            LinkedHashMap<String, INote> notes = boardNotes.get(inNote.getBoardId());
            if (notes != null) {
                if (notes.containsKey(inNote.getNoteId())) {
                    INote exist = notes.get(inNote.getNoteId());
                    exist.setAttentionCount(inNote.getAttentionCount());
                }
            }
        }
    }

    /**
     * Same copy pattern, applied to the reply count.
     */
    private void syncReplyCount(INote inNote, NoteEventType eventType) {


        if (nearNotes.containsKey(inNote.getNoteId())) {
            INote exist = nearNotes.get(inNote.getNoteId());
            exist.setReplyCount(inNote.getReplyCount());
        }

        if (hotNotes.containsKey(inNote.getNoteId())) {
            INote exist = hotNotes.get(inNote.getNoteId());
            exist.setReplyCount(inNote.getReplyCount());
        }

        if (boardNotes.containsKey(inNote.getBoardId())) {
            LinkedHashMap<String, INote> notes = boardNotes.get(inNote.getBoardId());
            if (notes != null) {
                if (notes.containsKey(inNote.getNoteId())) {
                    INote exist = notes.get(inNote.getNoteId());
                    exist.setReplyCount(inNote.getReplyCount());
                }
            }
        }
    }



    /**
     * Sets unread to 0 on each cached copy rather than copying the value from the passed note.
     */
    private void syncUnreadCount(INote inNote, NoteEventType eventType) {

        if (nearNotes.containsKey(inNote.getNoteId())) {
            INote exist = nearNotes.get(inNote.getNoteId());
            exist.setUnReadContent(0);
        }

        if (hotNotes.containsKey(inNote.getNoteId())) {
            INote exist = hotNotes.get(inNote.getNoteId());
            exist.setUnReadContent(0);
        }

        if (boardNotes.containsKey(inNote.getBoardId())) {
            LinkedHashMap<String, INote> notes = boardNotes.get(inNote.getBoardId());
            if (notes != null) {
                if (notes.containsKey(inNote.getNoteId())) {
                    INote exist = notes.get(inNote.getNoteId());
                    exist.setUnReadContent(0);
                }
            }
        }
    }


    /**
     * Same copy pattern, applied to the share count.
     */
    private void syncShareCount(INote inNote, NoteEventType eventType) {


        if (nearNotes.containsKey(inNote.getNoteId())) {
            INote exist = nearNotes.get(inNote.getNoteId());
            exist.setShareCount(inNote.getShareCount());
        }

        if (hotNotes.containsKey(inNote.getNoteId())) {
            INote exist = hotNotes.get(inNote.getNoteId());
            exist.setShareCount(inNote.getShareCount());
        }

        if (boardNotes.containsKey(inNote.getBoardId())) {
            LinkedHashMap<String, INote> notes = boardNotes.get(inNote.getBoardId());
            if (notes != null) {
                if (notes.containsKey(inNote.getNoteId())) {
                    INote exist = notes.get(inNote.getNoteId());
                    exist.setShareCount(inNote.getShareCount());
                }
            }
        }

    }

    /**
     * At most one sync branch matches a given type, and inform syncs nothing. Whatever the type,
     * its enum name is then passed as a string to all four stores.
     */
    public void dispatchNoteChange(INote inNote, NoteEventType eventType){
        if(inNote!=null && eventType!=null){
            if ( eventType== NoteEventType.praise || eventType== NoteEventType.un_praise) {
                syncPraiseCount(inNote, eventType);
            }
            if ( eventType== NoteEventType.attention || eventType== NoteEventType.un_attention) {
                syncAttentionCount(inNote, eventType);
            }
            if (eventType== NoteEventType.comment || eventType== NoteEventType.del_comment) {
                syncReplyCount(inNote, eventType);
            }
            if (eventType== NoteEventType.visit) {
                syncUnreadCount(inNote, eventType);
            }
            if (eventType== NoteEventType.inform) {

            }
            if (eventType== NoteEventType.share || eventType== NoteEventType.unshare) {
                syncShareCount(inNote, eventType);
            }

            createdStore.updateCounter(inNote,eventType.name());
            focusStore.updateFocusNoteCount(inNote,eventType.name());
            replyStore.updateNoteStatus(inNote,eventType.name());
            praiseStore.updateCounter(inNote,eventType.name());


        }
    }


    /**
     * Chosen by runtime type, checked in the order created, focus, reply, praise; the first match
     * wins. Any other type yields null.
     */
    public synchronized NoteStore getStoreFor(INote inNote){
        NoteStore store=null;

        if(inNote!=null){
            if(inNote instanceof UserCreatedNote)
                store=createdStore;
            else if(inNote instanceof UserFocusNote)
                store=focusStore;
            else if(inNote instanceof UserReplyNote)
                store=replyStore;
            else if(inNote instanceof UserPraiseNote)
                store=praiseStore;
        }
        return store;
    }


    /**
     * Uses exact class equality, so a subclass of one of the four entity classes yields null.
     */
    public synchronized NoteStore getStoreFor(Class<? extends INote> clazz){
        NoteStore store=null;

        if(clazz!=null){

            if(UserCreatedNote.class.equals(clazz))
                store=createdStore;
            else if(UserFocusNote.class.equals(clazz))
                store=focusStore;
            else if(UserReplyNote.class.equals(clazz))
                store=replyStore;
            else if(UserPraiseNote.class.equals(clazz))
                store=praiseStore;

        }
        return store;
    }



    /**
     * Each cache method hands the whole list to one store. Focus and praise use saveNotesForUser,
     * created uses replaceNotesForUser, and reply uses replaceNotes.
     */
    public void cacheFocusNotes(String uid, List<? extends INote> data){
        focusStore.saveNotesForUser(uid,data);
    }


    public void cacheCreatedNotes(String uid,List<? extends INote> data){
        createdStore.replaceNotesForUser(uid,data);
    }

    public void cacheReplyNotes(String uid,List<? extends INote> data){
        replyStore.replaceNotes(uid, data);
    }

    public void cachePraiseNotes(String uid, List<? extends INote> data){
        praiseStore.saveNotesForUser(uid, data);
    }

    /**
     * Picks the store by the note's runtime type and passes the note to that store's storeNote. A
     * type with no store does nothing.
     */
    public void removeFromStore(INote inNote) {
        if (inNote != null) {
            NoteStore store= getStoreFor(inNote);
            if(store!=null){
                store.storeNote(inNote);
            }
        }
    }

    public void addNoteToStore(INote inNote,Class<? extends INote> clazz){
        if (inNote != null) {
            NoteStore store=getStoreFor(clazz);
            if(store!=null){
                store.storeNote(inNote);
            }
        }
    }

    /**
     * Passes the user id to the chosen store's removeNoteById. An unmatched class does nothing.
     */
    public void clearStoreForUser(String uid,Class<? extends INote> clazz){
        NoteStore store=getStoreFor(clazz);

        if(store!=null){
            store.removeNoteById(uid);
        }
    }

    /**
     * A null note, or a class with no matching store, returns false.
     */
    public boolean containsNoteIn(INote inNote,Class<? extends INote> clazz){
        boolean contains=false;

        if(inNote!=null){
            NoteStore store=getStoreFor(clazz);

            if(store!=null){
                contains=store.containsNote(inNote);
            }
        }
        return contains;
    }

    /**
     * isFocused, isPraised and isCreated are containsNoteIn fixed to one class each, with the same
     * false result for null input.
     */
    public boolean isFocused(INote inNote){
        boolean contains=false;

        if(inNote!=null){
            NoteStore store=getStoreFor(UserFocusNote.class);

            if(store!=null){
                contains=store.containsNote(inNote);
            }
        }
        return contains;
    }

    public boolean isPraised(INote inNote){
        boolean contains=false;

        if(inNote!=null){
            NoteStore store=getStoreFor(UserPraiseNote.class);

            if(store!=null){
                contains=store.containsNote(inNote);
            }
        }
        return contains;
    }

    public boolean isCreated(INote inNote){
        boolean contains=false;

        if(inNote!=null){
            NoteStore store=getStoreFor(UserCreatedNote.class);

            if(store!=null){
                contains=store.containsNote(inNote);
            }
        }
        return contains;
    }

    /**
     * A class with no matching store counts as 0.
     */
    public int countIn(Class<? extends INote> clazz){
        NoteStore store=getStoreFor(clazz);

        return store!=null?store.getNoteCount():0;
    }


    /**
     * Keyed by note id. Insertion order is the list order that insertIntoNear maintains. These
     * maps are package-visible so that the callback classes can fill them.
     */
    Map<String, INote> nearNotes = Collections.synchronizedMap(new LinkedHashMap<String, INote>());
    Map<String, INote> hotNotes = Collections.synchronizedMap(new LinkedHashMap<String, INote>());
    /**
     * Maps a board id to that board's notes by id. Only the outer map is wrapped as synchronized;
     * the inner LinkedHashMaps are not.
     */
    Map<String, LinkedHashMap<String, INote>> boardNotes = Collections.synchronizedMap(new LinkedHashMap<String, LinkedHashMap<String, INote>>());
    /**
     * Maps a note id to its replies. getReplyList and removeReply create entries on demand.
     */
    Map<String, LinkedList<NoteComment>> userReplies = Collections.synchronizedMap(new LinkedHashMap<String, LinkedList<NoteComment>>());

    /**
     * Unbounded. A key here blocks repeats of the same note-and-event request in sendNoteEvent.
     */
    Queue<String> visitingKeys=new LinkedBlockingQueue<>();
    /**
     * Bounded to eight entries. It holds the JSON keys of replies that postReply has sent and that
     * ReplyCallback was created with.
     */
    Queue<String> pendingReplyIds=new LinkedBlockingQueue<>(8);
}
