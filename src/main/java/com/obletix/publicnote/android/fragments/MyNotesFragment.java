/*
 * Lists the user's followed notes by hosting a BaseNoteFragment as a child and acting as its
 * NoteListDelegate. The managers exist only after the manager service binds: onResume either binds
 * it or, if it is already bound, calls loadFocusNotes, and MyNotesServerListener calls
 * loadFocusNotes itself once binding completes. loadFocusNotes shows cached notes when it has them
 * and otherwise requests them. The reply comes back as an EventBus NoteListLoadEvent on the main
 * thread, which replaces the list and caches it. Praise, attention and share actions are sent
 * through NoteManager, and the resulting events update single rows or rebuild the list.
 */
package com.obletix.publicnote.android.fragments;

import android.os.Bundle;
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
import com.obletix.publicnote.android.dao.entities.UserFocusNote;
import com.obletix.publicnote.android.entities.INote;
import com.obletix.publicnote.android.entities.NoteEventType;
import com.obletix.publicnote.android.events.CommType;
import com.obletix.publicnote.android.events.NetLinkEvent;
import com.obletix.publicnote.android.events.NetLinkStateEvent;
import com.obletix.publicnote.android.events.NoteActionEvent;
import com.obletix.publicnote.android.events.NoteEventResult;
import com.obletix.publicnote.android.events.NoteItemEvent;
import com.obletix.publicnote.android.events.NoteListLoadEvent;
import com.obletix.publicnote.android.restful.outentities.OutKeyValue;
import com.obletix.publicnote.android.utils.AppPreferences;
import com.obletix.publicnote.android.widgets.LoadMoreState;

import java.util.Collection;

/**
 * 个人收藏
 */
public class MyNotesFragment extends StatedFragment implements BaseNoteFragment.NoteListDelegate {

    /**
     * Both managers are null until MyNotesServerListener.onServiceBound sets them, and null again
     * after unbinding; the methods that check for null skip their work during that time.
     */
    UserManager userManager;
    NoteManager noteManager;
    private BaseNoteFragment baseNoteFragment;

    private String userId;
    private String noteId;

    private MyNotesActivity.ExtractEvent extractEvent = MyNotesActivity.ExtractEvent.note_nom;

    public MyNotesFragment() {
    }

    /**
     * The arguments carry the event that opened this screen and a note id; onRestoreView reads
     * both back under EXTRACT_NOTE_EVENT and EXTRACT_NOTE_ID.
     */
    public static MyNotesFragment newInstance(MyNotesActivity.ExtractEvent extractEvent, String noteId) {
        MyNotesFragment fragment = new MyNotesFragment();
        Bundle args = new Bundle();
        args.putSerializable(EXTRACT_NOTE_EVENT, extractEvent);
        args.putString(EXTRACT_NOTE_ID, noteId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // registerSticky delivers the latest sticky event of each subscribed type right away, so
        // results posted before this fragment existed are still handled; the isRegistered check
        // avoids registering twice.
        if (!de.greenrobot.event.EventBus.getDefault().isRegistered(this)) {
            de.greenrobot.event.EventBus.getDefault().registerSticky(this);
        }

        ShareSDK.initSDK(getActivity());

        initBaseNoteFragment();
    }

    //初始化baseNoteFragment
    private void initBaseNoteFragment() {
        android.support.v4.app.FragmentManager fragmentManager = getChildFragmentManager();
        // Reuses a child that the child FragmentManager restored under its class-name tag. A new
        // child is created with newInstance(false), while an existing one gets
        // setAddButtonVisible(false) directly.
        baseNoteFragment = (BaseNoteFragment) fragmentManager.findFragmentByTag(BaseNoteFragment.class.getSimpleName());
        if (baseNoteFragment == null) {
            baseNoteFragment = BaseNoteFragment.newInstance(false);
        } else {
            baseNoteFragment.setAddButtonVisible(false);
        }
        if (!baseNoteFragment.isAdded()) {
            android.support.v4.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.fragment_base_note_container, baseNoteFragment, BaseNoteFragment.class.getSimpleName());
            transaction.commit();
        } else if (baseNoteFragment.isDetached()) {
            android.support.v4.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.attach(baseNoteFragment);
            transaction.commit();
        }
    }

    ManagerServiceBinder serverListener = new MyNotesServerListener(this);

    @Override
    public void onResume() {
        super.onResume();
        // Read on every resume, so a changed account is picked up before the focus notes are
        // loaded or requested.
        userId = AppPreferences.getInstance().getAccountKey();
        if (!serverListener.isConnected()) {
            serverListener.bind(getActivity());
        } else {
            //加载收藏帖子
            loadFocusNotes();
        }
    }

    @Override
    public void onDestroy() {
        if (de.greenrobot.event.EventBus.getDefault().isRegistered(this)) {
            de.greenrobot.event.EventBus.getDefault().unregister(this);
        }
        if (serverListener.isConnected()) {
            serverListener.unbind(getActivity());
        }

        ShareSDK.stopSDK(getActivity());
        super.onDestroy();
    }

    public static final String EXTRACT_NOTE_EVENT = "EXTRACT_NOTE_EVENT";
    public static final String EXTRACT_NOTE_ID = "EXTRACT_NOTE_ID";
    @Override
    protected void onRestoreView() {
        if(getArguments() != null) {
            extractEvent = (MyNotesActivity.ExtractEvent) getArguments().getSerializable(EXTRACT_NOTE_EVENT);
            noteId = getArguments().getString(EXTRACT_NOTE_ID);
        }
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
    protected void initViews(View view, Bundle savedInstanceState) {
    }

    //加载收藏帖子
    void loadFocusNotes() {
        // When the screen was opened after a note was deleted, that note is first removed from the
        // local UserFocusNote store so the cache does not show it again.
        if(extractEvent == MyNotesActivity.ExtractEvent.note_delete && !TextUtils.isEmpty(noteId)) {
            if(noteManager != null) {
                noteManager.clearStoreForUser(noteId, UserFocusNote.class);
            }
        }

        // The cache is read only while the list is still empty, so notes already shown are not
        // added twice.
        if (userManager != null && baseNoteFragment.getNoteCount() == 0) {
            baseNoteFragment.addNotes(userManager.getFocusNotes(userId));
        }
        // Example: opened with note_create and 5 cached notes, the count is 5 but the server is
        // still asked. Opened with note_nom and 5 cached notes, the cached list is shown, the
        // footer is marked END and no request is made. With 0 notes, a request is made whenever
        // userManager is bound.
        if (baseNoteFragment.getNoteCount() == 0 || extractEvent == MyNotesActivity.ExtractEvent.note_create) {
            if (userManager != null) {
                baseNoteFragment.setEmptyType(2);
                userManager.requestFocusNotes(userId);
            }
        } else {
            baseNoteFragment.updateViews();
            // This list has no paging (canLoadMore is false), so the footer is ended immediately.
            baseNoteFragment.setLoadMoreState(LoadMoreState.END);
        }
    }

    //加载帖子，刷新回调
    public void onEventMainThread(NoteListLoadEvent event) {
        // Runs for every event, including null, so the spinner stops whatever the reply is.
        baseNoteFragment.stopRefreshing();
        if (event != null) {
            boolean end = false;
            CommType commType = event.commType;
            // How commType is handled: SUCCESS replaces and caches the list; SUCCESS_AND_END does
            // the same and also marks END; END only updates the empty state and marks END; FAIL
            // shows the load error and leaves the footer unchanged.
            if (commType == CommType.SUCCESS_AND_END || commType == CommType.END) {
                end = true;
            }
            if (commType == CommType.SUCCESS || commType == CommType.SUCCESS_AND_END) {
                baseNoteFragment.clearNotes();
                baseNoteFragment.addNotes(event.notes);
                baseNoteFragment.updateEmptyState();

                //缓存
                noteManager.cacheFocusNotes(userId, event.notes);

            } else if (commType == CommType.FAIL) {
                baseNoteFragment.showLoadError(true);
            } else if (commType == CommType.END) {
                baseNoteFragment.updateEmptyState();
            }

            if (end) {
                baseNoteFragment.setLoadMoreState(LoadMoreState.END);
            }
        }
    }

    public void onEventMainThread(NoteItemEvent event) {
        if (event != null) {
            // The sticky copy is removed so it is not delivered again the next time this fragment
            // registers.
            de.greenrobot.event.EventBus.getDefault().removeStickyEvent(event);
            if (event.commType == CommType.SUCCESS && event.note != null) {
                baseNoteFragment.removeNote(event.note);
            }
        }
    }

    @Override
    public void onEventMainThread(NetLinkStateEvent event) {
        baseNoteFragment.onLoadFinished();
        if (event != null) {
            boolean has = event.netLinkEvent != NetLinkEvent.UN_LINK;
            baseNoteFragment.showLoadError(has);
        }
    }

    public void onEventMainThread(NoteActionEvent event) {
        if (event != null && !isPaused) {
            // An un_attention action rebuilds the whole list from UserManager's stored focus
            // notes, so the unfollowed note disappears; any other action only redraws the affected
            // row.
            if (event.noteEventType == NoteEventType.un_attention) {
                baseNoteFragment.clearNotes();
                baseNoteFragment.addNotes(userManager.getFocusNotes(userId));
                baseNoteFragment.updateEmptyState();
            } else {
                baseNoteFragment.notifyNoteChanged(event.note);
            }
        }
    }

    public void onEventMainThread(NoteEventResult result) {
        // After a successful share, the share is reported for BaseNoteFragment's selected note,
        // which is the one last tapped in the list.
        if (result != null && NoteEventType.share == result.getNoteEventType() && result.isSuccess()) {
            OutKeyValue<NoteEventType> keyValue = new OutKeyValue<>();
            keyValue.setKey(AppPreferences.getInstance().getAccountKey());
            keyValue.setValue(NoteEventType.share);
            noteManager.sendNoteEvent(baseNoteFragment.getSelectedNote(), keyValue);
        }
    }

    @Override
    public boolean showsBoardName() {
        return false;
    }

    @Override
    public void onRefresh() {
        if (userManager != null) {
            // Sends the same request as loadFocusNotes; the reply arrives as a NoteListLoadEvent.
            baseNoteFragment.setEmptyType(2);
            userManager.requestFocusNotes(userId);
        }
    }

    @Override
    public Collection<? extends INote> loadNotes() {
        // The list is filled through addNotes, by loadFocusNotes and the event handlers, not
        // through this method.
        return null;
    }

    @Override
    public void loadMore() {

    }

    @Override
    public boolean canRefresh() {
        // Besides answering, this already sends the focus-note request; returning true keeps the
        // refresh spinner up until the NoteListLoadEvent handler stops it.
        if (userManager == null) {
            return false;
        } else {
            userManager.requestFocusNotes(userId);
            return true;
        }
    }

    @Override
    public boolean canLoadMore() {
        return false;
    }

    @Override
    public void onAddNoteClick() {

    }

    @Override
    public void onLayoutNotes() {

    }

    @Override
    public boolean isAttended(INote note) {
        return noteManager.isFocused(note);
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
     * Sends un_praise when the note is already praised and praise otherwise, using the current
     * account key. It returns true as soon as the request is sent, without waiting for a result,
     * and false only when NoteManager is not bound.
     */
    @Override
    public boolean togglePraise(INote note) {
        if (noteManager == null) {
            return false;
        } else {
            String userID = AppPreferences.getInstance().getAccountKey();
            OutKeyValue<NoteEventType> keyValue = new OutKeyValue<>();
            keyValue.setKey(userID);
            if (isPraised(note)) {
                keyValue.setValue(NoteEventType.un_praise);
            } else {
                keyValue.setValue(NoteEventType.praise);
            }
            noteManager.sendNoteEvent(note, keyValue);
            return true;
        }
    }

    @Override
    public boolean toggleAttention(INote note) {
        // Follows the same pattern as togglePraise, using attention and un_attention; when an
        // un_attention NoteActionEvent arrives, it rebuilds the list.
        if (noteManager == null) {
            return false;
        } else {
            String userID = AppPreferences.getInstance().getAccountKey();
            OutKeyValue<NoteEventType> keyValue = new OutKeyValue<>();
            keyValue.setKey(userID);
            if (isAttended(note)) {
                keyValue.setValue(NoteEventType.un_attention);
            } else {
                keyValue.setValue(NoteEventType.attention);
            }
            noteManager.sendNoteEvent(note, keyValue);
            return true;
        }
    }

    @Override
    public void onDataChanged() {

    }
}
