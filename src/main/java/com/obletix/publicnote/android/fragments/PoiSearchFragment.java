/*
 * Keyword search for points of interest near the user's location, built on the Baidu map PoiSearch
 * API, with board data from the app's service merged in per POI. PoiSearchServerListener fills
 * boardManager and locationManager on bind and calls reloadSearch, which runs the configured
 * keyword search or shows the keyboard when there is none; doSearch does the same from typed text.
 * Searches go through searchWithLocation and startPoiSearch, and PoiSearchListener receives the
 * results. BlackBoardListEvent fills boardMap keyed by POI uid and redraws the list. The helper
 * listener classes read and write this fragment's package-private fields directly.
 */
package com.obletix.publicnote.android.fragments;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;
import com.obletix.publicnote.android.BaseActivity;
import com.obletix.publicnote.android.R;
import com.obletix.publicnote.android.NoteServer.ManagerServiceBinder;
import com.obletix.publicnote.android.NoteServer.Managers.BoardManager;
import com.obletix.publicnote.android.NoteServer.Managers.LocationManager;
import com.obletix.publicnote.android.adapter.BaseLoadMoreAdapter;
import com.obletix.publicnote.android.adapter.PoiAdapter;
import com.obletix.publicnote.android.entities.IBlackBoard;
import com.obletix.publicnote.android.entities.POI;
import com.obletix.publicnote.android.events.BlackBoardListEvent;
import com.obletix.publicnote.android.events.CommType;
import com.obletix.publicnote.android.events.LocationFailEvent;
import com.obletix.publicnote.android.events.NetLinkEvent;
import com.obletix.publicnote.android.events.NetLinkStateEvent;
import com.obletix.publicnote.android.restful.inentities.ConfigLable;
import com.obletix.publicnote.android.restful.outentities.OutLocation;
import com.obletix.publicnote.android.util.CommonUtils;
import com.obletix.publicnote.android.widgets.EmptyLayout;
import com.obletix.publicnote.android.widgets.LoadMoreState;
import com.obletix.publicnote.android.widgets.RecyclerRefreshLayout;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import de.greenrobot.event.EventBus;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class PoiSearchFragment extends StatedFragment implements View.OnClickListener {

	/**
	 * Board per POI uid, filled from BlackBoardListEvent and read by hasBoardId, keeping insertion
	 * order. The same map instance is handed to the adapter and is only ever cleared, never
	 * reassigned.
	 */
	private Map<String, IBlackBoard> boardMap = Collections.synchronizedMap(new LinkedHashMap<>());
	/**
	 * Same instance as the adapter's; every reset calls clear() on it and then notifies the
	 * adapter.
	 */
	List<POI> poiList = Collections.synchronizedList(new LinkedList<>());
	PoiAdapter poiAdapter;
	protected Toolbar toolbar;
    private EditText searchEdit;
    private ImageView searchButton;
    private RecyclerRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    EmptyLayout emptyLayout;

	BoardManager boardManager;
	LocationManager locationManager;

    private PoiSearch poiSearch;
	/**
	 * Page size and page index passed to each nearby search; pageNum is reset to 0 by doSearch,
	 * reloadSearch, clearSearch and a pull refresh.
	 */
	private final int pageSize = 20;
	int pageNum = 0;
	/**
	 * Set from BlackBoardListEvent when the server reports an end; load-more then finishes instead
	 * of searching again.
	 */
	boolean loadEnded = false;

	public static PoiSearchFragment newInstance()
	{
		return new PoiSearchFragment();
	}

	ManagerServiceBinder serverListener = new PoiSearchServerListener(this);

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

	/**
	 * Current search: the config from setSearchConfig or doSearch, the location used with it, and
	 * the keyword that reloadSearch puts into the edit box.
	 */
	ConfigLable searchConfig;
    LatLng currentLocation;
    private String keyword = "";
	public void setSearchConfig(ConfigLable searchConfig)
	{
		this.searchConfig = searchConfig;
        // A null config leaves the previous keyword in place.
        if(searchConfig != null)
            keyword = searchConfig.getKeyword();
	}

	@Override
	protected View createView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle)
	{
		return layoutInflater.inflate(R.layout.fragment_search_poi, viewGroup, false);
	}

	@Override
	protected void initViews(View rootView, Bundle savedInstanceState)
	{
        initToolbar(rootView);
        searchEdit = (EditText) rootView.findViewById(R.id.et_search_key);
        // The keyboard's search action goes to SearchEditorActionListener, which calls doSearch.
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchEdit.setOnEditorActionListener(editorActionListener);
        searchButton = (ImageView) rootView.findViewById(R.id.iv_search);
        searchButton.setOnClickListener(this);
        refreshLayout = (RecyclerRefreshLayout) rootView.findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.toolbar_bg);
        refreshLayout.setOnRefreshListener(refreshListener);
        refreshLayout.setOnLoadListener(loadListener);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.lv_pois);
		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
		recyclerView.setLayoutManager(layoutManager);
        DefaultItemAnimator animator = new DefaultItemAnimator();
        // A zero change duration stops items from animating on each data change.
        animator.setChangeDuration(0L);
        recyclerView.setItemAnimator(animator);
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                    .colorResId(R.color.gray_efefef).size(2).build());
        // Runs before emptyLayout is looked up and needs refreshLayout already set, because a new
        // adapter is attached to it as well.
        setupAdapter();
        emptyLayout = (EmptyLayout) rootView.findViewById(R.id.empty_layout);
        emptyLayout.setNoDataContent(getString(R.string.error_view_search_empty));
        emptyLayout.setNoDataBtnStr(getString(R.string.error_view_btn_click_to_research));
        emptyLayout.setShowNoDataClickBtn(false);
        emptyLayout.setOnLayoutClickListener(new PoiRetryClickListener(this));
	}

    /**
     * True only with both a location and a non-empty keyword. Without a location it returns false
     * silently; with a location but no keyword it also shows the empty-key toast.
     */
    final boolean validateSearch() {
        boolean validate = false;
        if(currentLocation != null) {
            if (searchConfig != null && !TextUtils.isEmpty(searchConfig.getKeyword()))
                validate = true;
            else showToastById(R.string.sba_empty_key);
        }
        return validate;
    }

	/** 设置toolbar */
	private void initToolbar(View rootView)
	{
		toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
		if(getActivity() instanceof BaseActivity)
		{
			BaseActivity baseActivity = (BaseActivity) getActivity();
			baseActivity.setSupportActionBar(toolbar);
			baseActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);
		}
		toolbar.setNavigationIcon(R.drawable.ic_cancel);
		toolbar.setNavigationOnClickListener(new NavigationClickListener(this));
	}

    /**
     * Checks in order for no location, then an empty keyword; either case sets empty type 4 and
     * ends refreshing. Otherwise the PoiSearch is created once, on first use, with its result
     * listener, and the search starts. lable must be non-null.
     */
    void searchWithLocation(ConfigLable lable, LatLng latLng) {
        if(latLng == null) {
            emptyLayout.setEmptyType(4);
            finishRefresh();
        } else if(TextUtils.isEmpty(lable.getKeyword())) {
            showToastById(R.string.sba_empty_key);
            emptyLayout.setEmptyType(4);
            finishRefresh();
        } else {
            if(poiSearch == null) {
                poiSearch = PoiSearch.newInstance();
                poiSearch.setOnGetPoiSearchResultListener(poiSearchListener);
            }
            startPoiSearch(lable, latLng);
        }
    }

    /**
     * Turns the location manager's OutLocation into a LatLng; null when the service is unbound or
     * no location is known.
     */
    final LatLng getCurrentLocation() {
        LatLng latLng;
        if(locationManager == null)
            latLng = null;
        else {
            OutLocation outLocation = locationManager.getLocation();
            if(outLocation == null)
                latLng = null;
            else latLng = new LatLng(outLocation.getLat(), outLocation.getLng());
        }
        return latLng;
    }

	@Override
	public void onResume()
	{
		super.onResume();
		if(!EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().register(this);
		// The first resume binds, and onServiceBound calls reloadSearch; with a live connection
		// reloadSearch runs directly, so each resume restarts the search from page 0.
		if(!serverListener.isConnected())
			serverListener.bind(getActivity());
		else reloadSearch();
	}

	@Override
	public void onDestroy()
	{
		if(serverListener.isConnected())
			serverListener.unbind(getActivity());
		if(EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().unregister(this);
        // Releases the search object created in searchWithLocation.
        if(poiSearch != null) {
            poiSearch.destroy();
            poiSearch = null;
        }
		super.onDestroy();
	}

	/**
	 * finishRefresh stops the spinner and resets load-more to NOM, while stopRefreshing only stops
	 * the spinner; both tolerate a view that does not exist yet.
	 */
	final void finishRefresh() {
        stopRefreshing();
		setLoadMoreState(LoadMoreState.NOM);
    }

    final void stopRefreshing() {
        if(refreshLayout != null && refreshLayout.isRefreshing())
			refreshLayout.setRefreshing(false);
    }

    void setLoadMoreState(LoadMoreState state) {
        if(refreshLayout != null)
            refreshLayout.setLoadMoreState(state);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.iv_search) {
            doSearch();
        }
    }

    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SearchRefreshListener(this);

    private RecyclerRefreshLayout.OnLoadListener loadListener = new SearchLoadMoreListener(this);
    /**
     * Builds a fresh config from the trimmed edit text, with 1500 and the search icon, and resets
     * paging before validating, so even a rejected search drops the old page and end flag.
     */
    final void doSearch() {
        keyword = searchEdit.getText().toString().trim();
        currentLocation = getCurrentLocation();
        searchConfig = new ConfigLable(keyword, 1500, keyword, null, R.drawable.ic_searchpoi);
        pageNum = 0;
        loadEnded = false;
        // The list is cleared only after validation passes, so an invalid search leaves the old
        // results on screen.
        if(validateSearch()) {
            poiList.clear();
            notifyPoisChanged();
            emptyLayout.setEmptyType(2);
            searchWithLocation(searchConfig, currentLocation);
        }
    }

    private TextView.OnEditorActionListener editorActionListener = new SearchEditorActionListener(this);
    private void startPoiSearch(ConfigLable lable, LatLng latLng) {
        // success stays false if the keyword is empty, and then nothing is sent and no tip shows.
        // It also stays false if searchNearby throws one of the caught exceptions or returns
        // false; in those cases the error tip reflects network availability.
        boolean success = false;
        String searchKey = lable.getKeyword();
        if(searchKey != null && !searchKey.equals(""))
        {
            try {
                // Options: the given location, the config's radius, the keyword, 20 results per
                // page, the current pageNum and comprehensive sorting.
                success = poiSearch.searchNearby(new PoiNearbySearchOption().location(latLng).radius(lable.getPoiradius()).keyword(searchKey).pageCapacity(pageSize).pageNum(pageNum).sortType(PoiSortType.comprehensive));
            }
            catch(IllegalStateException | IllegalArgumentException e){}
            if(!success)
                showErrorTip(CommonUtils.isNetworkAvailable(getActivity()));
        }
    }

    private OnGetPoiSearchResultListener poiSearchListener = new PoiSearchListener(this);

    final void notifyPoisChanged() {
        // Skips notifying while paused; refreshPoiList rebinds the adapter on the next update made
        // while not paused.
        if(!isPaused && poiAdapter != null)
            poiAdapter.notifyDataSetChanged();
    }

	/**
	 * Reuses an adapter already on the RecyclerView and points it at the current list and map.
	 * Otherwise it creates one, gives it the item click listener and attaches it to both
	 * refreshLayout and recyclerView.
	 */
	private void setupAdapter() {
		if(recyclerView != null)
        {
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if(adapter != null && adapter instanceof PoiAdapter)
            {
                poiAdapter = (PoiAdapter) adapter;
                poiAdapter.updateData(poiList, boardMap);
                recyclerView.swapAdapter(adapter, false);
            } else
            {
                poiAdapter = new PoiAdapter(poiList, boardMap);
                poiAdapter.setOnItemClickListener(adapterListener);
                refreshLayout.setAdapter(poiAdapter);
                recyclerView.setAdapter(poiAdapter);
            }
        }
	}

	private BaseLoadMoreAdapter.OnItemClickListener adapterListener = new PoiItemClickListener(this);

    private void refreshPoiList() {
        if(!isPaused) {
            setupAdapter();
            updateEmptyView();
        }
    }

    private void updateEmptyView() {
        // Type 4 when there are results, type 3 when the list is empty.
        if(poiList.size() > 0)
            emptyLayout.setEmptyType(4);
        else emptyLayout.setEmptyType(3);
    }

    /**
     * Limits location-failure toasts to one for the life of this fragment instance.
     */
    private boolean hasShownLocationError = false;
    public void onEventMainThread(LocationFailEvent event) {
        if(event != null) {
            // Each listed failure kind maps to a message; an unmatched kind leaves the string
            // empty, and nothing is shown.
            String error = "";
            if(event == LocationFailEvent.BD_MIN_VALUE_EXCEPTION)
                error = "定位失败";
            else if(event == LocationFailEvent.BD_FORBID)
                error = "定位失败，是否禁止了百度定位";
            else if(event == LocationFailEvent.DEFAULT_GPS)
                error = "定位失败，使用默认GPS";
            else if(event == LocationFailEvent.NON_DEFAULT_GPS)
                error = "定位失败，且没有默认GPS";
            else if(event == LocationFailEvent.NULL)
                error = "定位失败";
            if(!hasShownLocationError && !"".equals(error)) {
                hasShownLocationError = true;
                showToast(error);
            }
        }
    }

	public void onEventMainThread(BlackBoardListEvent event)
	{
		stopRefreshing();
		if(event != null)
		{
            // Overwritten by every event, so a later SUCCESS clears an earlier end.
            loadEnded = event.commType == CommType.SUCCESS_AND_END || event.commType == CommType.END;
			if(event.commType == CommType.SUCCESS || event.commType == CommType.SUCCESS_AND_END)
			{
				// A later board with the same POI uid replaces the earlier one.
				for(IBlackBoard board : event.boards)
					boardMap.put(board.getPoiUid(), board);
                refreshPoiList();
			}
            else if(event.commType == CommType.FAIL) {
                showErrorTip(true);
            } else if(event.commType == CommType.END) {
                updateEmptyView();
            }
            if(loadEnded)
				setLoadMoreState(LoadMoreState.NOM);
		}
	}

    /**
     * With results listed, the layout shows type 4 and a toast explains the failure; with none,
     * type 1 shows and there is no toast. loadFail picks the load-error text when true and the
     * network-error text when false.
     */
    private void showErrorTip(boolean loadFail) {
        boolean hasData = poiList.size() > 0;
        int stringId = loadFail ? R.string.tip_load_error : R.string.tip_network_error;
        if(hasData) {
            emptyLayout.setEmptyType(4);
            showToastById(stringId);
        } else emptyLayout.setEmptyType(1);
    }

    @Override
    public void onEventMainThread(NetLinkStateEvent event) {
        finishRefresh();
        if(event != null) {
            // A state other than UN_LINK is reported as a load failure, and UN_LINK as a network
            // error.
            boolean linked = event.netLinkEvent != NetLinkEvent.UN_LINK;
            showErrorTip(linked);
        }
    }

	/**
	 * True only when a board exists for the POI's uid and has a non-null board id; a null POI or
	 * an empty map gives false.
	 */
	boolean hasBoardId(POI onePoi) {
		boolean getId = false;
		if(onePoi != null && boardMap != null && boardMap.size() != 0 && boardMap.containsKey(onePoi.getPoiUid()))
		{
			IBlackBoard b = boardMap.get(onePoi.getPoiUid());
            getId = b.getBoardId() != null;
		}
		return getId;
	}

    /**
     * Clears results and paging and syncs the edit box with the config keyword. Then, if bound, it
     * opens the keyboard for an empty keyword or searches again with a freshly read location.
     */
    final void reloadSearch() {
        boardMap.clear();
        poiList.clear();
        notifyPoisChanged();
        emptyLayout.setEmptyType(4);
        pageNum = 0;
        // Notifies the adapter directly as well, which also happens while paused, unlike
        // notifyPoisChanged.
        if(poiAdapter != null)
            poiAdapter.notifyDataSetChanged();
        if(searchConfig != null)
            keyword = searchConfig.getKeyword();
        // With a null config, keyword keeps its last value, so the box shows the last typed or set
        // keyword.
        searchEdit.setText(keyword);
        if(serverListener.isConnected()) {
            if(searchConfig == null || searchConfig.getKeyword() == null || "".equals(searchConfig.getKeyword()))
                showKeyboard(searchEdit);
            else {
                currentLocation = getCurrentLocation();
                emptyLayout.setEmptyType(2);
                searchWithLocation(searchConfig, currentLocation);
            }
        }
    }

	@Override
	public void onDestroyView()
	{
        // Resets the list and keyword when the view is torn down; searchConfig survives, so the
        // next reloadSearch can restore the keyword from it.
        clearSearch();
		super.onDestroyView();
	}

    /**
     * Leaves searchConfig, currentLocation and loadEnded untouched.
     */
    final void clearSearch() {
        boardMap.clear();
        poiList.clear();
        pageNum = 0;
        keyword = "";
        if(searchEdit != null)
            searchEdit.setText("");
        notifyPoisChanged();
        hideKeyboard();
    }

	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
		// Enter slides in from the bottom and exit slides out to the left, whatever transit and
		// nextAnim are.
		return AnimationUtils.loadAnimation(getActivity(), enter ? R.anim.push_bottom_in : R.anim.slide_out_to_left);
	}

}
