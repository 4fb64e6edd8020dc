/*
 * Shows the boards created by one user in a pull-to-refresh list, or an empty placeholder when
 * there are none. userId comes from the arguments on first creation and from saved state
 * afterwards. onResume registers for events and either binds the service or, if already bound,
 * calls loadBoards; PersonalBoardServerListener sets userManager and calls loadBoards once binding
 * completes. Requests go through userManager.requestCreatedBoards, and results arrive as
 * BoardListRefreshEvent on the main thread, which switches between list and placeholder and stops
 * the spinner. Events are received only while the fragment is resumed.
 */
package com.obletix.publicnote.android.fragments;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obletix.publicnote.android.BaseFragment;
import com.obletix.publicnote.android.NoteServer.Managers.UserManager;
import com.obletix.publicnote.android.NoteServer.ManagerServiceBinder;
import com.obletix.publicnote.android.R;
import com.obletix.publicnote.android.adapter.BaseBoardAdapter;
import com.obletix.publicnote.android.entities.IBlackBoard;
import com.obletix.publicnote.android.events.BoardListRefreshEvent;
import com.obletix.publicnote.android.widgets.EmptyLayout;
import com.obletix.publicnote.android.widgets.LoadMoreState;
import com.obletix.publicnote.android.widgets.RecyclerRefreshLayout;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.List;

import de.greenrobot.event.EventBus;

public class PersonalBoardFragment extends BaseFragment {
    private RecyclerRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private NestedScrollView nestedScrollView;
    private EmptyLayout emptyLayout;

    private BaseBoardAdapter adapter;


    private String userId;
    UserManager userManager;
    /**
     * Bound in onResume but unbound only in onDestroy, so it stays connected across pauses and
     * later resumes go straight to loadBoards.
     */
    ManagerServiceBinder serverListener = new PersonalBoardServerListener(this);

    /**
     * PersonalBoardItemListener indexes this list by adapter position, so it has to be the same
     * list the adapter is showing.
     */
    List<IBlackBoard> boardList;

    public static PersonalBoardFragment newInstance(String userid) {
        PersonalBoardFragment fragment = new PersonalBoardFragment();
        Bundle args = new Bundle();
        args.putString("userid",userid);
        fragment.setArguments(args);
        return fragment;
    }

    public PersonalBoardFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On first creation the argument is used; after recreation the value saved in
        // onSaveInstanceState takes over.
        if (getArguments() != null && savedInstanceState == null) {
            userId = getArguments().getString("userid");
        }

        if (savedInstanceState != null) {
            userId = savedInstanceState.getString("userid");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        if (!serverListener.isConnected())
            serverListener.bind(getActivity());
        else loadBoards();
    }

    @Override
    public void onPause() {
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);

        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (serverListener.isConnected())
            serverListener.unbind(getActivity());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("userid", userId);
    }

    /**
     * The layout is inflated here directly, so the createView and initViews hooks below are left
     * empty.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_personal_board, container, false);
        refreshLayout = (RecyclerRefreshLayout) rootView.findViewById(R.id.personal_board_refreshlayout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        emptyLayout = (EmptyLayout) rootView.findViewById(R.id.empty_layout);
        nestedScrollView = (NestedScrollView) rootView.findViewById(R.id.empty_scrollview);
        return rootView;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.setHasFixedSize(true);
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        // A zero change duration makes changed items redraw without a cross-fade when the data is
        // replaced.
        itemAnimator.setChangeDuration(0L);
        recyclerView.setItemAnimator(itemAnimator);
        // The decoration draws a transparent 20-pixel divider, which leaves a gap between rows.
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                .color(0)
                .size(20)
                .build());
    }

    public RecyclerRefreshLayout getRefreshLayout() {
        return refreshLayout;
    }

    /**
     * Requests boards only when none are loaded yet, so resuming with a list keeps it. userManager
     * must already be set, which holds for both callers. The refresh listener is attached again on
     * every call.
     */
    final void loadBoards() {
        if (boardList == null || boardList.size() == 0) {
            userManager.requestCreatedBoards(userId);
        }
        refreshLayout.setOnRefreshListener(new PersonalBoardRefreshListener(this));
    }

    /**
     * Returns whether a request was sent; without a bound manager nothing is requested and false
     * is returned.
     */
    public boolean refreshBoards()    {


        boolean result = false;
        if (userManager != null){
            userManager.requestCreatedBoards(userId);
            result = true;
        }

        return result;
    }

    public void stopRefreshing() {
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    public void onEventMainThread(BoardListRefreshEvent event) {

        // For an empty result, placeholder type 3 is shown inside the scroll view and boardList
        // keeps its earlier contents.
        if (event.boards.size() == 0) {//未发布版块
            emptyLayout.setEmptyType(3);
            nestedScrollView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            stopRefreshing();

        } else {

            nestedScrollView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

            // The first non-empty result creates the adapter and attaches it to both the refresh
            // layout and the list. Later results replace its data and swap it back with false, so
            // existing item views are not removed first. Either way, load-more is set to END and
            // the spinner is stopped.
            if (boardList == null  && adapter == null && !(adapter instanceof BaseBoardAdapter)) {
                boardList = (List<IBlackBoard>) event.boards;
                adapter = new BaseBoardAdapter(boardList);
                adapter.setOnItemClickListener(new PersonalBoardItemListener(this));
                refreshLayout.setAdapter(adapter);
                recyclerView.setAdapter(adapter);
                refreshLayout.setLoadMoreState(LoadMoreState.END);
                stopRefreshing();
            } else {//可能多次拉取版块列表或者刷新
                boardList = (List<IBlackBoard>) event.boards;
                adapter.setDataList(boardList);
                recyclerView.swapAdapter(adapter, false);
                refreshLayout.setLoadMoreState(LoadMoreState.END);
                stopRefreshing();
            }
        }

    }

    /**
     * Shows the text in a full-width popup under the anchor. It is focusable and touchable
     * outside, and its transparent background drawable lets outside touches dismiss it.
     */
    void showPopup(View v, String popupStr) {
        View popupView = View.inflate(getActivity(), R.layout.viewitem_textview,
                null);

        TextView tv = (TextView) popupView.findViewById(R.id.tv_comm_textview);
        tv.setText(popupStr);
        //设定popupWindow的各项参数
        final PopupWindow popupWindow = new PopupWindow(popupView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(R.style.toast_anim_scale);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.update();
        popupWindow.showAsDropDown(v);
    }

}
