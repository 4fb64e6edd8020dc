package com.obletix.publicnote.android.fragments;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.sharesdk.framework.ShareSDK;

import com.obletix.publicnote.android.R;
import com.obletix.publicnote.android.NoteServer.ManagerServiceBinder;
import com.obletix.publicnote.android.NoteServer.Managers.NoteManager;
import com.obletix.publicnote.android.NoteServer.Managers.UserManager;
import com.obletix.publicnote.android.entities.INote;
import com.obletix.publicnote.android.entities.NoteEventType;
import com.obletix.publicnote.android.events.CommType;
import com.obletix.publicnote.android.events.NetLinkEvent;
import com.obletix.publicnote.android.events.NetLinkStateEvent;
import com.obletix.publicnote.android.events.NoteActionEvent;
import com.obletix.publicnote.android.events.NoteEventResult;
import com.obletix.publicnote.android.events.NoteListUpdateEvent;
import com.obletix.publicnote.android.restful.outentities.OutKeyValue;
import com.obletix.publicnote.android.utils.AppPreferences;
import com.obletix.publicnote.android.widgets.LoadMoreState;

import de.greenrobot.event.EventBus;

import java.util.Collection;

/**
 * 我评论过的纸条
 */
public class ReplyNoteListFragment extends StatedFragment implements BaseNoteFragment.NoteListDelegate {

    UserManager userManager;
    NoteManager noteManager;
    private BaseNoteFragment noteFragment;
    private String userId;

    /**
     * userManager and noteManager are non-null only between bind and unbind. refreshData runs as
     * soon as they arrive.
     */
    ManagerServiceBinder serviceCallback = new ManagerServiceBinder() {
        @Override
        public void onServiceBound() {
            userManager = serviceCallback.getService().getUserManager();
            noteManager = serviceCallback.getService().getNoteManager();
            refreshData();
        }

        @Override
        public void onServiceUnbound() {
            userManager = null;
            noteManager = null;
        }
    };

    public static ReplyNoteListFragment newInstance() {
        return new ReplyNoteListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The guard stops a second registration of the same subscriber, which EventBus rejects
        // with an exception.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        // Started here and stopped in onDestroy, so the two calls stay paired.
        ShareSDK.initSDK(getActivity());
        attachNoteFragment();
    }

    /**
     * Reuses the child fragment found by its tag (the class's simple name) after re-creation,
     * instead of adding a second copy.
     */
    private void attachNoteFragment() {
        FragmentManager fragmentManager = getChildFragmentManager();
        noteFragment = (BaseNoteFragment) fragmentManager.findFragmentByTag(BaseNoteFragment.class.getSimpleName());
        if (noteFragment == null)
            noteFragment = BaseNoteFragment.newInstance(false);
        else
            noteFragment.setAddButtonVisible(false);
        // A fragment not yet added is added to the container. One that is added but detached is
        // only reattached.
        if (!noteFragment.isAdded()) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.fragment_base_note_container, noteFragment, BaseNoteFragment.class.getSimpleName());
            transaction.commit();
        } else if (noteFragment.isDetached()) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.attach(noteFragment);
            transaction.commit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The account key is re-read on every resume so the requests below use the current
        // account.
        userId = AppPreferences.getInstance().getAccountKey();
        // On the first resume, binding triggers refreshData from onServiceBound. Later resumes
        // refresh directly.
        if (!serviceCallback.isConnected())
            serviceCallback.bind(getActivity());
        else refreshData();
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        if (serviceCallback.isConnected())
            serviceCallback.unbind(getActivity());
        ShareSDK.stopSDK();
        super.onDestroy();
    }

    @Override
    protected void onRestoreView() {

    }

    @Override
    protected void onSaveState(Bundle savedInstanceState) {

    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {

    }

    @Override
    protected View createView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_base_note_container, viewGroup, false);
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {

    }

    @Override
    public boolean showsBoardName() {
        return false;
    }

    @Override
    public void onRefresh() {
        // Without a bound user manager a pull-to-refresh does nothing. Empty type 2 is the same
        // state refreshData sets while requesting.
        if (userManager != null) {
            noteFragment.setEmptyType(2);
            userManager.requestCommentedNotes(userId);
        }
    }

    @Override
    public Collection<? extends INote> loadNotes() {
        // Notes arrive through NoteListUpdateEvent, not through this loader.
        return null;
    }

    @Override
    public void loadMore() {

    }

    /**
     * Asking whether a refresh is possible also sends the request, but only when the service is
     * bound.
     */
    @Override
    public boolean canRefresh() {
        if (userManager == null)
            return false;
        userManager.requestCommentedNotes(userId);
        return true;
    }

    @Override
    public boolean canLoadMore() {
        // The commented list arrives in one response, so load-more is never offered.
        return false;
    }

    @Override
    public void onLayoutNotes() {

    }

    @Override
    public void onDataChanged() {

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
     * Sends un_praise when already praised and praise otherwise, keyed by the current account.
     * Returns false only when unbound.
     */
    @Override
    public boolean togglePraise(INote note) {
        if (noteManager == null)
            return false;
        OutKeyValue<NoteEventType> eventType = new OutKeyValue<NoteEventType>();
        eventType.setKey(AppPreferences.getInstance().getAccountKey());
        if (isPraised(note))
            eventType.setValue(NoteEventType.un_praise);
        else
            eventType.setValue(NoteEventType.praise);
        noteManager.sendNoteEvent(note, eventType);
        return true;
    }

    @Override
    public boolean toggleAttention(INote note) {
        if (noteManager == null)
            return false;
        OutKeyValue<NoteEventType> eventType = new OutKeyValue<NoteEventType>();
        eventType.setKey(AppPreferences.getInstance().getAccountKey());
        if (isAttended(note))
            eventType.setValue(NoteEventType.un_attention);
        else
            eventType.setValue(NoteEventType.attention);
        noteManager.sendNoteEvent(note, eventType);
        return true;
    }

    @Override
    public void onAddNoteClick() {

    }

    /** 有缓存则先显示缓存，否则向服务器请求 */
    final void refreshData() {
        // Cached notes fill the list only when it is empty, so a non-empty list is not duplicated.
        if (userManager != null && noteFragment.getNoteCount() == 0)
            noteFragment.addNotes(userManager.getCommentedNotes(userId));
        // If the list is still empty after the cache, the server is asked with the loading state
        // shown. Otherwise the list is marked ended, since there is no paging.
        if (noteFragment.getNoteCount() == 0) {
            if (userManager != null) {
                noteFragment.setEmptyType(2);
                userManager.requestCommentedNotes(userId);
            }
        } else {
            noteFragment.updateEmptyState();
            noteFragment.setLoadMoreState(LoadMoreState.END);
        }
    }

    /**
     * SUCCESS and SUCCESS_AND_END replace the whole list and rewrite the cache. FAIL shows the
     * load error, and END only updates the empty state. Both end kinds also stop load-more.
     */
    public void onEventMainThread(NoteListUpdateEvent event) {
        noteFragment.stopRefreshing();
        if (event != null) {
            boolean appEnd = event.commType == CommType.SUCCESS_AND_END || event.commType == CommType.END;
            if (event.commType == CommType.SUCCESS || event.commType == CommType.SUCCESS_AND_END) {
                noteFragment.clearNotes();
                noteFragment.addNotes(event.notes);
                noteFragment.updateEmptyState();
                // The cache is keyed by the same user id the request used.
                noteManager.cacheReplyNotes(userId, event.notes);
            } else if (event.commType == CommType.FAIL) {
                noteFragment.showLoadError(true);
            } else if (event.commType == CommType.END) {
                noteFragment.updateEmptyState();
            }
            if (appEnd) {
                noteFragment.setLoadMoreState(LoadMoreState.END);
            }
        }
    }

    @Override
    public void onEventMainThread(NetLinkStateEvent event) {
        noteFragment.onLoadFinished();
        if (event != null) {
            // Any state other than UN_LINK counts as linked and is passed straight to
            // showLoadError.
            boolean linked = event.netLinkEvent != NetLinkEvent.UN_LINK;
            noteFragment.showLoadError(linked);
        }
    }

    public void onEventMainThread(NoteActionEvent event) {
        // Note changes are ignored while the fragment is paused.
        if (event == null || isPaused)
            return;
        noteFragment.notifyNoteChanged(event.note);
    }

    public void onEventMainThread(NoteEventResult result) {
        // After a successful share, a share event is sent for the note currently selected in the
        // list.
        if (result != null && NoteEventType.share == result.getNoteEventType() && result.isSuccess()) {
            OutKeyValue<NoteEventType> value = new OutKeyValue<NoteEventType>();
            value.setKey(AppPreferences.getInstance().getAccountKey());
            value.setValue(NoteEventType.share);
            noteManager.sendNoteEvent(noteFragment.getSelectedNote(), value);
        }
    }
}
