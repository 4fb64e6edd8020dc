/*
 * Shows the notes of one board, given either as a whole board or only as a board id that is then
 * fetched. A BaseNoteFragment child draws the list, and this fragment acts as its
 * NoteListDelegate, so refresh, paging, praise and attention requests come back here and go on to
 * noteManager or boardManager. Results arrive as EventBus events handled on the main thread, and
 * these update the list, the title, the creator line and the collect/remove menu items. board,
 * boardId and the paging offset skip are shared by all these paths and are kept in the saved
 * state. boardManager and noteManager are never assigned in this class, and onResume binds
 * serverListener when it is not yet connected.
 */
package com.obletix.publicnote.android.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.obletix.publicnote.android.NoteServer.ManagerServiceBinder;
import com.obletix.publicnote.android.NoteServer.Managers.BoardManager;
import com.obletix.publicnote.android.NoteServer.Managers.NoteManager;
import com.obletix.publicnote.android.R;
import com.obletix.publicnote.android.activities.AddBoardOrNoteActivity;
import com.obletix.publicnote.android.activities.PersonalInfoActivity;
import com.obletix.publicnote.android.dao.entities.UserCollectedBoard;
import com.obletix.publicnote.android.dao.entities.UserCreatedBoard;
import com.obletix.publicnote.android.entities.BoardEventType;
import com.obletix.publicnote.android.entities.IBlackBoard;
import com.obletix.publicnote.android.entities.INote;
import com.obletix.publicnote.android.entities.NoteEventType;
import com.obletix.publicnote.android.events.BoardEvent;
import com.obletix.publicnote.android.events.BoardLoadedEvent;
import com.obletix.publicnote.android.events.CommType;
import com.obletix.publicnote.android.events.InNotePageEvent;
import com.obletix.publicnote.android.events.LocationFailEvent;
import com.obletix.publicnote.android.events.NetLinkEvent;
import com.obletix.publicnote.android.events.NetLinkStateEvent;
import com.obletix.publicnote.android.events.NoteActionEvent;
import com.obletix.publicnote.android.events.NoteEventResult;
import com.obletix.publicnote.android.restful.outentities.OutKeyValue;
import com.obletix.publicnote.android.utils.AppPreferences;
import com.obletix.publicnote.android.widgets.LoadMoreState;

import java.util.Collection;

import de.greenrobot.event.EventBus;

public class BoardNotesFragment extends StatedFragment implements View.OnClickListener,
        BaseNoteFragment.NoteListDelegate {

    /**
     * Every use of this field in this class is guarded by a null check.
     */
    BoardManager boardManager;
    /**
     * The delegate methods below forward note loading, note queries and note events to this
     * manager.
     */
    NoteManager noteManager;

    private TextView creatorNameView;

    private IBlackBoard board;
    private String boardId;
    private BaseNoteFragment baseNoteFragment;
    /**
     * Set from the most recent page event when that event reports the end of the list. While it is
     * set, canLoadMore sends no request; a refresh or a later non-ending event clears it.
     */
    private boolean hasEnded = false;
    /**
     * Offset passed to loadBoardNotes with a page size of 25. canRefresh and loadMore reset it to
     * -25, and canLoadMore moves it down by 25 per further page: -25, then -50, then -75.
     */
    private int skip = -25;
    /**
     * Connection to the manager service. onResume binds it only when it is not connected, and
     * onDestroy unbinds it only when it is connected.
     */
    ManagerServiceBinder serverListener = new BoardNotesServerListener(this);
    /**
     * Limits location failure toasts to one per fragment instance; nothing in this class resets
     * it.
     */
    private boolean locationErrorShown = false;

    /**
     * Stores the board and its id under the keys that onRestoreView reads. The board may be null,
     * and then loadBoard asks boardManager for it by boardId.
     */
    public static BoardNotesFragment newInstance(IBlackBoard board, String boardId) {
        BoardNotesFragment fragment = new BoardNotesFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("BOARD_KEY", board);
        bundle.putString("BOARD_ID_KEY", boardId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The check stops the same instance from being registered twice. registerSticky also hands
        // over the latest sticky events at once, such as a pending AddNoteType.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().registerSticky(this);
        }
        // Paired with ShareSDK.stopSDK in onDestroy.
        ShareSDK.initSDK(getActivity());
    }

    private void initBaseNoteFragment() {
        // Reuses a list child that the child manager already holds under its class-name tag, so
        // repeated resumes don't stack duplicate lists.
        final FragmentManager fragmentManager = getChildFragmentManager();
        //查找已有的BaseNoteFragment, 没有则新建
        baseNoteFragment = (BaseNoteFragment) fragmentManager.findFragmentByTag(BaseNoteFragment.class.getSimpleName());
        if (baseNoteFragment == null) {
            baseNoteFragment = BaseNoteFragment.newInstance(true);
        } else {
            // A reused child has its add button turned back on.
            baseNoteFragment.setAddButtonVisible(true);
        }
        if (!baseNoteFragment.isAdded()) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.fragment_base_note_container, baseNoteFragment, BaseNoteFragment.class.getSimpleName());
            fragmentTransaction.commit();
        } else if (baseNoteFragment.isDetached()) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.attach(baseNoteFragment);
            fragmentTransaction.commit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setHasOptionsMenu(true);

        //初始化BaseNoteFragment
        initBaseNoteFragment();

        //初始化Service连接部分
        if (!serverListener.isConnected()) {
            // In this branch the method only binds and starts no loading; when already connected,
            // each resume goes straight to loadBoard.
            serverListener.bind(getActivity());
        } else {
            loadBoard();
        }
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Mirrors the connection check in onResume, so only a connected listener is unbound.
        if (serverListener.isConnected()) {
            serverListener.unbind(getActivity());
        }
        ShareSDK.stopSDK(getActivity());
        super.onDestroy();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_base_notes_on_board, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Visibility rules: with no boardManager or no board, both items are hidden. A board the
        // user already collected shows only the remove item, and a board the user created hides
        // both. Any other board shows only the collect item. loadBoard and the BoardEvent handler
        // invalidate the menu so these rules are applied again.
        if (boardManager == null) {
            menu.findItem(R.id.menu_collect_board).setVisible(false);
            menu.findItem(R.id.menu_remove_collect_board).setVisible(false);
        }

        if (boardManager != null) {
            if (board == null) {
                menu.findItem(R.id.menu_collect_board).setVisible(false);
                menu.findItem(R.id.menu_remove_collect_board).setVisible(false);
            } else {
                if (boardManager.containsBoard(board, UserCollectedBoard.class)) {
                    menu.findItem(R.id.menu_collect_board).setVisible(false);
                    menu.findItem(R.id.menu_remove_collect_board).setVisible(true);
                } else if (boardManager.containsBoard(board, UserCreatedBoard.class)) {
                    menu.findItem(R.id.menu_collect_board).setVisible(false);
                    menu.findItem(R.id.menu_remove_collect_board).setVisible(false);
                } else {
                    menu.findItem(R.id.menu_collect_board).setVisible(true);
                    menu.findItem(R.id.menu_remove_collect_board).setVisible(false);
                }
            }
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.menu_collect_board:
                collectBoard();
                break;
            case R.id.menu_remove_collect_board:
                removeCollectBoard();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    protected void onRestoreView() {
        // Reads the board and id that newInstance stored in the arguments.
        if (getArguments() != null) {
            board = (IBlackBoard) getArguments().getSerializable("BOARD_KEY");
            boardId = getArguments().getString("BOARD_ID_KEY");
        }
    }

    @Override
    protected void onSaveState(Bundle outState) {
        // Saves the same two keys as the arguments plus the paging offset, so a recreated fragment
        // keeps its place in the paging.
        outState.putSerializable("BOARD_KEY", board);
        outState.putString("BOARD_ID_KEY", boardId);
        outState.putInt("currentSkip", skip);
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        board = (IBlackBoard) savedInstanceState.getSerializable("BOARD_KEY");
        boardId = savedInstanceState.getString("BOARD_ID_KEY");
        // getInt gives 0 when the key is absent; canLoadMore turns any non-negative skip back into
        // -25 before stepping.
        skip = savedInstanceState.getInt("currentSkip");
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_notes_on_board, container, false);
    }

    @Override
    protected void initViews(View parentView, Bundle savedInstanceState) {
        creatorNameView = (TextView) parentView.findViewById(R.id.tv_board_creator_name);
        // Stays hidden until refreshCreatorName finds a non-empty creator name; a click opens the
        // creator's profile.
        creatorNameView.setVisibility(View.GONE);
        creatorNameView.setOnClickListener(this);
    }

    private void refreshTitle() {
        // Without a board the title is cleared. With a board, the trimmed name is set only when a
        // toolbar exists, and the creator line is refreshed whether or not there is a toolbar.
        if (board == null) {
            setActivityTitle("");
        } else {
            String boardName = board.getName();
            boardName = boardName == null ? "" : boardName.trim();
            if (getToolbar() != null) {
                setActivityTitle(boardName);
            }
            refreshCreatorName();
        }
    }

    private void refreshCreatorName() {
        if (board == null) {
            creatorNameView.setVisibility(View.GONE);
        } else {
            String creatorName = board.getCreatorName();
            // Trimming first means a name made only of spaces counts as empty and keeps the line
            // hidden.
            creatorName = creatorName == null ? "" : creatorName.trim();
            if (TextUtils.isEmpty(creatorName)) {
                creatorNameView.setVisibility(View.GONE);
            } else {
                creatorNameView.setVisibility(View.VISIBLE);
                creatorNameView.setText(getString(R.string.board_creator_name, creatorName));
            }
        }
    }

    /**
     * Called from onResume when the binder is connected and from the BoardLoadedEvent handler. It
     * refreshes the title and forces the menu rules to run again. It then requests the board by id
     * when only the id is known, or tells the list to reload its notes.
     */
    final void loadBoard() {
        refreshTitle();
        getActivity().supportInvalidateOptionsMenu();

        // With no board and no boardManager, nothing is requested here; onRefresh can still
        // request the board later.
        if (board == null) {
            if (null != boardManager) {
                baseNoteFragment.setEmptyType(2);
                boardManager.loadBoardById(boardId);
            }
        } else {
            baseNoteFragment.reloadNotes();
        }
    }

    /**
     * Empties the visible list, then asks noteManager to clear this board, or all boards when no
     * board is known.
     */
    public void clearNotes() {
        baseNoteFragment.clearNotes();
        if (noteManager != null) {
            if (board == null) {
                noteManager.clearBoards();
            } else {
                noteManager.clearBoard(board.getBoardId());
            }
        }
    }

    /**
     * 记录访问Board
     */
    private void recordVisit() {
        // Sent only for a logged-in user (non-empty account key) with a known board and manager.
        // The event pairs the user id with BoardEventType.visit.
        String loginUserId = AppPreferences.getInstance().getAccountKey();
        if (!TextUtils.isEmpty(loginUserId) && boardManager != null && board != null) {
            final OutKeyValue<BoardEventType> keyValue = new OutKeyValue<>();
            keyValue.setKey(loginUserId);
            keyValue.setValue(BoardEventType.visit);
            boardManager.updateBoardEvent(board, keyValue);
        }
    }

    /**
     * 收藏Board
     */
    private void collectBoard() {
        String loginUserId = AppPreferences.getInstance().getAccountKey();
        // An empty account key means no user is logged in, so a toast is shown and nothing is
        // sent.
        if (TextUtils.isEmpty(loginUserId)) {
            showToastById(R.string.un_login);
        } else if (board != null && boardManager != null) {
            boardManager.collectBoard(board, loginUserId);
        }
    }

    /**
     * 取消收藏
     */
    private void removeCollectBoard() {
        String loginUserId = AppPreferences.getInstance().getAccountKey();
        if (TextUtils.isEmpty(loginUserId)) {
            showToastById(R.string.un_login);
        } else if (board != null && boardManager != null) {
            // Removal goes by board id, while collecting passes the whole board.
            boardManager.deleteCollection(board.getBoardId(), loginUserId);
        }
    }

    public void onEventMainThread(InNotePageEvent event) {
        // Every page result first ends the refresh indicator, even a null event.
        baseNoteFragment.stopRefreshing();
        if (event != null) {
            // Recomputed on every page event, so a plain SUCCESS clears an earlier end flag.
            hasEnded = event.commType == CommType.SUCCESS_AND_END || event.commType == CommType.END;
            if (event.commType == CommType.SUCCESS || event.commType == CommType.SUCCESS_AND_END) {
                //刷新成功
                if (event.count == -25) {
                    // A count of -25 is the value canRefresh and loadMore send as skip. For that
                    // count the old notes are cleared so the new page replaces them; any other
                    // count, such as -50, is appended after the existing notes.
                    baseNoteFragment.clearNotes();
                }
                baseNoteFragment.addNotes(event.notes);
                baseNoteFragment.updateEmptyState();
            } else if (event.commType == CommType.FAIL) {
                //加载失败
                baseNoteFragment.showLoadError(true);
            } else if (event.commType == CommType.END) {
                baseNoteFragment.updateEmptyState();
            }
            if (hasEnded) {
                // The footer switches to END after this event's notes have been handled.
                baseNoteFragment.setLoadMoreState(LoadMoreState.END);
            }
        }
    }

    public void onEventMainThread(AddBoardOrNoteActivity.AddNoteType add) {
        if (add != null
                && add == AddBoardOrNoteActivity.AddNoteType.ADD_NOTE_SUCCESS) {
            // After a note is added, the list jumps to the top. The sticky event is then removed
            // so a later registerSticky doesn't deliver it again.
            baseNoteFragment.scrollToPosition(0);
            EventBus.getDefault().removeStickyEvent(add);
        }
    }

    public void onEventMainThread(BoardLoadedEvent event) {
        if (event != null) {
            // A successful load fills board and boardId and runs loadBoard again, which now takes
            // the reloadNotes branch. A failure or a null board shows the load error.
            if (event.type == CommType.SUCCESS && event.board != null) {
                board = event.board;
                boardId = board.getBoardId();
                loadBoard();
            } else {
                baseNoteFragment.showLoadError(true);
            }
        }
    }

    public void onEventMainThread(BoardEvent boardEvent) {
        // Only collection results are handled. Successes refresh the menu so the collect and
        // remove items swap; failures only show a toast.
        if (boardEvent == BoardEvent.COLLECTION_SUCCESS) {
            showToastById(R.string.collected_success);
            getActivity().supportInvalidateOptionsMenu();
        } else if (boardEvent == BoardEvent.DEL_COLLECTION_SUCCESS) {
            showToastById(R.string.remove_collected);
            getActivity().supportInvalidateOptionsMenu();
        } else if (boardEvent == BoardEvent.COLLECTION_FAIL) {
            showToastById(R.string.collected_fail);
        } else if (boardEvent == BoardEvent.DEL_COLLECTION_FAIL) {
            showToastById(R.string.remove_collected_fail);
        }
    }

    public void onEventMainThread(NoteActionEvent actionEvent) {
        if (actionEvent != null) {
            baseNoteFragment.notifyNoteChanged(actionEvent.note);
        }
    }

    public void onEventMainThread(LocationFailEvent event) {
        if (event != null) {
            // Event values not listed here leave the text empty, and no toast is shown for them.
            String errorText = "";
            if (event == LocationFailEvent.BD_MIN_VALUE_EXCEPTION) {
                errorText = "定位失败";
            } else if (event == LocationFailEvent.BD_FORBID) {
                errorText = "定位失败，是否禁止了百度定位";
            } else if (event == LocationFailEvent.DEFAULT_GPS) {
                errorText = "定位失败，使用默认GPS";
            } else if (event == LocationFailEvent.NON_DEFAULT_GPS) {
                errorText = "定位失败，且没有默认GPS";
            } else if (event == LocationFailEvent.NULL) {
                errorText = "定位失败";
            }
            // Only the first failure that has text is shown, however many failure events arrive.
            if (!locationErrorShown && !"".equals(errorText)) {
                locationErrorShown = true;
                showToast(errorText);
            }
        }
    }

    /**
     * 处理分享事件
     *
     * @param eventResult 事件
     */
    public void onEventMainThread(NoteEventResult eventResult) {
        // Only a successful share is reported, and only for the note currently selected in the
        // list, keyed by the account key.
        if (eventResult != null && NoteEventType.share == eventResult.getNoteEventType() && eventResult.isSuccess()) {
            if (baseNoteFragment.getSelectedNote() != null) {
                final OutKeyValue<NoteEventType> keyValue = new OutKeyValue<>();
                keyValue.setKey(AppPreferences.getInstance().getAccountKey());
                keyValue.setValue(NoteEventType.share);
                noteManager.sendNoteEvent(baseNoteFragment.getSelectedNote(), keyValue);
            }
        }
    }

    @Override
    public void onEventMainThread(NetLinkStateEvent event) {
        // The loading indicator is ended first, even for a null event. UN_LINK passes false to
        // showLoadError, and any other link state passes true.
        baseNoteFragment.onLoadFinished();
        if (event != null) {
            boolean hasContent = event.netLinkEvent != NetLinkEvent.UN_LINK;
            baseNoteFragment.showLoadError(hasContent);
        }
    }

    @Override
    public boolean showsBoardName() {
        return true;
    }

    @Override
    public void onRefresh() {
        // With a known board, pull-to-refresh requests 25 notes at the current skip. Without a
        // board, it asks boardManager for the board by id instead.
        if (board != null && noteManager != null) {
            baseNoteFragment.setEmptyType(2);
            noteManager.loadBoardNotes(board.getBoardId(), skip, 25);
        } else if (boardManager != null) {
            baseNoteFragment.setEmptyType(2);
            boardManager.loadBoardById(boardId);
        }
    }

    @Override
    public Collection<? extends INote> loadNotes() {
        // Returns the notes noteManager currently holds for this board, so a board must already be
        // set.
        return noteManager.getBoardNotes(board.getBoardId());
    }

    @Override
    public void loadMore() {
        if (noteManager != null) {
            // Resets paging to the first page (-25), requests it and records a visit; canLoadMore
            // is the method that advances skip.
            skip = -25;
            baseNoteFragment.setEmptyType(2);
            noteManager.loadBoardNotes(board.getBoardId(), skip, 25);
            recordVisit();
        }
    }

    @Override
    public boolean canRefresh() {
        boolean result = false;
        if (noteManager != null && board != null) {
            // Starts a fresh load: it clears the end flag, resets skip, requests the first 25
            // notes and records a visit. It returns false and sends nothing when the manager or
            // the board is missing.
            hasEnded = false;
            skip = -25;
            noteManager.loadBoardNotes(board.getBoardId(), skip, 25);
            recordVisit();
            result = true;
        }
        return result;
    }

    @Override
    public boolean canLoadMore() {
        boolean result = false;
        // Returns false without a request once the end has been reported, or when there is no
        // manager.
        if (!hasEnded && noteManager != null) {
            // Example: after a refresh, skip is -25 and becomes -50, and the next call gives -75.
            // A restored skip of 0 is first reset to -25, so the request still uses -50.
            skip = skip >= 0 ? -25 : skip;
            skip -= 25;
            noteManager.loadBoardNotes(board.getBoardId(), skip, 25);
            result = true;
        }
        return result;
    }

    @Override
    public void onLayoutNotes() {

    }

    @Override
    public void onDataChanged() {

    }

    @Override
    public boolean isAttended(INote note) {
        // The state queries answer straight from noteManager.
        return noteManager.isFocused(note);
    }

    @Override
    public boolean isOwnNote(INote note) {
        return noteManager.isCreated(note);
    }

    @Override
    public boolean isPraised(INote note) {
        return noteManager.isPraised(note);
    }

    @Override
    public boolean togglePraise(INote note) {
        boolean result;
        if (noteManager == null) {
            result = false;
        } else {
            String loginUserId = AppPreferences.getInstance().getAccountKey();
            OutKeyValue<NoteEventType> keyValue = new OutKeyValue<>();
            keyValue.setKey(loginUserId);
            // Sends the opposite of the current state: a praised note gets un_praise, any other
            // note gets praise. Returns true once the event is sent, or false when there is no
            // manager; no local state changes here.
            if (isPraised(note)) {
                keyValue.setValue(NoteEventType.un_praise);
            } else {
                keyValue.setValue(NoteEventType.praise);
            }
            noteManager.sendNoteEvent(note, keyValue);
            result = true;
        }
        return result;
    }

    @Override
    public boolean toggleAttention(INote note) {
        boolean result;
        if (noteManager == null) {
            result = false;
        } else {
            String loginUserId = AppPreferences.getInstance().getAccountKey();
            OutKeyValue<NoteEventType> keyValue = new OutKeyValue<>();
            keyValue.setKey(loginUserId);
            // The same toggle as togglePraise, using attention and un_attention.
            if (isAttended(note)) {
                keyValue.setValue(NoteEventType.un_attention);
            } else {
                keyValue.setValue(NoteEventType.attention);
            }
            noteManager.sendNoteEvent(note, keyValue);
            result = true;
        }
        return result;
    }

    @Override
    public void onAddNoteClick() {
        // An implicit intent resolved by its action name; the current board, which may be null,
        // goes along under BOARD_BUNDLE_KEY.
        Intent intent = new Intent("com.obletix.publicnote.android.create.note");
        Bundle bundle = new Bundle();
        bundle.putSerializable("BOARD_BUNDLE_KEY", board);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Only the creator name view is handled; other ids do nothing.
        switch (v.getId()) {
            case R.id.tv_board_creator_name:
                openCreatorProfile();
                break;
        }
    }

    /**
     * 打开Board创建者的信息
     */
    private void openCreatorProfile() {
        Intent intent = new Intent();
        // The creator line is made visible only when refreshCreatorName has a board with a creator
        // name. That board's creator id is passed under the userid key.
        String userId = board.getCreatorId();
        Bundle bundle = new Bundle();
        bundle.putString("userid", userId);
        intent.putExtras(bundle);
        intent.setClass(getActivity(), PersonalInfoActivity.class);
        getActivity().startActivity(intent);
    }
}
