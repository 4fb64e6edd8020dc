package com.obletix.publicnote.android.fragments;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obletix.publicnote.android.NoteServer.ManagerServiceBinder;
import com.obletix.publicnote.android.NoteServer.Managers.BoardManager;
import com.obletix.publicnote.android.NoteServer.Managers.UserManager;
import com.obletix.publicnote.android.R;
import com.obletix.publicnote.android.activities.MyBoardsActivity;
import com.obletix.publicnote.android.entities.IBlackBoard;
import com.obletix.publicnote.android.events.BoardListEvent;
import com.obletix.publicnote.android.events.BoardListRefreshEvent;
import com.obletix.publicnote.android.events.CommType;
import com.obletix.publicnote.android.events.NetLinkEvent;
import com.obletix.publicnote.android.events.NetLinkStateEvent;
import com.obletix.publicnote.android.utils.AppPreferences;
import com.obletix.publicnote.android.widgets.LoadMoreState;

import java.util.Collection;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 我创建的黑板 / 我收藏的黑板
 */
public class ExtractBoardFragment extends StatedFragment implements BaseBoardFragment.BoardListDelegate {

    UserManager userManager;
    BoardManager boardManager;

    ManagerServiceBinder serverListener = new ExtractBoardServerListener(this);

    private String accountKey;
    private MyBoardsActivity.BoardType boardType = MyBoardsActivity.BoardType.created;
    private MyBoardsActivity.ExtractEvent extractEvent = MyBoardsActivity.ExtractEvent.board_nom;
    private BaseBoardFragment boardFragment;

    public static ExtractBoardFragment newInstance(MyBoardsActivity.BoardType type, MyBoardsActivity.ExtractEvent event) {
        ExtractBoardFragment extractBoardFragment = new ExtractBoardFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("EXTRACT_BOARD_TYPE", type);
        bundle.putSerializable("EXTRACT_BOARD_EVENT", event);
        extractBoardFragment.setArguments(bundle);
        return extractBoardFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBoardFragment();
    }

    private void initBoardFragment() {
        FragmentManager fm = getChildFragmentManager();
        // Reuses the child fragment found by tag after recreation so a second one is not added.
        // The add button is always hidden here.
        boardFragment = (BaseBoardFragment) fm.findFragmentByTag(BaseBoardFragment.class.getSimpleName());
        if (boardFragment == null) {
            boardFragment = BaseBoardFragment.newInstance(false);
        } else {
            boardFragment.setAddButtonVisible(false);
        }
        // Added when new, or reattached when detached. Otherwise it is left alone.
        if (!boardFragment.isAdded()) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.fragment_extract_board_container, boardFragment, BaseBoardFragment.class.getSimpleName());
            ft.commit();
        } else if (boardFragment.isDetached()) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.attach(boardFragment);
            ft.commit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Guarded because onResume runs on every return to the screen.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Re-read on each resume so requests and caching use the current account.
        accountKey = AppPreferences.getInstance().getAccountKey();
        // The first resume binds the service. Later resumes refresh straight away.
        if (!serverListener.isConnected()) {
            serverListener.bind(getActivity());
        } else {
            refreshBoards();
        }
    }

    @Override
    public void onPause() {
        // 只在可见时接收，避免收到其他用户的黑板列表
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (serverListener.isConnected()) {
            serverListener.unbind(getActivity());
        }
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
        return inflater.inflate(R.layout.fragment_extract_board_container, container, false);
    }

    @Override
    protected void onRestoreView() {
        if (getArguments() != null) {
            boardType = (MyBoardsActivity.BoardType) getArguments().getSerializable("EXTRACT_BOARD_TYPE");
            extractEvent = (MyBoardsActivity.ExtractEvent) getArguments().getSerializable("EXTRACT_BOARD_EVENT");
        }
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {

    }

    /**
     * 先显示本地缓存，缓存为空或有新增/删除时向服务器请求
     */
    final void refreshBoards() {
        // Does nothing until userManager is set.
        if (userManager == null) return;
        // board_nom shows the cache, which fetches if empty. Any other event skips the cache and
        // asks the server.
        if (extractEvent == MyBoardsActivity.ExtractEvent.board_nom) {
            boardFragment.reloadBoards();
        } else {
            boardFragment.setEmptyType(2);
            requestBoards();
        }
    }

    private void requestBoards() {
        if (boardType == MyBoardsActivity.BoardType.collected) {
            userManager.requestCollectedBoards(accountKey);
        } else {
            userManager.requestCreatedBoards(accountKey);
        }
    }

    // 我创建的黑板
    public void onEventMainThread(BoardListRefreshEvent event) {
        // Every instance receives both event types and handles only the one matching its board
        // type. The cache is only written on SUCCESS.
        if (boardType == MyBoardsActivity.BoardType.created && event != null) {
            showBoards(event.commType, event.boards);
            if (event.commType == CommType.SUCCESS && boardManager != null) {
                boardManager.cacheCreatedBoards(accountKey, event.boards);
            }
        }
    }

    // 我收藏的黑板
    public void onEventMainThread(BoardListEvent event) {
        if (boardType == MyBoardsActivity.BoardType.collected && event != null) {
            showBoards(event.commType, event.boards);
            if (event.commType == CommType.SUCCESS && boardManager != null) {
                boardManager.cacheCollectedBoards(accountKey, event.boards);
            }
        }
    }

    /**
     * Success replaces the whole list, FAIL shows the load error, and any other result keeps the
     * list. Load more always ends because these lists are not paged.
     */
    private void showBoards(CommType commType, List<? extends IBlackBoard> boards) {
        boardFragment.stopRefreshing();
        if (commType == CommType.SUCCESS || commType == CommType.SUCCESS_AND_END) {
            boardFragment.clearBoards();
            boardFragment.addBoards(boards);
            boardFragment.updateEmptyState();
        } else if (commType == CommType.FAIL) {
            boardFragment.showLoadError(true);
        } else {
            boardFragment.updateEmptyState();
        }
        boardFragment.setLoadMoreState(LoadMoreState.END);
    }

    @Override
    public void onEventMainThread(NetLinkStateEvent event) {
        boardFragment.onLoadFinished();
        if (event != null) {
            // A live link gives the load-error tip. UN_LINK gives the network-error tip.
            boolean hasNet = event.netLinkEvent != NetLinkEvent.UN_LINK;
            boardFragment.showLoadError(hasNet);
        }
    }

    @Override
    public void onRefresh() {
        if (userManager != null) {
            boardFragment.setEmptyType(2);
            requestBoards();
        }
    }

    @Override
    public Collection<? extends IBlackBoard> loadBoards() {
        // Returns null before the service is bound. reloadBoards then treats this as empty.
        if (userManager == null) return null;
        return boardType == MyBoardsActivity.BoardType.collected
                ? userManager.getCollectedBoards(accountKey)
                : userManager.getCreatedBoards(accountKey);
    }

    @Override
    public void loadMore() {
        if (userManager != null) {
            boardFragment.setEmptyType(2);
            requestBoards();
        }
    }

    @Override
    public boolean canRefresh() {
        // Starts a request as a side effect and returns true whenever userManager is set.
        if (userManager == null) return false;
        requestBoards();
        return true;
    }

    @Override
    public boolean canLoadMore() {
        // These lists are fetched whole, so load more never applies.
        return false;
    }

    @Override
    public void onLayoutBoards() {

    }

    @Override
    public void onDataChanged() {

    }
}
