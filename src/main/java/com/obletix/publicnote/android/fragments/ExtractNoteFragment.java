/*
 * Shows the current user's created notes in a child BaseNoteFragment and acts as that child's
 * NoteListDelegate. Notes come first from the user manager's local store. When there are none, or
 * a note was just created, they come from a server request whose NoteListEvent replaces the list
 * and refreshes the cache. The extract event in the arguments decides whether a deleted note's
 * store is cleared first. Manager references exist only while the service is bound, and the sticky
 * EventBus registration lasts from onCreate to onDestroy.
 */
package com.obletix.publicnote.android.fragments;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.sharesdk.framework.ShareSDK;

import com.obletix.publicnote.android.NoteServer.ManagerServiceBinder;
import com.obletix.publicnote.android.NoteServer.Managers.NoteManager;
import com.obletix.publicnote.android.NoteServer.Managers.UserManager;
import com.obletix.publicnote.android.R;
import com.obletix.publicnote.android.activities.MyNotesActivity;
import com.obletix.publicnote.android.dao.entities.UserCreatedNote;
import com.obletix.publicnote.android.entities.INote;
import com.obletix.publicnote.android.entities.NoteEventType;
import com.obletix.publicnote.android.events.CommType;
import com.obletix.publicnote.android.events.NetLinkEvent;
import com.obletix.publicnote.android.events.NoteActionEvent;
import com.obletix.publicnote.android.events.NoteEventResult;
import com.obletix.publicnote.android.events.NoteItemEvent;
import com.obletix.publicnote.android.events.NoteListEvent;
import com.obletix.publicnote.android.events.NetLinkStateEvent;
import com.obletix.publicnote.android.restful.outentities.OutKeyValue;
import com.obletix.publicnote.android.utils.AppPreferences;
import com.obletix.publicnote.android.widgets.LoadMoreState;

import java.util.Collection;

import de.greenrobot.event.EventBus;

public class ExtractNoteFragment extends StatedFragment implements BaseNoteFragment.NoteListDelegate{
    
    /**
     * Both managers are set by ExtractNoteServerListener on bind and cleared on unbind; several
     * delegate methods return early while they are null.
     */
    UserManager userManager;
    NoteManager noteManager;
    
    ManagerServiceBinder serverListener = new ExtractNoteServerListener(this);
    
    private String accountKey;
    /**
     * Stays note_nom when no arguments are supplied.
     */
    private MyNotesActivity.ExtractEvent extractEvent = MyNotesActivity.ExtractEvent.note_nom;
    private String extractNoteId;
    private BaseNoteFragment noteFragment;
    
    /**
     * userId is stored under EXTRACT_NOTE_ID and is used only as the id whose store refreshNotes
     * clears on a delete event.
     */
    public static ExtractNoteFragment newInstance(MyNotesActivity.ExtractEvent event, String userId) {
        ExtractNoteFragment extractNoteFragment = new ExtractNoteFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("EXTRACT_NOTE_EVENT", event);
        bundle.putString("EXTRACT_NOTE_ID", userId);
        extractNoteFragment.setArguments(bundle);
        return extractNoteFragment;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(!EventBus.getDefault().isRegistered(this)){
            // Sticky registration also delivers at once the last sticky event of each subscribed
            // type, so results posted before this fragment existed still arrive.
            EventBus.getDefault().registerSticky(this);
        }
        ShareSDK.initSDK(getActivity());
        initNoteFragment();
    }
    
    /**
     * Looks the child up by tag first, so a re-created parent reuses the existing child instead of
     * adding a second one; a reused child gets its add button hidden again.
     */
    private void initNoteFragment() {
        FragmentManager fm = getChildFragmentManager();
        noteFragment = (BaseNoteFragment) fm.findFragmentByTag(BaseNoteFragment.class.getSimpleName());
        if (noteFragment == null) {
            noteFragment = BaseNoteFragment.newInstance(false);
        } else {
            noteFragment.setAddButtonVisible(false);
        }
        // Adds the child when it is not yet added, or reattaches it when detached; an attached
        // child is left alone.
        if (!noteFragment.isAdded()) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.fragment_base_note_container, noteFragment, BaseNoteFragment.class.getSimpleName());
            ft.commit();
        } else if (noteFragment.isDetached()) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.attach(noteFragment);
            ft.commit();
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Read again on every resume so the list follows the account currently stored in
        // preferences.
        accountKey = AppPreferences.getInstance().getAccountKey();
        // While unbound, the refresh runs from onServiceBound instead, once the managers exist.
        if (!serverListener.isConnected()) {
            serverListener.bind(getActivity());
        } else {
            refreshNotes();
        }
    }
    
    @Override
    public void onDestroy() {
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (serverListener.isConnected()) {
            serverListener.unbind(getActivity());
        }
        ShareSDK.stopSDK(getActivity());
        super.onDestroy();
    }
    
    @Override
    protected void onSaveState(Bundle outState) {
        
    }
    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
    
    }
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_base_note_container, container, false);
    }
    @Override
    protected void onRestoreView() {
        if(getArguments() != null){
            extractEvent = (MyNotesActivity.ExtractEvent) getArguments().getSerializable("EXTRACT_NOTE_EVENT");
            extractNoteId = getArguments().getString("EXTRACT_NOTE_ID");
        }
    }
    
    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
    
    }
    
    /**
     * Clears the deleted id's store on a delete event, then fills an empty list from the local
     * store. It shows what is present with loading marked as ended, unless the list is still empty
     * or the event is note_create, in which case it sets empty type 2 and asks the server. For
     * example, after note_create with five cached notes, those notes are added but a server
     * request still follows and replaces them.
     */
    final void refreshNotes() {
        if (extractEvent == MyNotesActivity.ExtractEvent.note_delete && !TextUtils.isEmpty(extractNoteId) && noteManager != null) {
            noteManager.clearStoreForUser(extractNoteId, UserCreatedNote.class);
        }
        if (userManager != null && noteFragment.getNoteCount() == 0) {
            noteFragment.addNotes(userManager.getCreatedNotes(accountKey));
        }
        if (noteFragment.getNoteCount() != 0 && extractEvent != MyNotesActivity.ExtractEvent.note_create) {
            noteFragment.updateViews();
            noteFragment.setLoadMoreState(LoadMoreState.END);
        } else if (userManager != null) {
            noteFragment.setEmptyType(2);
            userManager.requestCreatedNotes(accountKey);
        }
    }
    
    /**
     * stopRefreshing runs even when the fragment is not resumed; everything else is skipped in
     * that case.
     */
    public void onEventMainThread(NoteListEvent event) {
        noteFragment.stopRefreshing();
        if (event != null && isResumed()) {
            boolean loadEnd = false;
            // END and SUCCESS_AND_END both mark the list as fully loaded.
            if (event.commType == CommType.SUCCESS_AND_END || event.commType == CommType.END) {
                loadEnd = true;
            }
            
            if (event.commType == CommType.SUCCESS || event.commType == CommType.SUCCESS_AND_END) {
                noteFragment.clearNotes();
                noteFragment.addNotes(event.notes);
                noteFragment.updateEmptyState();
                // The received list replaces the shown notes entirely and is written to the cache
                // that refreshNotes reads next time.
                noteManager.cacheCreatedNotes(accountKey, event.notes);
            } else if (event.commType == CommType.FAIL) {
                noteFragment.showLoadError(true);
            } else if (event.commType == CommType.END) {
                noteFragment.updateEmptyState();
            }
            if (loadEnd) {
                noteFragment.setLoadMoreState(LoadMoreState.END);
            }
        }
    }
    
    public void onEventMainThread(NoteItemEvent event) {
        if (event != null) {
            if (event.commType == CommType.SUCCESS && event.note != null) {
                noteFragment.removeNote(event.note);
            }
            // Removing the sticky copy stops the same removal from being delivered again on a
            // later sticky registration.
            EventBus.getDefault().removeStickyEvent(event);
        }
    }
    
    @Override
    public void onEventMainThread(NetLinkStateEvent event) {
        noteFragment.onLoadFinished();
        if (event != null) {
            // Any link state other than UN_LINK passes true.
            boolean hasNet = event.netLinkEvent != NetLinkEvent.UN_LINK;
            noteFragment.showLoadError(hasNet);
        }
    }
    
    public void onEventMainThread(NoteActionEvent event) {
        // Ignored while isPaused is set.
        if (event != null && !isPaused) {
            noteFragment.notifyNoteChanged(event.note);
        }
    }
    
    /**
     * Only a successful share sends an event, for the note currently selected in the child, keyed
     * by the stored account key.
     */
    public void onEventMainThread(NoteEventResult event) {
        if(event != null){
            if((NoteEventType.share == event.getNoteEventType()) && event.isSuccess()){
                OutKeyValue<NoteEventType> values = new OutKeyValue<>();
                values.setKey(AppPreferences.getInstance().getAccountKey());
                values.setValue(NoteEventType.share);
                noteManager.sendNoteEvent(noteFragment.getSelectedNote(), values);
            }
        }
    }
    
    
    @Override
    public boolean showsBoardName() {
        return false;
    }
    
    /**
     * Always asks the server when bound; the answer arrives as a NoteListEvent.
     */
    @Override
    public void onRefresh() {
        if(userManager != null){
            noteFragment.setEmptyType(2);
            userManager.requestCreatedNotes(accountKey);
        }
    }
    
    /**
     * Returns null; notes are pushed into the child by refreshNotes and the NoteListEvent handler
     * instead.
     */
    @Override
    public Collection<? extends INote> loadNotes() {
        return null;
    }
    
    @Override
    public void loadMore() {
        
    }
    
    @Override
    public void onLayoutNotes() {
        
    }
    
    @Override
    public void onDataChanged() {
        
    }
    
    @Override
    public void onAddNoteClick() {
        
    }
    
    @Override
    public boolean isAttended(INote note) {
        return noteManager.isFocused(note);
    }
    
    /**
     * Sends the opposite of the current state, un_attention when focused and attention otherwise;
     * returns false only when the manager is unbound.
     */
    @Override
    public boolean toggleAttention(INote note) {
        if (noteManager == null) return false;
        String userKey = AppPreferences.getInstance().getAccountKey();
        OutKeyValue<NoteEventType> values = new OutKeyValue<NoteEventType>();
        values.setKey(userKey);
        if (isAttended(note)) {
            values.setValue(NoteEventType.un_attention);
        } else {
            values.setValue(NoteEventType.attention);
        }
        noteManager.sendNoteEvent(note, values);
        return true;
    }
    
    @Override
    public boolean isOwnNote(INote note) {
        return noteManager.isCreated(note);
    }
    
    @Override
    public boolean isPraised(INote note) {
        return noteManager.isPraised(note);
    }
    
    /**
     * Works like toggleAttention with praise and un_praise.
     */
    @Override
    public boolean togglePraise(INote note) {
        if(noteManager == null) return false;
        String userKey = AppPreferences.getInstance().getAccountKey();
        OutKeyValue<NoteEventType> values = new OutKeyValue<NoteEventType>();
        values.setKey(userKey);
        if (isPraised(note)) {
            values.setValue(NoteEventType.un_praise);
        } else {
            values.setValue(NoteEventType.praise);
        }
        noteManager.sendNoteEvent(note, values);
        return true;
    }
    
    /**
     * Starts the request itself and reports true only while bound.
     */
    @Override
    public boolean canRefresh() {
        if(userManager == null) return false;
        userManager.requestCreatedNotes(accountKey);
        return true;
    }
    
    /**
     * Always false, so the child offers no paging for this list.
     */
    @Override
    public boolean canLoadMore() {
        return false;
    }
    
    
    
    
}
