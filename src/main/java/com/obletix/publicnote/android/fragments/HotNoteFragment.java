/*
 * Shows a paged list of hot notes in a child list fragment and answers that list's delegate calls:
 * paging, praise and attention toggles, ownership checks and the add-note action. Work begins when
 * the lazy-load base finds the view created and the tab visible. The child list is then attached,
 * sticky bus events are subscribed, and the service is bound or, if it is already bound, the list
 * reloads. The note and location managers arrive through the server listener and are null while no
 * service is bound. Page results, link state, location failures and note actions all come back as
 * main-thread bus events.
 */
package com.obletix.publicnote.android.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obletix.publicnote.android.NoteServer.ManagerServiceBinder;
import com.obletix.publicnote.android.NoteServer.Managers.LocationManager;
import com.obletix.publicnote.android.NoteServer.Managers.NoteManager;
import com.obletix.publicnote.android.R;
import com.obletix.publicnote.android.entities.INote;
import com.obletix.publicnote.android.entities.NoteEventType;
import com.obletix.publicnote.android.events.CommType;
import com.obletix.publicnote.android.events.LocationFailEvent;
import com.obletix.publicnote.android.events.NetLinkEvent;
import com.obletix.publicnote.android.events.NetLinkStateEvent;
import com.obletix.publicnote.android.events.NoteActionEvent;
import com.obletix.publicnote.android.events.NoteEventResult;
import com.obletix.publicnote.android.events.NotePageEvent;
import com.obletix.publicnote.android.restful.outentities.OutKeyValue;
import com.obletix.publicnote.android.utils.AppPreferences;
import com.obletix.publicnote.android.widgets.LoadMoreState;

import java.util.Collection;

import de.greenrobot.event.EventBus;

public class HotNoteFragment extends LazyLoadFragment implements BaseNoteFragment.NoteListDelegate
{
    /**
     * Filled on bind and set to null on unbind; the paging and toggle methods return early or
     * return false while it is null.
     */
    NoteManager noteManager;

    LocationManager locationManager;

    private BaseNoteFragment noteFragment;

    /**
     * True after a page event of type SUCCESS_AND_END or END; it then pins the footer to its end
     * state.
     */
    private boolean endReached = false;

    /**
     * Offset of the next page request, in steps of 25; it goes back to 0 on refresh and on a
     * first-page load.
     */
    private int skip = 0;

    /**
     * Stays true until the child list reports its first layout.
     */
    private boolean firstLayout = true;

    ManagerServiceBinder serverListener = new HotNoteServerListener(this);

    /**
     * Limits location toasts to one per instance; it is not saved with the state.
     */
    private boolean locationErrorShown = false;

    public static HotNoteFragment newInstance ()
    {

        return new HotNoteFragment();
    }

    @Override
    public boolean showsBoardName ()
    {
        // Asks the child list to show each note's board name.
        return true;
    }

    @Override
    protected View createView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_hot_note_container, container, false);
    }

    @Override
    protected void onSaveState (Bundle outState)
    {
        // The keys must match onRestoreState; a missing key reads back as false or 0.
        outState.putBoolean("isFirstLayout", firstLayout);
        outState.putInt("currentSkip", skip);
    }

    @Override
    protected void onRestoreState (Bundle savedInstanceState)
    {
        firstLayout = savedInstanceState.getBoolean("isFirstLayout");
        skip = savedInstanceState.getInt("currentSkip");
    }

    @Override
    protected void initViews (View view, Bundle savedInstanceState)
    {

    }

    @Override
    protected void onRestoreView ()
    {

    }

    @Override
    public void onDestroy ()
    {
        // The binding is released only on destroy and not in unloadData, so it outlives tab
        // switches.
        if (serverListener.isConnected ())
        {
            serverListener.unbind(getActivity());
        }
        super.onDestroy();
    }

    @Override
    protected void loadData ()
    {
        // The child list is attached before binding, because the bound callback calls reloadNotes,
        // which dereferences it.
        attachNoteFragment();
        if (!EventBus.getDefault().isRegistered(this))
        {
            // Sticky registration hands over the latest sticky event of each handled type at once.
            // The check avoids registering twice when loadData runs again.
            EventBus.getDefault().registerSticky(this);
        }
        if (!serverListener.isConnected())
        {
            serverListener.bind(getActivity());
        }
        else
        {
            // The service is already bound, so no bound callback will fire; reload here instead.
            reloadNotes();
        }
    }

    private void attachNoteFragment ()
    {
        final FragmentManager fragmentManager = getChildFragmentManager();
        // Looking the child up by tag reuses one the fragment manager restored, instead of adding
        // a duplicate.
        noteFragment = (BaseNoteFragment) fragmentManager.findFragmentByTag(BaseNoteFragment.class.getSimpleName());
        if (noteFragment == null)
        {
            noteFragment = BaseNoteFragment.newInstance(true);
        }
        else
        {
            noteFragment.setAddButtonVisible(true);
        }
        // Add it if it is new, reattach it if it is detached, and otherwise leave it showing
        // without a transaction.
        if (!noteFragment.isAdded())
        {
            final FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.fragment_hot_note_container, noteFragment, BaseNoteFragment.class.getSimpleName());
            transaction.commit();
        }
        else if (noteFragment.isDetached())
        {
            final FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.attach(noteFragment);
            transaction.commit();
        }
    }

    @Override
    protected void unloadData ()
    {
        // Unsubscribing first means no bus event reaches the list while its view state is being
        // saved.
        if (EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().unregister(this);
        }
        if (noteFragment != null)
        {
            // Here the child's view state is saved, where the board tab releases its child
            // instead.
            noteFragment.saveViewState();
        }
    }

    final void reloadNotes ()
    {
        noteFragment.reloadNotes();
    }

    public void onEventMainThread (NotePageEvent event)
    {
        // Any page event stops the pull-to-refresh spinner, whatever its result.
        noteFragment.stopRefreshing();
        if (event != null)
        {
            endReached = event.commType == CommType.SUCCESS_AND_END || event.commType == CommType.END;
            if (event.commType == CommType.SUCCESS || event.commType == CommType.SUCCESS_AND_END)
            {
                // A count of 0 clears the notes first, so that page replaces the list; any other
                // count appends.
                if (event.count == 0)
                {
                    noteFragment.clearNotes();
                }
                noteFragment.addNotes(event.notes);
                noteFragment.updateEmptyState();
            }
            else if (event.commType == CommType.FAIL)
            {
                noteFragment.showLoadError(true);
            }
            else if (event.commType == CommType.END)
            {
                noteFragment.updateEmptyState();
            }
            if (endReached)
            {
                noteFragment.setLoadMoreState(LoadMoreState.END);
            }
        }
    }

    public void onEventMainThread (LocationFailEvent event)
    {
        // Ends the loading indicator before the message is chosen.
        noteFragment.onLoadFinished();
        if (event != null)
        {
            String message = "";
            // DEFAULT_GPS and NULL only produce a toast. The other three named failures also show
            // the load error, and an unlisted value shows nothing.
            if (event == LocationFailEvent.BD_MIN_VALUE_EXCEPTION)
            {
                noteFragment.showLoadError(true);
                message = "定位失败";
            }
            else if (event == LocationFailEvent.BD_FORBID)
            {
                noteFragment.showLoadError(true);
                message = "定位失败，是否禁止了百度定位";
            }
            else if (event == LocationFailEvent.DEFAULT_GPS)
            {
                message = "定位失败，使用默认GPS";
            }
            else if (event == LocationFailEvent.NON_DEFAULT_GPS)
            {
                noteFragment.showLoadError(true);
                message = "定位失败，且没有默认GPS";
            }
            else if (event == LocationFailEvent.NULL)
            {
                message = "定位失败";
            }
            if (!locationErrorShown && !"".equals(message))
            {
                locationErrorShown = true;
                showToast(message);
            }
        }
    }

    @Override
    public void onEventMainThread (NetLinkStateEvent event)
    {
        noteFragment.onLoadFinished();
        if (event != null)
        {
            // Only UN_LINK passes false; every other link state passes true.
            final boolean isLinked = event.netLinkEvent != NetLinkEvent.UN_LINK;
            noteFragment.showLoadError(isLinked);
        }
    }

    public void onEventMainThread (NoteActionEvent event)
    {
        // Skips events that arrive before the child list exists.
        if (event != null && noteFragment != null)
        {
            noteFragment.notifyNoteChanged(event.note);
        }
    }

    public void onEventMainThread (NoteEventResult result)
    {
        // Records only a successful share while a note is selected. The share goes to the manager
        // as a note event keyed by the stored account key.
        if (result != null && NoteEventType.share == result.getNoteEventType() && result.isSuccess()
                && noteFragment.getSelectedNote() != null)
        {
            OutKeyValue<NoteEventType> keyValue = new OutKeyValue<>();
            keyValue.setKey(AppPreferences.getInstance().getAccountKey());
            keyValue.setValue(NoteEventType.share);
            noteManager.sendNoteEvent(noteFragment.getSelectedNote(), keyValue);
        }
    }

    @Override
    public void onRefresh ()
    {
        // Reloads at the current offset without resetting it; with skip at 50, items 50 to 74 are
        // requested.
        noteFragment.setEmptyType(2);
        noteManager.loadNotes(skip, 25);
    }

    @Override
    public Collection<? extends INote> loadNotes ()
    {
        // Returns the manager's hot notes, or null while unbound.
        return noteManager != null ? noteManager.getHotNotes() : null;
    }

    @Override
    public void loadMore ()
    {
        // Fetches the first page from offset 0 before the first layout, or whenever the list holds
        // no notes; otherwise paging is left to canLoadMore.
        if (firstLayout || noteFragment.getNoteCount() == 0)
        {
            if (noteManager != null)
            {
                skip = 0;
                noteFragment.setEmptyType(2);
                noteManager.loadNotes(skip, 25);
            }
        }
    }

    @Override
    public boolean canRefresh ()
    {
        if (noteManager != null)
        {
            // Returns true once page 0 has been requested; the results arrive as a NotePageEvent.
            skip = 0;
            noteManager.loadNotes(skip, 25);
            return true;
        }
        return false;
    }

    @Override
    public boolean canLoadMore ()
    {
        if (noteManager != null)
        {
            // The offset advances before the request: from 25 the next call asks for items 50 to
            // 74. While unbound, this returns false and leaves skip unchanged.
            skip += 25;
            noteManager.loadNotes(skip, 25);
            return true;
        }
        return false;
    }

    @Override
    public void onDataChanged ()
    {

    }

    @Override
    public boolean isAttended (INote note)
    {
        // Attention is answered by the manager's focused check.
        return noteManager.isFocused(note);
    }

    @Override
    public boolean isOwnNote (INote note)
    {
        // A note counts as the user's own when the manager reports it as created.
        return noteManager.isCreated(note);
    }

    @Override
    public boolean isPraised (INote note)
    {
        return noteManager.isPraised(note);
    }

    @Override
    public boolean togglePraise (INote note)
    {
        if (noteManager != null)
        {
            String accountKey = AppPreferences.getInstance().getAccountKey();
            OutKeyValue<NoteEventType> keyValue = new OutKeyValue<>();
            keyValue.setKey(accountKey);
            // Sends the opposite of the current state: a praised note gets un_praise, any other
            // note gets praise. Returns true once sent and false while unbound.
            if (isPraised(note))
            {
                keyValue.setValue(NoteEventType.un_praise);
            }
            else
            {
                keyValue.setValue(NoteEventType.praise);
            }
            noteManager.sendNoteEvent(note, keyValue);
            return true;
        }
        return false;
    }

    @Override
    public boolean toggleAttention (INote note)
    {
        if (noteManager != null)
        {
            String accountKey = AppPreferences.getInstance().getAccountKey();
            OutKeyValue<NoteEventType> keyValue = new OutKeyValue<>();
            keyValue.setKey(accountKey);
            // Same toggle for attention: an attended note gets un_attention, any other note gets
            // attention.
            if (isAttended(note))
            {
                keyValue.setValue(NoteEventType.un_attention);
            }
            else
            {
                keyValue.setValue(NoteEventType.attention);
            }
            noteManager.sendNoteEvent(note, keyValue);
            return true;
        }
        return false;
    }

    @Override
    public void onAddNoteClick()
    {
        // Opens note creation through an implicit intent action, which the system resolves from
        // declared intent filters.
        Intent intent = new Intent("com.obletix.publicnote.android.create.note");
        startActivity(intent);
    }

    @Override
    public void onLayoutNotes()
    {
        // After this, loadMore fetches only while the list is empty.
        firstLayout = false;
    }
}
