/*
 * Caches one page of a board's notes and announces the result. The page is reversed, merged into
 * the owning manager's boardNotes map under the board id of its first note, and then posted as an
 * InNotePageEvent with the request's skip. API errors post a FAIL page event. Transport failures
 * go to the manager's network-state handling and post no page event.
 */
package com.obletix.publicnote.android.NoteServer.Managers;

import com.obletix.publicnote.android.entities.INote;
import com.obletix.publicnote.android.events.CommType;
import com.obletix.publicnote.android.events.InNotePageEvent;
import com.obletix.publicnote.android.restful.ApiCallback;
import com.obletix.publicnote.android.restful.inentities.ErrorInfo;
import com.obletix.publicnote.android.restful.inentities.InEntityPage;
import com.obletix.publicnote.android.restful.inentities.InNoteInfo;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 加载笔记回复的回调函数
 */
class BoardNotesCallback extends ApiCallback<InNoteInfo> {
    final NoteManager owner;
    final int skip;
    final int limit;

    BoardNotesCallback(NoteManager manager, int skip, int limit){
        this.owner=manager;
        this.skip=skip;
        this.limit=limit;
    }

    @Override
    public void onSuccess(List<InNoteInfo> entities, InEntityPage<InNoteInfo> page, Response response) {

        // A null or empty page reports END, which tells listeners there is nothing more to load;
        // any non-empty page reports SUCCESS.
        CommType type= ((entities != null && entities.size() != 0) ? CommType.SUCCESS : CommType.END);

        // The list is reversed in place, so the order in the cache and the order in the posted
        // event are both the reverse of the server's order.
        if(entities!=null && entities.size()>0)
            Collections.reverse(entities);

        // When skip equals negative limit (for example skip -20 with limit 20), every cached board
        // is dropped before this page is merged.
        if(skip==-limit){
            owner.boardNotes.clear();
        }


        if(entities!=null && entities.size()>0) {
            LinkedHashMap<String, INote> tempNotes = new LinkedHashMap<>(entities.size());

            for (INote inNote : entities) {
                tempNotes.put(inNote.getNoteId(), inNote);
            }

            // The whole page is filed under the first note's board. If that board is not cached
            // yet, all other boards are discarded, so at most one board is cached after this
            // point.
            String board = entities.get(0).getBoardId();
            if (!owner.boardNotes.containsKey(board)) {
                owner.boardNotes.clear();
                owner.boardNotes.put(board, tempNotes);
            } else {
                LinkedHashMap<String, INote> list = owner.boardNotes.get(board);
                // putAll keeps the existing position of an id that is already cached and only
                // replaces its value; new ids are appended at the end.
                list.putAll(tempNotes);

            }
        }

        de.greenrobot.event.EventBus.getDefault().post(new InNotePageEvent(type, entities,skip));
    }

    @Override
    public void onError( ErrorInfo error,InEntityPage<InNoteInfo> page) {
        de.greenrobot.event.EventBus.getDefault().post(new InNotePageEvent(CommType.FAIL, null,skip));
    }

    @Override
    public void failure(RetrofitError retrofitError) {
        // No InNotePageEvent is posted here, so listeners waiting on this page only see the
        // NetLinkStateEvent.
        owner.handleNetError(retrofitError);
    }
}
