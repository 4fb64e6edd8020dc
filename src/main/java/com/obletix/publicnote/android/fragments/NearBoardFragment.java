/*
 * Lazily loaded page that lists boards near the device's location. On load it registers for sticky
 * bus events, adds or reattaches a child BaseBoardFragment that draws the list, and binds the
 * manager service; the bind callback hands over the board and location managers and reloads. The
 * child calls back through BoardListDelegate for refresh and paging, which request boards in pages
 * of 25 for a location. Results return as bus events that fill, clear or end the list. The paging
 * offset, last location and first-layout flag are kept across state saves.
 */
package com.obletix.publicnote.android.fragments;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obletix.publicnote.android.NoteServer.ManagerServiceBinder;
import com.obletix.publicnote.android.NoteServer.Managers.BoardManager;
import com.obletix.publicnote.android.NoteServer.Managers.LocationManager;
import com.obletix.publicnote.android.R;
import com.obletix.publicnote.android.activities.AddBoardOrNoteActivity;
import com.obletix.publicnote.android.entities.IBlackBoard;
import com.obletix.publicnote.android.events.BoardCountEvent;
import com.obletix.publicnote.android.events.CommType;
import com.obletix.publicnote.android.events.LocationFailEvent;
import com.obletix.publicnote.android.events.NetLinkEvent;
import com.obletix.publicnote.android.events.NetLinkStateEvent;
import com.obletix.publicnote.android.restful.outentities.OutLocation;
import com.obletix.publicnote.android.util.CommonUtils;
import com.obletix.publicnote.android.widgets.LoadMoreState;

import java.util.Collection;

import de.greenrobot.event.EventBus;

/**
 * 附近黑板
 */
public class NearBoardFragment extends LazyLoadFragment implements BaseBoardFragment.BoardListDelegate {

    /**
     * Set by NearBoardServerListener when the service binds and cleared on unbind; while null, the
     * delegate methods skip their requests.
     */
    BoardManager dataManager;
    LocationManager locationManager;
    /**
     * Child list fragment, found by its class-name tag or created in initBoardFragment. The event
     * handlers dereference it without a check, so they rely on loadData having run first.
     */
    private BaseBoardFragment boardFragment;

    /**
     * Set from each BoardCountEvent. Here it only switches the load-more state to END; canLoadMore
     * does not consult it.
     */
    private boolean endReached = false; //是否已经到了最后(后续没有数据了)

    /**
     * Offset of the next page request: 0 on refresh and on the first load, and 25 more for each
     * load-more.
     */
    private int currentSkip = 0;
    /**
     * True until the child reports its first layout; while true, loadMore restarts from offset 0.
     */
    private boolean firstLayout = true;
    /**
     * Location sent with page requests, reused so later pages ask for the same place as the first.
     * Stored in the saved state, so OutLocation must be Serializable.
     */
    private OutLocation lastLocation;

    public static NearBoardFragment newInstance(){
        return new NearBoardFragment();
    }

    //service binder
    ManagerServiceBinder serverListener = new NearBoardServerListener(this);
    /**
     * Limits location-failure toasts to one per fragment instance.
     */
    private boolean locationFailNotified = false;

    public NearBoardFragment() {
    }

    @Override
    public void onDestroy() {
        // Unbinding only when connected avoids unbinding a service that was never bound.
        if(serverListener.isConnected()){
            serverListener.unbind(getActivity());
        }
        super.onDestroy();
    }

    @Override
    protected void onRestoreView() {

    }

    @Override
    protected void onSaveState(Bundle outState) {
        // These keys must match the ones read in onRestoreState.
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

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_near_board_container, container, false);
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {

    }

    @Override
    protected void loadData() {
        // A sticky registration delivers at once the latest already-posted event of each
        // subscribed type, such as a pending add-board result.
        if(!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().registerSticky(this);

        // The child must exist before reloadBoards, which calls it directly.
        this.initBoardFragment();

        // If the service is already bound, reload now; otherwise onServiceBound reloads once
        // binding completes.
        if(serverListener.isConnected()){
            reloadBoards();
        }else{
            serverListener.bind(getActivity());
        }
    }


    //添加或显示黑板列表fragment
    private void initBoardFragment() {
        FragmentManager fmg = getChildFragmentManager();
        // Looking up by tag first reuses a child the FragmentManager restored, such as after a
        // configuration change, instead of adding a second one.
        boardFragment = (BaseBoardFragment) fmg.findFragmentByTag(BaseBoardFragment.class.getSimpleName());
        if(boardFragment == null){
            boardFragment = BaseBoardFragment.newInstance(true);
        }else {
            boardFragment.setAddButtonVisible(true);
        }
        // A child that is not added is added under its class-name tag. A child that is added but
        // detached is reattached, and an attached one is left as is.
        if(!boardFragment.isAdded()){
            FragmentTransaction transaction = fmg.beginTransaction();
            transaction.add(R.id.fragment_near_board_container, boardFragment, BaseBoardFragment.class.getSimpleName());
            transaction.commit();
        }else{
            if(boardFragment.isDetached()){
                FragmentTransaction transaction = fmg.beginTransaction();
                transaction.attach(boardFragment);
                transaction.commit();
            }
        }
    }

    @Override
    protected void unloadData() {
        // Releasing the child and unregistering stops list updates while the page is unloaded;
        // loadData registers again later.
        if(boardFragment != null) boardFragment.release();
        if(EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
    }

    final void reloadBoards(){
        boardFragment.reloadBoards();
    }

    //region EventBus
    public void onEventMainThread(final BoardCountEvent event){
        // The refresh spinner stops for every result, including a null event.
        boardFragment.stopRefreshing();
        if(event != null){
            // END-type results set endReached. For example, SUCCESS_AND_END adds the boards and
            // then switches load-more to END below.
            this.endReached = event.commType == CommType.SUCCESS_AND_END || event.commType == CommType.END;

            if(event.commType == CommType.SUCCESS || event.commType == CommType.SUCCESS_AND_END){

                // A zero count clears the current boards before the event's boards are added, so
                // the list does not keep stale entries.
                if(event.count == 0){
                    boardFragment.clearBoards();
                }
                boardFragment.addBoards(event.boards);
                boardFragment.updateEmptyState();
            }else if(event.commType == CommType.FAIL){
                boardFragment.showLoadError(true);
            }else if(event.commType == CommType.END){
                boardFragment.updateEmptyState();
            }
            if(endReached){
                boardFragment.setLoadMoreState(LoadMoreState.END);
            }
        }
    }

    /**
     * Ends the loading state, picks a toast for the failure kind, and shows the load error for
     * BD_MIN_VALUE_EXCEPTION, BD_FORBID and NON_DEFAULT_GPS. DEFAULT_GPS and NULL only toast.
     */
    public void onEventMainThread(LocationFailEvent event){
        boardFragment.onLoadFinished();
        if(event != null){
            String toast = "";
            if(event == LocationFailEvent.BD_MIN_VALUE_EXCEPTION) {
                toast = "定位失败";
                boardFragment.showLoadError(true);
            }
            else if(event == LocationFailEvent.BD_FORBID) {
                toast = "定位失败，是否禁止了百度定位";
                boardFragment.showLoadError(true);
            }
            else if(event == LocationFailEvent.DEFAULT_GPS){
                toast = "定位失败，使用默认GPS";
            }
            else if(event == LocationFailEvent.NON_DEFAULT_GPS){
                toast = "定位失败，且没有默认GPS";
                boardFragment.showLoadError(true);
            }
            else if(event == LocationFailEvent.NULL){
                toast = "定位失败";
            }

            // Only the first failure that has a message is toasted; later ones still update the
            // error view silently. Any kind not matched above leaves the toast empty and shows
            // nothing.
            if(!locationFailNotified && !"".equals(toast)){
                locationFailNotified = true;
                showToast(toast);
            }
        }
    }

    /**
     * After a board is added, the list scrolls to the top and the sticky event is removed, so it
     * is not replayed on the next sticky registration.
     */
    public void onEventMainThread(final AddBoardOrNoteActivity.AddBoardType type){
        if(type != null){
            if(type == AddBoardOrNoteActivity.AddBoardType.ADD_BOARD_SUCCESS){
                boardFragment.scrollToPosition(0);
                EventBus.getDefault().removeStickyEvent(type);
            }
        }
    }

    /**
     * Every state except UN_LINK reaches the error view as connected.
     */
    @Override
    public void onEventMainThread(final NetLinkStateEvent event){
        boardFragment.onLoadFinished();
        if(event != null){
            boolean connected = event.netLinkEvent != NetLinkEvent.UN_LINK;
            boardFragment.showLoadError(connected);
        }
    }
    //endregion

    private OutLocation currentLocation(){
        // Returns the location manager's fix, or null. With no fix and no network it posts
        // UN_LINK, which this fragment's own NetLinkStateEvent handler turns into an offline
        // error.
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
    public void onRefresh() {
        // A saved lastLocation is reused and only a missing one is looked up. currentSkip is not
        // reset here, unlike in canRefresh.
        if(dataManager != null && locationManager != null) {
            if(this.lastLocation == null){
                this.lastLocation = currentLocation();
            }
            boardFragment.setEmptyType(2);
            dataManager.loadBoardsByLocation(currentSkip, 25, lastLocation);
        }
    }

    @Override
    public Collection<? extends IBlackBoard> loadBoards() {
        // Null until the service binds.
        return dataManager != null ? dataManager.getBoards() : null;
    }

    @Override
    public void loadMore() {
        // Acts only before the first layout; after that, paging goes through canLoadMore.
        if(firstLayout && dataManager != null && locationManager != null){
            currentSkip = 0;
            this.lastLocation = currentLocation();
            boardFragment.setEmptyType(2);
            dataManager.loadBoardsByLocation(currentSkip, 25, lastLocation);
        }
    }

    @Override
    public boolean canRefresh() {
        boolean flag = true;
        if(dataManager == null){
            flag = false;
        }else{
            // Besides answering, this starts the refresh itself, resetting the offset to 0 and
            // looking up a fresh location so the list follows a moved device.
            currentSkip = 0;
            this.lastLocation = currentLocation();
            dataManager.loadBoardsByLocation(currentSkip, 25, lastLocation);
        }
        return flag;
    }

    @Override
    public boolean canLoadMore() {
        boolean flag = true;
        if(dataManager == null) {
            flag = false;
        }else{
            // Advances the offset before requesting, e.g. from 0 to 25 for the second page, and
            // keeps the stored location so the pages line up.
            currentSkip += 25;
            if(this.lastLocation == null){
                this.lastLocation = currentLocation();
            }
            dataManager.loadBoardsByLocation(currentSkip, 25, lastLocation);
        }
        return flag;
    }

    @Override
    public void onLayoutBoards() {
        // From here on, loadMore no longer restarts from offset 0.
        this.firstLayout = false;
    }
    //endregion

    @Override
    public void onDataChanged() {

    }
}
