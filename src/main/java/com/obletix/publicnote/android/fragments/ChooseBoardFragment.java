/*
 * Lets the user choose the board to which a prepared note (set through setNoteInfo) is posted, and
 * then submits it. onActivityCreated starts a HandlerThread, registers on EventBus and binds the
 * manager service through ChooseBoardServerListener, which fills the manager fields and calls
 * requestBoards. Loading posts a ServerRequestTask to the worker thread. BoardCountEvent results
 * arrive on the main thread and fill the synchronized boards list that ChooseBoardAdapter
 * displays; load-more uses loadedCount as the offset. Confirming a board sets its id on the note
 * and starts AddBoardOrNoteIntentService. NoteInfoEvent and ImageUploadEvent report the outcome,
 * and failures re-post the board and note as a BoardNoteEvent. onDestroy releases the thread, the
 * binding and the registration.
 */
package com.obletix.publicnote.android.fragments;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v7.app.AlertDialog;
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
import android.widget.TextView;

import com.obletix.publicnote.android.NoteServer.AddBoardOrNoteIntentService;
import com.obletix.publicnote.android.NoteServer.ManagerServiceBinder;
import com.obletix.publicnote.android.NoteServer.Managers.BoardManager;
import com.obletix.publicnote.android.NoteServer.Managers.ImageUploadManager;
import com.obletix.publicnote.android.NoteServer.Managers.LocationManager;
import com.obletix.publicnote.android.NoteServer.Managers.NoteManager;
import com.obletix.publicnote.android.R;
import com.obletix.publicnote.android.activities.AddBoardOrNoteActivity;
import com.obletix.publicnote.android.adapter.BaseLoadMoreAdapter;
import com.obletix.publicnote.android.adapter.ChooseBoardAdapter;
import com.obletix.publicnote.android.entities.IBlackBoard;
import com.obletix.publicnote.android.entities.Image;
import com.obletix.publicnote.android.events.BoardCountEvent;
import com.obletix.publicnote.android.events.CommType;
import com.obletix.publicnote.android.events.ImageUploadEvent;
import com.obletix.publicnote.android.events.LocationFailEvent;
import com.obletix.publicnote.android.events.NetLinkEvent;
import com.obletix.publicnote.android.events.NetLinkStateEvent;
import com.obletix.publicnote.android.events.NoteInfoEvent;
import com.obletix.publicnote.android.restful.outentities.OutLocation;
import com.obletix.publicnote.android.restful.outentities.OutNoteInfo;
import com.obletix.publicnote.android.util.CommonUtils;
import com.obletix.publicnote.android.widgets.EmptyLayout;
import com.obletix.publicnote.android.widgets.LoadMoreState;
import com.obletix.publicnote.android.widgets.RecyclerRefreshLayout;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import de.greenrobot.event.EventBus;

public class ChooseBoardFragment extends StatedFragment {

    /**
     * Created by startWorkerThread and set to null by stopWorkerThread. loadBoardsAsync posts to
     * workerHandler, so it needs the thread to be started first.
     */
    private HandlerThread workerThread;
    private Handler workerHandler;

    /**
     * Set by ChooseBoardServerListener when the service binds and set to null when it unbinds.
     * Code that loads boards checks these for null before using them.
     */
    BoardManager boardManager;
    LocationManager locationManager;
    NoteManager noteManager;
    ImageUploadManager imageManager;

    ManagerServiceBinder serviceCallback = new ChooseBoardServerListener(this);

    /**
     * The same list object is passed to ChooseBoardAdapter through its constructor and
     * setDataList.
     */
    private List<IBlackBoard> boards = Collections.synchronizedList(new LinkedList<IBlackBoard>());
    /**
     * Set from BoardCountEvent for SUCCESS_AND_END or END. While it is true, loadMore shows the
     * END state instead of requesting more boards.
     */
    private boolean reachedEnd = false;

    /**
     * Offset used by loading: requestBoards resets it to 0 for a first load, and loadMore sets it
     * to the current list size.
     */
    int loadedCount = 0;
    OutLocation location;

    EmptyLayout emptyLayout;
    private RecyclerRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private Toolbar toolbar;
    private TextView titleView;

    private ChooseBoardAdapter boardAdapter;

    /**
     * Board used by submitNote for the note's board id, and sent along in BoardNoteEvent on
     * failure.
     */
    IBlackBoard selectedBoard;

    private RecyclerRefreshLayout.OnLoadListener refreshListener = new ChooseBoardLoadMoreListener(this);

    /**
     * Must be set before onActivityCreated; if it is null there, the activity is backed out and
     * nothing is loaded. It is not written to saved state.
     */
    private OutNoteInfo noteInfo;

    public void setNoteInfo(OutNoteInfo noteInfo) {
        this.noteInfo = noteInfo;
    }

    public static ChooseBoardFragment newInstance() {
        return new ChooseBoardFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The worker thread is started before binding because requestBoards may post work at once.
        // If the service is already connected, boards are requested directly; otherwise
        // onServiceBound requests them.
        if (noteInfo == null) {
            getActivity().onBackPressed();
        } else {
            startWorkerThread();
            if(!EventBus.getDefault().isRegistered(this)){
                EventBus.getDefault().register(this);
            }
            if (!serviceCallback.isConnected()) {
                serviceCallback.bind(getActivity());
            } else {
                requestBoards();
            }
        }
    }

    @Override
    protected void onRestoreView() {
        //此处不需要读取参数
    }

    @Override
    protected void onSaveState(Bundle outState) {
        //do nothing
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        //do nothing
    }

    /**
     * Calling this more than once is harmless; a second call reuses the running thread.
     */
    private void startWorkerThread() {
        if (workerThread == null) {
            workerThread = new HandlerThread(ChooseBoardFragment.class.getName());
            workerThread.start();
            workerHandler = new Handler(workerThread.getLooper());
        }
    }

    private void stopWorkerThread() {
        if (workerThread != null) {
            // On API 18 and later, quitSafely still runs messages that are already due before
            // stopping; older versions only have quit, which discards them.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                workerThread.quitSafely();
            } else {
                workerThread.quit();
            }
            workerThread = null;
            workerHandler = null;
        }
    }

    @Override
    public void onDestroy() {
        // The binding is released only when connected, and the EventBus registration only when
        // registered, so destroying a fragment that backed out early is harmless.
        stopWorkerThread();
        if (serviceCallback.isConnected()) {
            serviceCallback.unbind(getActivity());
        }
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_choose_board, container, false);
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        setupToolbar(view);
        refreshLayout = (RecyclerRefreshLayout) view.findViewById(R.id.refresh_layout);
        // Pull-to-refresh is disabled; only load-more through refreshListener triggers paging.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadListener(refreshListener);

        recyclerView = (RecyclerView) view.findViewById(R.id.lv_boards);
        LinearLayoutManager linearLayoutManger = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManger);
        DefaultItemAnimator defaultItemAnimator = new DefaultItemAnimator();
        // A zero change duration turns off the cross-fade animation when an item changes.
        defaultItemAnimator.setChangeDuration(0L);
        recyclerView.setItemAnimator(defaultItemAnimator);

        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity()).color(Color.parseColor("#c4c4c4")).size(1).build());
        refreshAdapter();

        emptyLayout = (EmptyLayout) view.findViewById(R.id.empty_layout);
        emptyLayout.setOnLayoutClickListener(new EmptyRetryListener(this));
    }

    private void setupToolbar(View rootView) {
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_cancel);
        toolbar.setNavigationOnClickListener(new BackClickListener(this));
        titleView = (TextView) toolbar.findViewById(R.id.tv_center_title);
        titleView.setText(R.string.bna_btn_chooseboard);
    }

    /**
     * If boards are already in the list, they are only shown again. Otherwise a first load from
     * offset 0 starts, and only once both managers are bound.
     */
    final void requestBoards() {
        if (boards != null && boards.size() != 0) {
            refreshIfVisible();
        } else if (boardManager != null && locationManager != null) {
            loadedCount = 0;
            location = fetchLocation();
            emptyLayout.setEmptyType(2);
            loadBoardsAsync();
        }
    }

    /**
     * Needs workerHandler to be non-null, meaning startWorkerThread has already run in
     * onActivityCreated.
     */
    final void loadBoardsAsync() {
        workerHandler.post(new ServerRequestTask(this));
    }

    private void postLinkEvent(String event) {
        NetLinkEvent netLinkEvent = CommonUtils.isNetworkAvailable(getActivity()) ? NetLinkEvent.LINK
                : NetLinkEvent.UN_LINK;
        EventBus.getDefault().post(new NetLinkStateEvent(netLinkEvent, event));
    }

    @Override
    public void onDestroyView() {
        resetState();
        super.onDestroyView();
    }

    /**
     * Clearing the list when the view is destroyed means a recreated view will reload from scratch
     * in requestBoards.
     */
    private void resetState() {
        reachedEnd = false;
        releaseAdapter();
        boards.clear();
        stopRefreshing();
        emptyLayout.setEmptyType(4);
    }

    /**
     * UN_LINK leads to the network error text; any other link state leads to the load error text.
     */
    @Override
    public void onEventMainThread(NetLinkStateEvent event) {
        stopRefreshing();
        if (event != null) {
            showLoadError(event.netLinkEvent != NetLinkEvent.UN_LINK);
        }
    }

    private void refreshAdapter() {
        if (recyclerView != null) {
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if (adapter != null && adapter instanceof ChooseBoardAdapter) {
                boardAdapter = (ChooseBoardAdapter) adapter;
                boardAdapter.setDataList(boards);
                recyclerView.swapAdapter(adapter, false);
            } else {
                boardAdapter = new ChooseBoardAdapter(boards);
                boardAdapter.setOnItemClickListener(boardItemListener);
                refreshLayout.setAdapter(boardAdapter);
                recyclerView.setAdapter(boardAdapter);
            }
        }
    }

    /**
     * isPaused from the base fragment makes this skip adapter and empty-layout updates while the
     * fragment is paused.
     */
    private void refreshIfVisible() {
        if (!isPaused) {
            refreshAdapter();
            updateEmptyState();
        }
    }

    /**
     * Empty layout type 4 is used when boards exist and type 5 when the list is empty.
     */
    public void updateEmptyState() {
        if (boards.size() > 0) {
            emptyLayout.setEmptyType(4);
        } else {
            emptyLayout.setEmptyType(5);
        }
    }

    /**
     * Example: with 20 boards loaded and reachedEnd false, loadedCount becomes 20 and the next
     * page is requested. Without a bound board manager, the load state just returns to NOM.
     */
    final void loadMore() {
        if (boardManager == null) {
            setLoadState(LoadMoreState.NOM);
        } else if (reachedEnd) {
            setLoadState(LoadMoreState.END);
        } else {
            loadedCount = boards == null ? 0 : boards.size();
            loadBoardsAsync();
        }
    }

    private void stopRefreshing() {
        stopRefreshSpinner();
        setLoadState(LoadMoreState.NOM);
    }

    private void stopRefreshSpinner() {
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    private void setLoadState(LoadMoreState loadMoreState) {
        if (refreshLayout != null) {
            refreshLayout.setLoadMoreState(loadMoreState);
        }
    }

    public void onEventMainThread(final BoardCountEvent event) {
        stopRefreshSpinner();
        if (event != null) {
            reachedEnd = event.commType == CommType.SUCCESS_AND_END
                    || event.commType == CommType.END;

            if (event.commType == CommType.SUCCESS || event.commType == CommType.SUCCESS_AND_END) {
                // A count of 0 clears both the adapter and the list before adding, so the new
                // boards replace the old ones instead of being appended.
                if (event.count == 0) {
                    boardAdapter.clear();
                    boards.clear();
                }
                addBoards(event.boards);
                updateEmptyState();
            } else if (event.commType == CommType.FAIL) {
                showLoadError(true);
            } else if (event.commType == CommType.END) {
                updateEmptyState();
            }
            if (reachedEnd) {
                setLoadState(LoadMoreState.END);
            }
        }
    }

    /**
     * When an adapter exists and boards are already shown, each board is inserted at the end
     * through the adapter, one at a time. Otherwise the whole batch is added to the list and the
     * adapter is refreshed.
     */
    public void addBoards(List<? extends IBlackBoard> boards) {
        if (boards != null) {
            if (boardAdapter != null && this.boards.size() != 0) {
                for (IBlackBoard board : boards) {
                    boardAdapter.insert(board, boardAdapter.getDataCount());
                }
            } else {
                this.boards.addAll(boards);
                refreshIfVisible();
            }
        }
    }

    /**
     * When boards are already shown, they stay visible and a toast reports the error. With an
     * empty list, the empty layout switches to type 1 instead.
     */
    private void showLoadError(boolean loadError) {
        boolean loaded = this.boards.size() > 0;
        int tip = loadError ? R.string.tip_load_error : R.string.tip_network_error;
        if (loaded) {
            emptyLayout.setEmptyType(4);
            showToastById(tip);
        } else {
            emptyLayout.setEmptyType(1);
        }
    }

    /**
     * The adapter is cleared only when the fragment is not paused.
     */
    private void releaseAdapter() {
        if (!isPaused && boardAdapter != null) {
            boardAdapter.clear();
        }
    }

    private BaseLoadMoreAdapter.OnItemClickListener boardItemListener = new BoardItemClickListener(this);

    private boolean locationErrorShown = false;
    /**
     * locationErrorShown limits the location failure toast to one per fragment instance. Event
     * values not handled here leave tip empty, and no toast is shown.
     */
    public void onEventMainThread(LocationFailEvent event) {
        if (event != null) {
            String tip = "";
            if (event == LocationFailEvent.BD_MIN_VALUE_EXCEPTION) {
                tip = "定位失败";
            } else if (event == LocationFailEvent.BD_FORBID) {
                tip = "定位失败，是否禁止了百度定位";
            } else if (event == LocationFailEvent.DEFAULT_GPS) {
                tip = "定位失败，使用默认GPS";
            } else if (event == LocationFailEvent.NON_DEFAULT_GPS) {
                tip = "定位失败，且没有默认GPS";
            } else if (event == LocationFailEvent.NULL) {
                tip = "定位失败";
            }
            if (!locationErrorShown && !"".equals(tip)) {
                locationErrorShown = true;
                showToast(tip);
            }
        }
    }

    /**
     * The generic tip is used when the board name is empty; otherwise the tip is formatted with
     * the trimmed name.
     */
    void showConfirmDialog(IBlackBoard blackBoard) {
        if (blackBoard != null) {
            String name = blackBoard.getName();

            String message = getString(R.string.cbbn_choose_board_tips_nom);

            message = TextUtils.isEmpty(name) ? message : getString(R.string.cbbn_choose_board_tips, new Object[]{name.trim()});

            new AlertDialog.Builder(getActivity())
                    .setMessage(message)
                    .setPositiveButton(R.string.ok, new ConfirmDialogClickListener(this))
                    .setNegativeButton(R.string.cancel, null)
                    .create().show();
        }
    }

    /**
     * Sets the chosen board's id on the note, shows a blocking dialog and starts the add-note
     * service. The dialog is dismissed by the NoteInfoEvent or ImageUploadEvent handler.
     */
    final void submitNote() {
        if (noteInfo == null) {
            getActivity().onBackPressed();
        } else if (selectedBoard != null) {
            noteInfo.setBoardId(selectedBoard.getBoardId());
            showBlockDialog("", true);
            AddBoardOrNoteIntentService.startAddNote(getActivity(), noteInfo);
        }
    }

    public void onEventMainThread(NoteInfoEvent event) {
        dismissBlockDialog();
        if (event != null) {
            // Success is broadcast as ADD_NOTE_SUCCESS. Any other result shows a failure toast and
            // posts the board and note as a BoardNoteEvent.
            if (event.commType == CommType.SUCCESS) {
                EventBus.getDefault().post(AddBoardOrNoteActivity.AddType.ADD_NOTE_SUCCESS);
            } else {
                showCustomToastById(R.string.cbbn_add_note_fail);
                EventBus.getDefault().post(new BoardNoteEvent(selectedBoard, noteInfo));
            }
        }
    }

    /**
     * Reacts only to failed uploads. For each selected picture whose local path is a key in
     * event.images, the URL, width and height are copied from the returned image. For example,
     * with two pictures and one key, only that one picture is updated before the BoardNoteEvent is
     * posted.
     */
    public void onEventMainThread(ImageUploadEvent event) {
        if (event != null && event.commType != CommType.SUCCESS && noteInfo != null) {
            HashMap<String, Image> newImages = event.images;
            if (newImages != null) {
                ArrayList<Image> images = noteInfo.getSelectedPics();
                for (Image image : images) {
                    if (newImages.containsKey(image.getLocalPath())) {
                        Image newImage = newImages.get(image.getLocalPath());
                        image.setUrl(newImage.getUrl());
                        image.setWidth(newImage.getWidth());
                        image.setHeight(newImage.getHeight());
                    }
                }
                noteInfo.setSelectedPics(images);
            }
            dismissBlockDialog();
            showCustomToastById(R.string.cbbn_upload_pic_fail);
            EventBus.getDefault().post(new BoardNoteEvent(selectedBoard, noteInfo));
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        return AnimationUtils.loadAnimation(getActivity(),
                enter ? R.anim.push_bottom_in : R.anim.slide_out_to_left);
    }

    /**
     * Returns null when the location manager is not bound or has no location. In the second case,
     * if the network is also down, it posts an UN_LINK event, which shows the network error.
     */
    final OutLocation fetchLocation() {
        OutLocation location = null;
        if (locationManager != null) {
            location = locationManager.getLocation();
            if (location == null) {
                if (!CommonUtils.isNetworkAvailable(getActivity())) {
                    EventBus.getDefault().post(new NetLinkStateEvent(NetLinkEvent.UN_LINK, ""));
                }
            }
        }
        return location;
    }

    /**
     * Carries the selected board and the note to EventBus subscribers when adding the note or
     * uploading its images fails.
     */
    public static class BoardNoteEvent {
        public final IBlackBoard board;
        public final OutNoteInfo noteInfo;

        public BoardNoteEvent(IBlackBoard blackBoard, OutNoteInfo outNoteInfo) {
            board = blackBoard;
            noteInfo = outNoteInfo;
        }
    }
}
