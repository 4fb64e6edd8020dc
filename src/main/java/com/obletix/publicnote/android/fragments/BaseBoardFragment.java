/*
 * List of blackboards in a RecyclerView inside a pull-to-refresh layout, with data supplied by a
 * BoardListDelegate: the parent fragment if there is one, otherwise the host activity. The
 * delegate serves cached boards through loadBoards and starts requests through onRefresh,
 * loadMore, canRefresh and canLoadMore. The host pushes results back with addBoards and
 * clearBoards and sets the loading and empty states. The local boards list is what the adapter is
 * built on, and its size decides which numbered state the EmptyLayout shows. Whether the add
 * button is visible comes from the newInstance argument and is kept in saved state.
 */
package com.obletix.publicnote.android.fragments;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obletix.publicnote.android.R;
import com.obletix.publicnote.android.activities.BaseNotesOnBoardActivity;
import com.obletix.publicnote.android.adapter.BaseBoardAdapter;
import com.obletix.publicnote.android.entities.IBlackBoard;
import com.obletix.publicnote.android.widgets.EmptyLayout;
import com.obletix.publicnote.android.widgets.LoadMoreState;
import com.obletix.publicnote.android.widgets.RecyclerRefreshLayout;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

/**
 * 黑板列表，由父fragment(BoardListDelegate)提供数据
 */
public class BaseBoardFragment extends StatedFragment {

    protected RecyclerView recyclerView;
    private EmptyLayout emptyLayout;
    private FloatingActionButton addButton;
    protected RecyclerRefreshLayout refreshLayout;

    /**
     * Backing list given to the adapter in setupAdapter. Its size picks the empty state and
     * whether addBoards inserts through the adapter or rebuilds the views.
     */
    private List<IBlackBoard> boards = new LinkedList<>();
    private BaseBoardAdapter adapter;
    /**
     * Set in onAttach and cleared in onDetach, so the methods that call it must run only while the
     * fragment is attached.
     */
    BoardListDelegate delegate;

    // 是否显示添加按钮
    private boolean addFloatBtnVisible = false;

    /**
     * @param showAddFloatBtn 是否显示“+”按钮
     * @return BaseBoardFragment
     */
    public static BaseBoardFragment newInstance(boolean showAddFloatBtn) {
        BaseBoardFragment fragment = new BaseBoardFragment();
        Bundle args = new Bundle();
        // The same "showAddFloatBtn" key is used in saved state by onSaveState and onRestoreState.
        args.putBoolean("showAddFloatBtn", showAddFloatBtn);
        fragment.setArguments(args);
        return fragment;
    }

    public interface BoardListDelegate {
        void onRefresh();

        Collection<? extends IBlackBoard> loadBoards();

        void loadMore();

        boolean canRefresh();

        boolean canLoadMore();

        void onLayoutBoards();

        void onDataChanged();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // A parent fragment takes precedence over the activity. If the chosen one does not
        // implement the interface, the cast failure is rethrown as IllegalArgumentException.
        final Fragment parent = getParentFragment();
        try {
            if (parent != null) {
                delegate = (BoardListDelegate) parent;
            } else {
                delegate = (BoardListDelegate) activity;
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("You must made sure the parentFragment implemented Delegate.");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        delegate = null;
    }

    @Override
    protected void onRestoreView() {
        // The creation argument is read again so the flag is set before the view is used.
        if (getArguments() != null) {
            addFloatBtnVisible = getArguments().getBoolean("showAddFloatBtn");
        }
    }

    @Override
    protected void onSaveState(Bundle outState) {
        outState.putBoolean("showAddFloatBtn", addFloatBtnVisible);
    }

    @Override
    protected void onRestoreState(Bundle savedState) {
        // setAddButtonVisible tolerates a button that is not yet inflated and just stores the
        // flag.
        setAddButtonVisible(savedState.getBoolean("showAddFloatBtn"));
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_base_board, container, false);
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        refreshLayout = (RecyclerRefreshLayout) view.findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.toolbar_bg);
        refreshLayout.setOnRefreshListener(new BoardRefreshListener(this));
        refreshLayout.setOnLoadListener(new BoardLoadMoreRefreshListener(this));

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        final DefaultItemAnimator animator = new DefaultItemAnimator();
        // A zero change duration keeps items from fading when they are updated in place.
        animator.setChangeDuration(0L);
        recyclerView.setItemAnimator(animator);
        // Transparent 20-pixel gaps separate the items instead of visible lines.
        recyclerView.addItemDecoration(
                new com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration.Builder(getActivity())
                        .color(0)
                        .size(20)
                        .build());

        setupAdapter();

        emptyLayout = (EmptyLayout) view.findViewById(R.id.empty_layout);
        emptyLayout.setOnLayoutClickListener(new BoardEmptyClickListener(this));

        addButton = (FloatingActionButton) view.findViewById(R.id.fab_add_btn);
        addButton.setOnClickListener(new BoardCreateClickListener(this));

        // On a fresh creation the argument decides visibility; otherwise the current flag value is
        // kept.
        if (savedInstanceState == null && getArguments() != null) {
            addFloatBtnVisible = getArguments().getBoolean("showAddFloatBtn");
        }
        addButton.setVisibility(addFloatBtnVisible ? View.VISIBLE : View.GONE);
    }

    public void setAddButtonVisible(boolean showAddFloatBtn) {
        addFloatBtnVisible = showAddFloatBtn;
        if (addButton != null) {
            addButton.setVisibility(addFloatBtnVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 从父fragment的缓存中加载黑板，缓存为空时向服务器请求
     */
    public void reloadBoards() {
        // The list is replaced with the delegate's cache. If that leaves it empty, the layout
        // shows type 2 and the delegate is asked to load; otherwise the views are rebuilt.
        clearBoards();
        Collection<? extends IBlackBoard> cached = delegate.loadBoards();
        if (cached != null) {
            boards.addAll(cached);
        }

        if (boards.size() == 0) {
            emptyLayout.setEmptyType(2);
            delegate.loadMore();
        } else {
            updateViews();
        }
    }

    public void release() {
        stopRefreshing();
        clearBoards();
    }

    public void setEmptyType(int type) {
        emptyLayout.setEmptyType(type);
    }

    public void clearBoards() {
        if (adapter != null) {
            adapter.clear();
        }
        boards.clear();
    }

    public void addBoards(List<? extends IBlackBoard> newBoards) {
        // A null list is ignored.
        if (newBoards == null) return;

        // With an adapter and boards already shown, new boards are inserted at the adapter's end.
        // Otherwise they go into the backing list and updateViews rebuilds the adapter and the
        // empty state.
        if (adapter != null && boards.size() != 0) {
            adapter.insertAll(newBoards, adapter.getDataCount());
        } else {
            boards.addAll(newBoards);
            updateViews();
        }
    }

    public void showLoadError(boolean error) {
        // With boards on screen the list stays, and a toast shows the load-error tip if error is
        // true or the network-error tip if not. With no boards, the layout switches to type 1.
        boolean hasData = boards.size() > 0;
        int tipId = error ? R.string.tip_load_error : R.string.tip_network_error;

        if (hasData) {
            emptyLayout.setEmptyType(4);
            showToastById(tipId);
        } else {
            emptyLayout.setEmptyType(1);
        }
    }

    public void updateEmptyState() {
        // Type 4 when any board is held, type 5 when none is.
        if (boards.size() > 0) {
            emptyLayout.setEmptyType(4);
        } else {
            emptyLayout.setEmptyType(5);
        }
    }

    public void scrollToPosition(int position) {
        if (refreshLayout != null) {
            refreshLayout.scrollToPosition(position);
        }
    }

    /**
     * 空白页点击：重新加载
     */
    public void reload() {
        // Shows type 2 while the delegate's onRefresh sends a new request.
        emptyLayout.setEmptyType(2);
        delegate.onRefresh();
    }

    private void setupAdapter() {
        if (recyclerView == null) {
            return;
        }

        RecyclerView.Adapter current = recyclerView.getAdapter();
        // A new adapter over this list is created and given to both the refresh layout and the
        // RecyclerView. An existing BaseBoardAdapter is instead pointed at this list and swapped
        // in without recycling its current views.
        if (current == null || !(current instanceof BaseBoardAdapter)) {
            adapter = new BaseBoardAdapter(boards);
            adapter.setOnItemClickListener(new BaseBoardItemClickListener(this));

            refreshLayout.setAdapter(adapter);
            recyclerView.setAdapter(adapter);
        } else {
            adapter = (BaseBoardAdapter) current;
            adapter.setDataList(boards);
            recyclerView.swapAdapter(adapter, false);
        }
    }

    private void updateViews() {
        // While paused nothing is rebuilt; isPaused comes from the superclass.
        if (isPaused) return;

        // The delegate is told before the adapter is set up and again after the empty state is
        // updated, so it can act on both sides of the rebuild.
        delegate.onLayoutBoards();

        setupAdapter();

        updateEmptyState();

        delegate.onDataChanged();
    }

    public boolean canRefresh() {
        return delegate.canRefresh();
    }

    public boolean canLoadMore() {
        return delegate.canLoadMore();
    }

    public void onLoadFinished() {
        // Ends the pull indicator and resets load-more to NOM, so a later load-more can start
        // again.
        stopRefreshing();
        setLoadMoreState(LoadMoreState.NOM);
    }

    public void stopRefreshing() {
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    public void setLoadMoreState(LoadMoreState state) {
        if (refreshLayout != null) {
            refreshLayout.setLoadMoreState(state);
        }
    }

    /**
     * 显示黑板完整地址
     */
    void showBoardAddress(View v, String addr) {
        View popupView = View.inflate(getActivity(), R.layout.viewitem_textview, null);

        TextView tv = (TextView) popupView.findViewById(R.id.tv_comm_textview);
        tv.setText(addr);
        // The popup is focusable and touchable outside, and it gets a transparent background
        // drawable, so a touch outside it dismisses it.
        final PopupWindow popupWindow = new PopupWindow(popupView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(R.style.toast_anim_scale);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.update();
        popupWindow.showAsDropDown(v);
    }

    void openBoard(IBlackBoard board) {
        Bundle args = new Bundle();
        // BaseNotesOnBoardActivity receives the board under BOARD_KEY.
        args.putSerializable("BOARD_KEY", board);
        openActivity(BaseNotesOnBoardActivity.class, args);
    }
}
