/*
 * Lazily loaded page that lists notes near the device and works like the nearby-board page. It
 * adds or reattaches a child BaseNoteFragment, registers for sticky bus events and binds the
 * manager service, whose callback stores the note and location managers and reloads. Through
 * NoteListDelegate the child asks for refresh and paging in pages of 25 at a stored location, and
 * for each note's praise, attention and ownership state. Results arrive as bus events. Note
 * actions redraw notes in the list, and successful shares are reported back to the server.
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
import com.obletix.publicnote.android.activities.AddBoardOrNoteActivity;
import com.obletix.publicnote.android.entities.INote;
import com.obletix.publicnote.android.entities.NoteEventType;
import com.obletix.publicnote.android.events.CommType;
import com.obletix.publicnote.android.events.LocationFailEvent;
import com.obletix.publicnote.android.events.NetLinkEvent;
import com.obletix.publicnote.android.events.NetLinkStateEvent;
import com.obletix.publicnote.android.events.NoteActionEvent;
import com.obletix.publicnote.android.events.NoteCountEvent;
import com.obletix.publicnote.android.events.NoteEventResult;
import com.obletix.publicnote.android.restful.outentities.OutKeyValue;
import com.obletix.publicnote.android.restful.outentities.OutLocation;
import com.obletix.publicnote.android.utils.AppPreferences;
import com.obletix.publicnote.android.util.CommonUtils;
import com.obletix.publicnote.android.widgets.LoadMoreState;

import java.util.Collection;

import de.greenrobot.event.EventBus;

//附近便签
public class NearNoteFragment extends LazyLoadFragment implements BaseNoteFragment.NoteListDelegate {

    /**
     * Set on bind and nulled on unbind. onRefresh, the share handler and the isAttended, isOwnNote
     * and isPraised lookups call it without a null check, so they rely on the service being bound.
     */
    NoteManager dataManager;
    LocationManager locationManager;
    /**
     * Child list fragment, found by its class-name tag or created in initNoteFragment.
     */
    private BaseNoteFragment noteFragment;
    /**
     * Set from each NoteCountEvent and cleared by canRefresh; while true, canLoadMore refuses to
     * page.
     */
    private boolean endReached = false; //是否已经到了最后(后续没有数据了)

    /**
     * Offset of the next page: 0 on refresh and first load, and 25 more per load-more.
     */
    private int currentSkip = 0;
    /**
     * True until the child's first layout; while true, loadMore restarts from 0.
     */
    private boolean firstLayout = true;
    /**
     * Location reused for later pages and kept in the saved state.
     */
    private OutLocation lastLocation;
    ManagerServiceBinder serverListener = new NearNoteServerListener(this);
    /**
     * Limits location-failure toasts to one per instance.
     */
    private boolean locationFailNotified = false;

    public NearNoteFragment() {
    }

    public static NearNoteFragment newInstance() {
        return new NearNoteFragment();
    }

    @Override
    public void onDestroy() {
        // Unbinding only when connected avoids unbinding a service that was never bound.
        if(serverListener.isConnected()){
            serverListener.unbind(getActivity());
        }
        super.onDestroy();
    }

    //region save state
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_near_note_container, container, false);
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {

    }

    @Override
    protected void onRestoreView() {

    }


    @Override
    protected void onSaveState(Bundle outState) {
        // These keys must match those read in onRestoreState.
        outState.putBoolean("isFirstLayout", firstLayout);
        outState.putSerializable("location", lastLocation);
        outState.putInt("currentSkip", currentSkip);
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        this.firstLayout = savedInstanceState.getBoolean("isFirstLayout");
        this.lastLocation = (OutLocation)savedInstanceState.getSerializable("location");
        this.currentSkip = savedInstanceState.getInt("currentSkip");
    }
    //endregion

    @Override
    protected void loadData() {
        // The child is set up before the sticky registration, which can deliver events at once, so
        // handlers that use noteFragment find it already set.
        this.initNoteFragment();
        if(!EventBus.getDefault().isRegistered(this)){ EventBus.getDefault().registerSticky(this); }

        // If the service is already bound, reload now; otherwise onServiceBound reloads after
        // binding.
        if(serverListener.isConnected()){
            reloadNotes();
        }else{
            serverListener.bind(getActivity());
        }
    }

    //添加或显示便签列表fragment
    private void initNoteFragment() {
        FragmentManager mgr = getChildFragmentManager();
        // Reuses a child the FragmentManager restored under the same tag instead of adding a
        // duplicate.
        noteFragment = (BaseNoteFragment)mgr.findFragmentByTag(BaseNoteFragment.class.getSimpleName());
        if(noteFragment == null){
            noteFragment = BaseNoteFragment.newInstance(true);
        }else {
            noteFragment.setAddButtonVisible(true);
        }
        // Adds a missing child, reattaches a detached one, and leaves an attached one alone.
        if(!noteFragment.isAdded()){
            FragmentTransaction transaction = mgr.beginTransaction();
            transaction.add(R.id.fragment_near_note_container, noteFragment, BaseNoteFragment.class.getSimpleName());
            transaction.commit();
        }else{
            if(noteFragment.isDetached()){
                FragmentTransaction transaction = mgr.beginTransaction();
                transaction.attach(noteFragment);
                transaction.commit();
            }
        }
    }

    @Override
    protected void unloadData() {
        if(EventBus.getDefault().isRegistered(this)){ EventBus.getDefault().unregister(this); }
        // Saves the child's view state rather than releasing it, unlike the board page.
        if(noteFragment != null) noteFragment.saveViewState();
    }

    //region load note
    final void reloadNotes(){
        noteFragment.reloadNotes();
    }
    //endregion

    //region EventBus
    public void onEventMainThread(final NoteCountEvent event){
        // The refresh spinner stops for every result, including null.
        noteFragment.stopRefreshing();
        if(event != null){
            // END-type results set endReached, which blocks canLoadMore until the next refresh.
            this.endReached = event.commType == CommType.SUCCESS_AND_END || event.commType == CommType.END;

            if(event.commType == CommType.SUCCESS || event.commType == CommType.SUCCESS_AND_END){

                // A zero count clears the current notes before the event's notes are added.
                if(event.count == 0){
                    noteFragment.clearNotes();
                }
                noteFragment.addNotes(event.notes);
                noteFragment.updateEmptyState();
            }else if(event.commType == CommType.FAIL){
                noteFragment.showLoadError(true);
            }else if(event.commType == CommType.END){
                // An END result with a zero count also clears the old notes before the empty state
                // is shown.
                if(event.count == 0){
                    noteFragment.clearNotes();
                }
                noteFragment.updateEmptyState();
            }
            if(endReached){
                noteFragment.setLoadMoreState(LoadMoreState.END);
            }
        }
    }

    public void onEventMainThread(final AddBoardOrNoteActivity.AddNoteType type){
        if(type != null){
            if(type == AddBoardOrNoteActivity.AddNoteType.ADD_NOTE_SUCCESS){
                // Scrolls to the newest note and removes the sticky event so it is not replayed on
                // the next sticky registration.
                noteFragment.scrollToPosition(0);
                EventBus.getDefault().removeStickyEvent(type);
            }
        }
    }

    /**
     * Ends loading and toasts the failure. The load error is shown for BD_MIN_VALUE_EXCEPTION,
     * BD_FORBID and NON_DEFAULT_GPS; DEFAULT_GPS and NULL only toast.
     */
    public void onEventMainThread(LocationFailEvent event){
        noteFragment.onLoadFinished();
        if(event != null){
            String toast = "";
            if(event == LocationFailEvent.BD_MIN_VALUE_EXCEPTION) {
                toast = "定位失败";
                noteFragment.showLoadError(true);
            }
            else if(event == LocationFailEvent.BD_FORBID) {
                toast = "定位失败，是否禁止了百度定位";
                noteFragment.showLoadError(true);
            }
            else if(event == LocationFailEvent.DEFAULT_GPS){
                toast = "定位失败，使用默认GPS";
            }
            else if(event == LocationFailEvent.NON_DEFAULT_GPS){
                toast = "定位失败，且没有默认GPS";
                noteFragment.showLoadError(true);
            }
            else if(event == LocationFailEvent.NULL){
                toast = "定位失败";
            }

            // Only the first failure that has a message is toasted; unmatched kinds leave the
            // toast empty.
            if(!locationFailNotified && !"".equals(toast)){
                locationFailNotified = true;
                showToast(toast);
            }
        }
    }

    @Override
    public void onEventMainThread(final NetLinkStateEvent event){
        noteFragment.onLoadFinished();
        if(event != null){
            // Every state except UN_LINK reaches the error view as connected.
            boolean connected = event.netLinkEvent != NetLinkEvent.UN_LINK;
            noteFragment.showLoadError(connected);
        }
    }

    public void onEventMainThread(final NoteActionEvent event){
        // Redraws the changed note; the null check lets this handler run before the child exists.
        if(event != null && noteFragment != null){
            noteFragment.notifyNoteChanged(event.note);
        }
    }

    public void onEventMainThread(NoteEventResult result){
        // Reports only a successful share, and only when the list has a selected note.
        if(result != null && NoteEventType.share == result.getNoteEventType() && result.isSuccess()){
            if(noteFragment.getSelectedNote() != null) {
                //上报分享事件
                OutKeyValue<NoteEventType> keyValue = new OutKeyValue<>();
                // The event pair is keyed by the stored account key, the same shape that the
                // praise and attention toggles send.
                keyValue.setKey(AppPreferences.getInstance().getAccountKey());
                keyValue.setValue(NoteEventType.share);
                dataManager.sendNoteEvent(noteFragment.getSelectedNote(), keyValue);
            }
        }
    }
    //endregion

    private OutLocation currentLocation(){
        // Returns the current fix or null; with no fix and no network it posts UN_LINK, which this
        // fragment's own handler shows as an offline error.
        OutLocation location = null;
        if(locationManager != null){
            location = locationManager.getLocation();
            if(location == null){
                if(!CommonUtils.isNetworkAvailable(getActivity())){
                    EventBus.getDefault().post(new NetLinkStateEvent(NetLinkEvent.UN_LINK, ""));
                }
            }
        }
        return location;
    }

    //region loadmore
    @Override
    public boolean showsBoardName(){
        return true;
    }

    @Override
    public void onRefresh() {
        // Reuses the stored location. The offset is not reset, so this re-requests the page at
        // currentSkip.
        if(this.lastLocation == null){
            this.lastLocation = currentLocation();
        }
        noteFragment.setEmptyType(2);
        dataManager.loadNotesByLocation(currentSkip, 25, lastLocation);
    }

    @Override
    public Collection<? extends INote> loadNotes() {
        // Null until the service binds.
        return dataManager != null ? dataManager.getNearNotes() : null;
    }

    @Override
    public void loadMore(){
        // Besides the first layout, an empty list also restarts from 0, so an empty page retries
        // the first load.
        if((firstLayout || noteFragment.getNoteCount() == 0) && dataManager != null ){
            currentSkip = 0;
            this.lastLocation = currentLocation();
            noteFragment.setEmptyType(2);
            dataManager.loadNotesByLocation(currentSkip, 25, lastLocation);
        }
    }

    @Override
    public boolean canRefresh() {
        boolean flag = false;
        if(dataManager != null){
            // Clears endReached so paging works again after a refresh, then reloads from 0 at a
            // fresh location.
            endReached = false;
            currentSkip = 0;
            this.lastLocation = currentLocation();
            dataManager.loadNotesByLocation(currentSkip, 25, lastLocation);
            flag = true;
        }
        return flag;
    }

    @Override
    public boolean canLoadMore() {
        boolean flag = true;
        // Once the end is reported, paging stops and the offset stops growing.
        if(endReached || dataManager == null) {
            flag = false;
        }else{
            // For example, the offset goes from 0 to 25 to 50 over successive pages.
            currentSkip += 25;
            if(this.lastLocation == null){
                this.lastLocation = currentLocation();
            }
            dataManager.loadNotesByLocation(currentSkip, 25, lastLocation);
        }
        return flag;
    }

    @Override
    public void onLayoutNotes() {
        // From here on, loadMore restarts only when the list is empty.
        this.firstLayout = false;
    }

    @Override
    public void onDataChanged() {

    }

    @Override
    public boolean isAttended(INote note) {
        // This and the two lookups below go straight to dataManager without a null check.
        return dataManager.isFocused(note);
    }

    @Override
    public boolean isOwnNote(INote note) {
        return dataManager.isCreated(note);
    }

    @Override
    public boolean isPraised(INote note) {
        return dataManager.isPraised(note);
    }

    //点赞/取消点赞
    @Override
    public boolean togglePraise(INote note) {
        // Returns false only when the service is unbound; true means the event was sent, not that
        // the server accepted it.
        boolean flag = true;
        if(dataManager == null){
            flag = false;
        } else {
            String accountKey = AppPreferences.getInstance().getAccountKey();
            OutKeyValue<NoteEventType> keyValue = new OutKeyValue<>();
            keyValue.setKey(accountKey);
            // Sends the opposite of the current state: un_praise if the note is already praised,
            // praise otherwise.
            if(this.isPraised(note)){
                keyValue.setValue(NoteEventType.un_praise);
            }else{
                keyValue.setValue(NoteEventType.praise);
            }
            dataManager.sendNoteEvent(note, keyValue);
        }
        return flag;
    }

    //关注/取消关注
    @Override
    public boolean toggleAttention(INote note) {
        boolean flag = true;
        if(dataManager == null){
            flag = false;
        }else{
            String accountKey = AppPreferences.getInstance().getAccountKey();
            OutKeyValue<NoteEventType> keyValue = new OutKeyValue<>();
            keyValue.setKey(accountKey);
            // Sends un_attention if the note is already followed, attention otherwise; the return
            // value means the same as in togglePraise.
            if(this.isAttended(note)){
                keyValue.setValue(NoteEventType.un_attention);
            }else{
                keyValue.setValue(NoteEventType.attention);
            }
            dataManager.sendNoteEvent(note, keyValue);
        }
        return flag;
    }

    @Override
    public void onAddNoteClick() {
        // Opens the create-note screen through an implicit intent action; if no activity handles
        // that action, startActivity throws ActivityNotFoundException.
        this.startActivity(new Intent("com.obletix.publicnote.android.create.note"));
    }
    //endregion
}
