/*
 * Screen that searches blackboards by keyword and shows the matches in an embedded
 * BaseBoardFragment, acting as that fragment's BoardListDelegate. Requests go out through
 * boardManager.searchBoards with a skip offset and a page size of 25. Results come back on the
 * main thread as BlackBoardPageEvent through EventBus and are added both to the local results list
 * and to the fragment. onCreate registers on EventBus and binds serverListener, and onDestroy
 * undoes both, so events arrive only between those calls. When the end is reported and nothing was
 * collected, a dialog with cancel and filter buttons is shown.
 */
package com.obletix.publicnote.android.activities;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obletix.publicnote.android.BaseActivity;
import com.obletix.publicnote.android.NoteServer.ManagerServiceBinder;
import com.obletix.publicnote.android.NoteServer.Managers.BoardManager;
import com.obletix.publicnote.android.R;
import com.obletix.publicnote.android.entities.IBlackBoard;
import com.obletix.publicnote.android.events.BlackBoardPageEvent;
import com.obletix.publicnote.android.events.CommType;
import com.obletix.publicnote.android.events.NetLinkEvent;
import com.obletix.publicnote.android.events.NetLinkStateEvent;
import com.obletix.publicnote.android.fragments.BaseBoardFragment;
import com.obletix.publicnote.android.widgets.LoadMoreState;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 按关键字搜索黑板
 */
public class SearchBoardActivity extends BaseActivity implements BaseBoardFragment.BoardListDelegate {

    BoardManager boardManager;
    /**
     * Built together with the activity; onCreate binds it if it is not yet connected, and
     * onDestroy unbinds it.
     */
    ManagerServiceBinder serverListener = new SearchServiceCallback(this);

    // 搜索无结果时的对话框
    Dialog filterDialog;
    // 搜索结果列表
    BaseBoardFragment resultFragment;

    /**
     * Restored from the saved state under "keyword". While it is empty, onRefresh, loadMore,
     * canRefresh and canLoadMore send no request.
     */
    String keyword = "";
    EditText searchInput;

    /**
     * Offset for the next page request. search, loadMore and canRefresh reset it to 0, and
     * canLoadMore moves it on by the page size: 0, then 25, then 50.
     */
    private int skip = 0;
    /**
     * Boards received so far. They are handed back to the fragment by loadBoards and checked for
     * emptiness when an END event arrives.
     */
    private List<IBlackBoard> results = new LinkedList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_board);
        if (savedInstanceState != null) {
            // The "" default keeps keyword non-null for the TextUtils.isEmpty checks.
            keyword = savedInstanceState.getString("keyword", "");
        }
        initViews();
        // EventBus rejects a second registration of the same subscriber, so the check comes first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (!serverListener.isConnected()) {
            serverListener.bind(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (TextUtils.isEmpty(keyword)) {
            // Before any keyword exists, the fragment shows empty type 4, the same type
            // updateEmptyState uses when boards are present.
            resultFragment.setEmptyType(4);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saved so that onCreate can restore it and initViews can put it back into the search box.
        outState.putString("keyword", keyword);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed while its window still exists.
        if (filterDialog != null && filterDialog.isShowing()) {
            filterDialog.dismiss();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (serverListener.isConnected()) {
            serverListener.unbind(this);
        }
        super.onDestroy();
    }

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.drawable.ic_cancel);
        toolbar.setNavigationOnClickListener(new SearchBackClickListener(this));

        searchInput = (EditText) findViewById(R.id.et_search_board);
        searchInput.setText(keyword);
        searchInput.setOnEditorActionListener(new SearchBoardEditorActionListener(this));

        FragmentManager fm = getSupportFragmentManager();
        // The fragment is looked up by its class-name tag first, so after recreation the one
        // restored by the FragmentManager is reused and no second one is added.
        resultFragment = (BaseBoardFragment) fm.findFragmentByTag(BaseBoardFragment.class.getSimpleName());
        if (resultFragment == null) {
            // false keeps the fragment's add button hidden on this screen.
            resultFragment = BaseBoardFragment.newInstance(false);
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(R.id.fl_search_board, resultFragment, BaseBoardFragment.class.getSimpleName());
            transaction.commit();
        }
    }

    /**
     * 搜索黑板，从第一页开始
     */
    void search(String key) {
        // An empty key only shows a toast; nothing is reset and no request is made.
        if (TextUtils.isEmpty(key)) {
            showToastById(R.string.sba_empty_key);
            return;
        }
        hideKeyboard();
        // Offset, local results and fragment list are all cleared before the request, so the first
        // page replaces earlier matches instead of being appended to them.
        skip = 0;
        results.clear();
        resultFragment.clearBoards();
        resultFragment.setLoadMoreState(LoadMoreState.NOM);
        resultFragment.setEmptyType(2);
        if (boardManager != null) {
            boardManager.searchBoards(key, skip, 25);
        } else {
            // Without a manager no request is sent from here; only the service binding is started.
            serverListener.bind(this);
        }
    }

    /**
     * 关闭搜索页
     */
    void closeSearch() {
        hideKeyboard();
        finish();
    }

    /**
     * The dialog is built once and then reused; each time only the tip text is filled in again
     * with the current keyword.
     */
    private void showFilterDialog() {
        if (filterDialog == null) {
            filterDialog = new Dialog(this, R.style.Theme_AppCompat_Light_Dialog);
            filterDialog.setContentView(R.layout.dialog_search_board_result);
            filterDialog.findViewById(R.id.btn_search_board_cancel)
                    .setOnClickListener(new SearchBoardCancelClickListener(this));
            filterDialog.findViewById(R.id.btn_search_board_filter)
                    .setOnClickListener(new SearchBoardFilterClickListener(this));
        }
        TextView tips = (TextView) filterDialog.findViewById(R.id.tv_search_board_tips);
        tips.setText(getString(R.string.sba_no_result, keyword));
        filterDialog.show();
    }

    /**
     * SUCCESS and SUCCESS_AND_END add boards, FAIL shows a load error, and END only updates the
     * empty state, opening the dialog if no results were collected. SUCCESS_AND_END and END also
     * set load-more to END. Example: a SUCCESS_AND_END event with 3 boards appends all 3 and then
     * sets LoadMoreState.END.
     */
    public void onEventMainThread(BlackBoardPageEvent event) {
        // The refresh indicator stops for every event, including a null one.
        resultFragment.stopRefreshing();
        if (event != null) {
            boolean endReached = event.commType == CommType.SUCCESS_AND_END || event.commType == CommType.END;
            if (event.commType == CommType.SUCCESS || event.commType == CommType.SUCCESS_AND_END) {
                // A count of 0 clears the earlier results first, so this page replaces them.
                if (event.count == 0) {
                    results.clear();
                    resultFragment.clearBoards();
                }
                results.addAll(event.boards);
                resultFragment.addBoards(event.boards);
                resultFragment.updateEmptyState();
            } else if (event.commType == CommType.FAIL) {
                resultFragment.showLoadError(true);
            } else if (event.commType == CommType.END) {
                resultFragment.updateEmptyState();
                if (results.size() == 0) {
                    showFilterDialog();
                }
            }
            if (endReached) {
                resultFragment.setLoadMoreState(LoadMoreState.END);
            }
        }
    }

    /**
     * Finishes the loading UI, then shows the network-error tip when the state is UN_LINK and the
     * load-error tip otherwise.
     */
    public void onEventMainThread(NetLinkStateEvent event) {
        resultFragment.onLoadFinished();
        if (event != null) {
            resultFragment.showLoadError(event.netLinkEvent != NetLinkEvent.UN_LINK);
        }
    }

    @Override
    public void onRefresh() {
        // Repeats the request at the current skip, not at 0.
        if (boardManager != null && !TextUtils.isEmpty(keyword)) {
            resultFragment.setEmptyType(2);
            boardManager.searchBoards(keyword, skip, 25);
        }
    }

    @Override
    public Collection<? extends IBlackBoard> loadBoards() {
        // Returns the live list itself, so the fragment's reloadBoards copies whatever has been
        // collected at that moment.
        return results;
    }

    @Override
    public void loadMore() {
        if (boardManager != null && !TextUtils.isEmpty(keyword)) {
            // The fragment's reloadBoards calls this when its cache is empty, so it asks for the
            // first page.
            skip = 0;
            boardManager.searchBoards(keyword, skip, 25);
        }
    }

    @Override
    public boolean canRefresh() {
        if (boardManager != null && !TextUtils.isEmpty(keyword)) {
            // Besides answering the question, this sends the first-page request and returns true
            // only when a request went out.
            skip = 0;
            boardManager.searchBoards(keyword, skip, 25);
            return true;
        }
        return false;
    }

    @Override
    public boolean canLoadMore() {
        if (boardManager != null && !TextUtils.isEmpty(keyword)) {
            // skip moves on before the request, so the first load-more asks for skip 25.
            skip += 25;
            boardManager.searchBoards(keyword, skip, 25);
            return true;
        }
        return false;
    }

    /**
     * No-op; BaseBoardFragment calls it before rebuilding its adapter.
     */
    @Override
    public void onLayoutBoards() {

    }

    /**
     * No-op; BaseBoardFragment calls it after updating its empty state.
     */
    @Override
    public void onDataChanged() {

    }
}
