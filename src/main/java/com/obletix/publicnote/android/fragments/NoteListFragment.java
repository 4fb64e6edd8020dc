/*
 * Shows the current user's praised notes by hosting a child BaseNoteFragment and acting as its
 * NoteListDelegate. The fragment registers sticky on the EventBus in onCreate and binds the
 * manager service on resume. Once bound, NoteListServerListener fills userManager and noteManager
 * and calls refreshData, which shows cached praised notes or requests them. Server replies arrive
 * as NoteListRefreshEvent and replace the list. Praise, attention and share actions go out through
 * noteManager.sendNoteEvent, and events that come back update or rebuild the list.
 */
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
import com.obletix.publicnote.android.events.NoteItemEvent;
import com.obletix.publicnote.android.events.NoteListRefreshEvent;
import com.obletix.publicnote.android.restful.outentities.OutKeyValue;
import com.obletix.publicnote.android.utils.AppPreferences;
import com.obletix.publicnote.android.widgets.LoadMoreState;

import de.greenrobot.event.EventBus;

import java.util.Collection;

public class NoteListFragment extends StatedFragment implements BaseNoteFragment.NoteListDelegate
{
	public static NoteListFragment newInstance() {
		return new NoteListFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Guarded so a re-created fragment does not register twice; sticky registration also
		// delivers the last posted event of each subscribed type at once.
		if(!EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().registerSticky(this);
        ShareSDK.initSDK(getActivity());
		attachNoteFragment();
	}

	private BaseNoteFragment noteFragment;
	/**
	 * Reuses the child found by tag, so a restored instance is not duplicated; a fresh instance is
	 * added to the container, and a detached one is re-attached.
	 */
	private void attachNoteFragment() {
		FragmentManager fragmentManager = getChildFragmentManager();
		noteFragment = (BaseNoteFragment) fragmentManager.findFragmentByTag(BaseNoteFragment.class.getSimpleName());
		// A new instance is built with false as its argument; a restored one gets its add button
		// hidden explicitly instead.
		if(noteFragment == null)
			noteFragment = BaseNoteFragment.newInstance(false);
		else
			noteFragment.setAddButtonVisible(false);
		if(!noteFragment.isAdded())
		{
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.add(R.id.fragment_base_note_container, noteFragment, BaseNoteFragment.class.getSimpleName());
			transaction.commit();
		}
		else if(noteFragment.isDetached())
		{
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.attach(noteFragment);
			transaction.commit();
		}
	}

	/**
	 * Account key, re-read on every resume and used as the key for praised-note lookups, requests
	 * and caching.
	 */
	private String userId;

	@Override
	public void onResume()
	{
		super.onResume();
        userId = AppPreferences.getInstance().getAccountKey();
		// The first resume binds the service, and the bound callback then calls refreshData; later
		// resumes with a live connection refresh directly.
		if(!serviceCallback.isConnected())
			serviceCallback.bind(getActivity());
		else refreshData();
	}

	@Override
	public void onDestroy()
	{
		// Unregisters and unbinds before super, so events and service callbacks stop reaching the
		// fragment as it is destroyed.
		if(EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().unregister(this);
		if(serviceCallback.isConnected())
			serviceCallback.unbind(getActivity());
        // Pairs with initSDK in onCreate.
        ShareSDK.stopSDK();
		super.onDestroy();
	}

	@Override
	protected void onRestoreView()
	{

	}

	@Override
	protected void onSaveState(Bundle savedInstanceState)
	{

	}

	@Override
	protected void onRestoreState(Bundle savedInstanceState)
	{

	}

	@Override
	protected View createView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle)
	{
		return layoutInflater.inflate(R.layout.fragment_base_note_container, viewGroup, false);
	}

	@Override
	protected void initViews(View rootView, Bundle savedInstanceState)
	{

	}

	@Override
	public boolean showsBoardName()
	{
		return false;
	}

	@Override
	public void onRefresh()
	{
		// Does nothing while the service is unbound; otherwise it sets the child's empty view to
		// type 2 and asks the server again.
		if(userManager != null)
		{
			noteFragment.setEmptyType(2);
			userManager.requestPraisedNotes(userId);
		}
	}

	@Override
	public Collection<? extends INote> loadNotes()
	{
		return null;
	}

	@Override
	public void loadMore()
	{

	}

	@Override
	public boolean canRefresh()
	{
		// Besides answering, this starts a praised-notes request whenever the service is bound, so
		// asking whether a refresh is possible already triggers one; it returns false only while
		// unbound.
		if(userManager == null)
			return false;
		userManager.requestPraisedNotes(userId);
		return true;
	}

	@Override
	public boolean canLoadMore()
	{
		// The praised list comes in one request, so paging is off and loadMore is empty.
		return false;
	}

	@Override
	public void onLayoutNotes()
	{

	}

	@Override
	public void onDataChanged()
	{

	}

	@Override
	public boolean isAttended(INote note)
	{
		// These three lookups call noteManager directly, so they expect the service to be bound.
		return noteManager.isFocused(note);
	}

	@Override
	public boolean isOwnNote(INote note)
	{
		return noteManager.isCreated(note);
	}

	@Override
	public boolean isPraised(INote note)
	{
		return noteManager.isPraised(note);
	}

	@Override
	public boolean togglePraise(INote note)
	{
		// Sends the opposite of the current state: a praised note gets un_praise and any other
		// note gets praise. The event is keyed by the account key read now rather than the cached
		// userId. Returns false only when the service is unbound.
		if(noteManager == null)
			return false;
        String userKey = AppPreferences.getInstance().getAccountKey();
        OutKeyValue<NoteEventType> eventType = new OutKeyValue<NoteEventType>();
        eventType.setKey(userKey);
        if(isPraised(note))
            eventType.setValue(NoteEventType.un_praise);
        else
            eventType.setValue(NoteEventType.praise);
        noteManager.sendNoteEvent(note, eventType);
		return true;
	}

	@Override
	public boolean toggleAttention(INote note)
	{
		// Same pattern as togglePraise, choosing attention or un_attention from isAttended.
		if(noteManager == null)
			return false;
        String userKey = AppPreferences.getInstance().getAccountKey();
        OutKeyValue<NoteEventType> eventType = new OutKeyValue<NoteEventType>();
        eventType.setKey(userKey);
        if(isAttended(note))
            eventType.setValue(NoteEventType.un_attention);
        else
            eventType.setValue(NoteEventType.attention);
		noteManager.sendNoteEvent(note, eventType);
		return true;
	}

	@Override
	public void onAddNoteClick()
	{

	}

	/** Shows cached notes if present, otherwise requests them from the server. */
	final void refreshData()
	{
		// The cache is read only when the child list is empty, so a resume with notes already
		// shown keeps them as they are.
		if(userManager != null && noteFragment.getNoteCount() == 0)
			noteFragment.addNotes(userManager.getPraisedNotes(userId));
		// This second count check sees the cache result: if the cache gave nothing, a request goes
		// out; if notes are shown, the list is marked ended, since praised notes are not paged.
		if(noteFragment.getNoteCount() == 0)
		{
			if(userManager != null)
			{
				noteFragment.setEmptyType(2);
				userManager.requestPraisedNotes(userId);
			}
		}
		else
		{
			noteFragment.updateEmptyState();
			noteFragment.setLoadMoreState(LoadMoreState.END);
		}
	}

	public void onEventMainThread(NoteListRefreshEvent event)
	{
		// The refresh spinner stops for every event, including null.
		noteFragment.stopRefreshing();
		if(event != null)
		{
			// appEnd is computed before the branches, so SUCCESS_AND_END both replaces the list
			// and marks the end, while plain SUCCESS replaces it and leaves the load-more state
			// untouched.
			boolean appEnd = event.commType == CommType.SUCCESS_AND_END || event.commType == CommType.END;
			if(event.commType == CommType.SUCCESS || event.commType == CommType.SUCCESS_AND_END)
			{
				// A successful reply replaces the whole list rather than appending, then hands the
				// same notes to noteManager.cachePraiseNotes.
				noteFragment.clearNotes();
				noteFragment.addNotes(event.notes);
				noteFragment.updateEmptyState();
                noteManager.cachePraiseNotes(userId, event.notes);
			} else if(event.commType == CommType.FAIL)
			{
				noteFragment.showLoadError(true);
			}
			else if(event.commType == CommType.END)
			{
				noteFragment.updateEmptyState();
			}
			if(appEnd)
			{
				noteFragment.setLoadMoreState(LoadMoreState.END);
			}
		}
	}

	public void onEventMainThread(NoteItemEvent event)
	{
		if(event != null)
		{
            // Removed from the sticky store first, so a later sticky registration does not replay
            // the same removal.
            EventBus.getDefault().removeStickyEvent(event);
			// Only a successful event that carries a note removes that note from the list.
			if(event.commType == CommType.SUCCESS && event.note != null)
				noteFragment.removeNote(event.note);
		}
	}

	@Override
	public void onEventMainThread(NetLinkStateEvent event)
	{
		noteFragment.onLoadFinished();
		if(event != null)
		{
			// Any state other than UN_LINK counts as linked and passes true to showLoadError;
			// UN_LINK passes false.
			boolean linked = event.netLinkEvent != NetLinkEvent.UN_LINK;
			noteFragment.showLoadError(linked);
		}
	}

    public void onEventMainThread(NoteActionEvent event) {
        // Ignored while paused; isPaused comes from the base class.
        if(event == null || isPaused)
            return;
        // un_praise takes a note out of the praised set, so the list is rebuilt from userManager's
        // praised notes; any other action only redraws the affected note.
        if(event.noteEventType == NoteEventType.un_praise) {
            noteFragment.clearNotes();
            noteFragment.addNotes(userManager.getPraisedNotes(userId));
            noteFragment.updateEmptyState();
        } else noteFragment.notifyNoteChanged(event.note);
    }

    public void onEventMainThread(NoteEventResult result) {
        // After a successful share, reports a share event for the note selected in the child list,
        // keyed by the account key.
        if(result != null && NoteEventType.share == result.getNoteEventType() && result.isSuccess()) {
            OutKeyValue<NoteEventType> value = new OutKeyValue<NoteEventType>();
            value.setKey(AppPreferences.getInstance().getAccountKey());
            value.setValue(NoteEventType.share);
            noteManager.sendNoteEvent(noteFragment.getSelectedNote(), value);

        }
    }

	/**
	 * Set by NoteListServerListener when the service binds and nulled when it unbinds; methods
	 * that check them for null do nothing while unbound.
	 */
	UserManager userManager;
	NoteManager noteManager;

	/**
	 * Created along with the fragment; its callbacks write the managers back into this fragment.
	 */
	ManagerServiceBinder serviceCallback = new NoteListServerListener(this);

}
