/*
 * Shows a vertical, refreshable list of notes and routes every data decision to a
 * NoteListDelegate, which is the parent fragment when nested and the host activity otherwise. The
 * delegate supplies notes through loadNotesFromDelegate, and addNotes appends pages, with
 * updateViews rebuilding the adapter and the empty state. The list field `notes` is shared between
 * this class and the NoteAdapter built over it, so list edits and adapter calls must stay in step.
 * Item actions reach the package-private methods here through listener objects that hold this
 * fragment, and those methods check login before asking the delegate to toggle praise or
 * attention. Sharing builds a ShareSDK dialog, so the SDK is started in onCreate and stopped in
 * onDestroy.
 */
package com.obletix.publicnote.android.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.sharesdk.framework.ShareSDK;

import com.obletix.publicnote.android.R;
import com.obletix.publicnote.android.activities.BaseNotesOnBoardActivity;
import com.obletix.publicnote.android.activities.CommentNoteActivity;
import com.obletix.publicnote.android.activities.PersonalInfoActivity;
import com.obletix.publicnote.android.adapter.BaseLoadMoreAdapter;
import com.obletix.publicnote.android.adapter.NoteAdapter;
import com.obletix.publicnote.android.entities.INote;
import com.obletix.publicnote.android.onekeyshare.ShareBuilder;
import com.obletix.publicnote.android.util.ImageUtils;
import com.obletix.publicnote.android.utils.AppPreferences;
import com.obletix.publicnote.android.widgets.AnimatedToast;
import com.obletix.publicnote.android.widgets.EmptyLayout;
import com.obletix.publicnote.android.widgets.LoadMoreState;
import com.obletix.publicnote.android.widgets.RecyclerRefreshLayout;
import com.obletix.publicnote.android.widgets.VisibleRange;
import com.obletix.publicnote.android.widgets.VisibleRangeFinder;

import java.io.File;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public class BaseNoteFragment extends StatedFragment {

    protected RecyclerView recyclerView;
    private EmptyLayout emptyLayout;
    private FrameLayout container;
    private FloatingActionButton addButton;
    protected RecyclerRefreshLayout refreshLayout;

    /**
     * Backing list for the adapter; it is created once and cleared or filled in place, so the
     * reference the adapter receives stays valid across reloads.
     */
    private List<INote> notes = new LinkedList<>();
    private NoteAdapter adapter;
    /**
     * Set in onAttach and cleared in onDetach, so calls that go through it are only valid while
     * the fragment is attached.
     */
    NoteListDelegate delegate;

    // 是否显示添加按钮
    private boolean addFloatBtnVisible = false;
    /**
     * -1 means no custom background; every place that applies it skips -1.
     */
    private int backgroundResourceId = -1;

    /**
     * Read by openPersonalInfo, so it must be assigned before that method runs.
     */
    INote selectedNote;

    /**
     * @param showAddFloatBtn 是否显示“+”按钮
     * @return BaseNoteFragment
     */
    public static BaseNoteFragment newInstance(boolean showAddFloatBtn) {
        // Passes -1 so that the container keeps its layout background.
        return newInstance(showAddFloatBtn, -1);
    }

    /**
     * @param showAddFloatBtn 是否显示“+”按钮
     * @param backgroundResourceId 背景资源Id
     * @return BaseNoteFragment
     */
    public static BaseNoteFragment newInstance(boolean showAddFloatBtn, int backgroundResourceId) {
        // Options travel in the arguments bundle so they survive re-creation; the keys must match
        // those read in onRestoreView, initViews and onRestoreState.
        BaseNoteFragment baseNoteFragment = new BaseNoteFragment();
        Bundle args = new Bundle();
        args.putBoolean("showAddFloatBtn", showAddFloatBtn);
        args.putInt("backgroundResourceId", backgroundResourceId);
        baseNoteFragment.setArguments(args);
        return baseNoteFragment;
    }

    /**
     * Contract the host must implement; onAttach casts the parent fragment or activity to it.
     */
    public interface NoteListDelegate {
        boolean showsBoardName();

        Collection<? extends INote> loadNotes();

        void loadMore();

        boolean canRefresh();

        boolean canLoadMore();

        boolean isAttended(INote note);

        void onLayoutNotes();

        void onDataChanged();

        void onAddNoteClick();

        boolean isOwnNote(INote note);

        boolean isPraised(INote note);

        /**
         * Returns whether the toggle was accepted; praiseNote shows no tip on false.
         */
        boolean togglePraise(INote note);

        boolean toggleAttention(INote note);

        void onRefresh();
    }

    /**
     * Starts ShareSDK with the activity; onDestroy stops it with the same activity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ShareSDK.initSDK(getActivity());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // A nested fragment takes its delegate from the parent fragment, and only a top-level one
        // uses the activity; any cast failure becomes IllegalArgumentException.
        final Fragment parent = getParentFragment();
        try {
            if (parent != null) {
                delegate = (NoteListDelegate) parent;
            } else {
                delegate = (NoteListDelegate) activity;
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

    /**
     * Stops ShareSDK before the super call, while getActivity() still refers to the host.
     */
    @Override
    public void onDestroy() {
        ShareSDK.stopSDK(getActivity());
        super.onDestroy();
    }

    /**
     * Reloads the two options from the arguments, which saveViewState may have overwritten with
     * current values.
     */
    @Override
    protected void onRestoreView() {
        if (getArguments() != null) {
            addFloatBtnVisible = getArguments().getBoolean("showAddFloatBtn");
            backgroundResourceId = getArguments().getInt("backgroundResourceId", -1);
        }
    }

    @Override
    protected void onSaveState(Bundle outState) {
        outState.putBoolean("showAddFloatBtn", addFloatBtnVisible);
        outState.putInt("backgroundResourceId", backgroundResourceId);
    }

    /**
     * Goes through the setters, so the views are updated if they already exist; otherwise only the
     * fields are stored.
     */
    @Override
    protected void onRestoreState(Bundle savedState) {
        addFloatBtnVisible = savedState.getBoolean("showAddFloatBtn");
        backgroundResourceId = savedState.getInt("backgroundResourceId", -1);
        setAddButtonVisible(addFloatBtnVisible);
        setBackgroundId(backgroundResourceId);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_note_square, container, false);
    }

    /**
     * Wires the refresh layout, list, adapter, empty view and add button, then applies the button
     * visibility and background.
     */
    @Override
    protected void initViews(View view, Bundle savedInstanceState) {

        container = ((FrameLayout) view.findViewById(R.id.base_note_container));

        refreshLayout = (RecyclerRefreshLayout) view.findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.toolbar_bg);
        refreshLayout.setOnRefreshListener(refreshListener);
        refreshLayout.setOnLoadListener(loadListener);

        recyclerView = (RecyclerView) view.findViewById(R.id.lv_notes);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        final DefaultItemAnimator animator = new DefaultItemAnimator();
        // A zero change duration lets refreshItem redraw a row in place with no crossfade.
        animator.setChangeDuration(0L);
        recyclerView.setItemAnimator(animator);

        // Divider with color 0 (fully transparent in ARGB) and size 10, so it only adds a gap
        // between rows.
        recyclerView.addItemDecoration(
                new com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration.Builder(getActivity())
                        .color(0)
                        .size(10)
                        .build());

        // Must run after refreshLayout is found, because setupAdapter registers the new adapter
        // with it.
        setupAdapter();

        emptyLayout = (EmptyLayout) view.findViewById(R.id.empty_layout);
        emptyLayout.setOnLayoutClickListener(new NoteEmptyClickListener(this));

        addButton = (FloatingActionButton) view.findViewById(R.id.fab_add_btn);
        addButton.setOnClickListener(addClickListener);

        // On a first creation the options come from the arguments; after re-creation the fields
        // already hold the saved values and are only applied to the views.
        if (savedInstanceState == null && getArguments() != null) {
            addFloatBtnVisible = getArguments().getBoolean("showAddFloatBtn");
            backgroundResourceId = getArguments().getInt("backgroundResourceId", -1);

            addButton.setVisibility(addFloatBtnVisible ? View.VISIBLE : View.GONE);
            if (backgroundResourceId != -1) {
                container.setBackgroundResource(backgroundResourceId);
            }
        } else if (savedInstanceState != null) {
            addButton.setVisibility(addFloatBtnVisible ? View.VISIBLE : View.GONE);
            if (backgroundResourceId != -1) {
                container.setBackgroundResource(backgroundResourceId);
            }
        }
    }

    public void refresh() {
        delegate.onRefresh();
    }

    /**
     * Writes the current options into the arguments bundle, so a later onRestoreView or argument
     * read picks them up.
     */
    public void saveViewState() {
        if (getArguments() != null) {
            onSaveState(getArguments());
        }
    }

    public void scrollToPosition(int position) {
        if (refreshLayout != null) {
            refreshLayout.scrollToPosition(position);
        }
    }

    /**
     * Stores the id even before the view exists, so initViews can apply it later; -1 is stored but
     * never applied.
     */
    public void setBackgroundId(int resourceId) {
        backgroundResourceId = resourceId;
        if (container != null && resourceId != -1) {
            container.setBackgroundResource(resourceId);
        }
    }

    /**
     * Safe to call before the view is created; the value is applied when addButton exists.
     */
    public void setAddButtonVisible(boolean visible) {
        addFloatBtnVisible = visible;
        if (addButton != null) {
            addButton.setVisibility(addFloatBtnVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Discards the current list and takes a fresh copy from the delegate.
     */
    public void reloadNotes() {
        loadNotesFromDelegate();
    }

    public void loadNotes() {

    }

    public Collection<? extends  INote> getDelegateNotes() {
        return delegate.loadNotes();
    }

    public void requestMoreNotes() {
        delegate.loadMore();
    }

    public int getNoteCount() {
        return notes == null ? 0 : notes.size();
    }

    public void setEmptyType(int type) {
        emptyLayout.setEmptyType(type);
    }

    /**
     * Clears the adapter first, then the shared list, so neither keeps stale rows.
     */
    public void clearNotes() {
        if (adapter != null) {
            adapter.clear();
        }
        notes.clear();
    }

    /**
     * When rows are already shown, new notes are inserted through the adapter after its last data
     * item; when the list is empty they go into the list and updateViews builds the display. A
     * null argument does nothing.
     */
    public void addNotes(List<? extends INote> newNotes) {
        if (newNotes == null) return;

        if (adapter != null && notes.size() != 0) {
            adapter.insertAll(newNotes, adapter.getDataCount());
        } else {
            notes.addAll(newNotes);
            updateViews();
        }
    }

    /**
     * Tries a single-row refresh among visible rows and falls back to a full redraw when the note
     * is not on screen.
     */
    public void notifyNoteChanged(INote note) {
        if (adapter == null || notes == null || notes.size() == 0) {
            return;
        }

        int index = findVisibleIndex(note);
        if (index >= 0) {
            adapter.refreshItem(index);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Removes by id through the adapter; if no id matches, it removes by equals from the list and
     * redraws everything.
     */
    public void removeNote(INote note) {
        if (adapter == null || notes == null || notes.size() == 0) {
            return;
        }

        int index = indexOfNote(note);
        if (index >= 0) {
            adapter.remove(index);
        } else {
            notes.remove(note);
            adapter.notifyDataSetChanged();
        }
    }
    /**
     * Searches only rows currently on screen, by note id, and returns the list index or -1.
     */
    public int findVisibleIndex(INote note) {
        if (note == null || recyclerView == null ||
                notes == null || notes.size() == 0) {
            return -1;
        }

        // A null id is compared as "", so it matches only an entry whose id is ""; entries with
        // null ids never match.
        String noteId = note.getNoteId() == null ? "" : note.getNoteId();
        int index = -1;
        int first = 0;
        int last = notes.size() - 1;

        final VisibleRangeFinder finder = new VisibleRangeFinder(recyclerView);
        final VisibleRange range = finder.find();
        // Without a visible range the whole list, 0 to size-1, is searched.
        if (range != null && adapter != null) {
            // Adapter positions count the header, so one is subtracted to get list indices.
            // Example: header present, visible positions 3..7, 5 notes: first=2, last=6 clamped to
            // 4, so indices 2..4 are scanned.
            first = adapter.hasHeader() ? range.first - 1 : range.first;
            first = (first < 0) ? 0 : (first >= notes.size() ? notes.size() - 1 : first);
            last = adapter.hasHeader() ? range.last - 1 : range.last;
            last = (last < 0 ? 0 : (last >= notes.size() ? notes.size() - 1 : last));
        }

        index = -1;
        for (int i=first; i<=last; ++i) {
            if (noteId.equals(notes.get(i).getNoteId())) {
                index = i;
                break;
            }
        }

        return index;
    }

    /**
     * Linear search over the whole list by id, with the same null-id rule as findVisibleIndex; the
     * first match wins if ids repeat.
     */
    public int indexOfNote(INote note) {
        if (note == null || notes == null || notes.size() == 0) {
            return -1;
        }

        String noteId = note.getNoteId() == null ? "" : note.getNoteId();
        int count = notes.size();
        for (int i=0; i<count; ++i) {
            if (noteId.equals(notes.get(i).getNoteId())) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Clears, then copies the delegate's notes. An empty result sets empty type 2 and asks the
     * delegate for more instead of redrawing; otherwise updateViews runs.
     */
    public void loadNotesFromDelegate() {
        clearNotes();
        notes.addAll(getDelegateNotes());

        if (notes.size() == 0) {
            emptyLayout.setEmptyType(2);
            requestMoreNotes();
        } else {
            updateViews();
        }
    }

    /**
     * true picks the load-error tip and false the network-error tip. With notes present the list
     * stays (type 4) and a toast appears; with none, empty type 1 is shown and no toast.
     */
    public void showLoadError(boolean error) {
        boolean hasData = notes.size() > 0 ;
        int tipId = error ? R.string.tip_load_error : R.string.tip_network_error;

        if (hasData) {
            emptyLayout.setEmptyType(4);
            showToastById(tipId);
        } else {
            emptyLayout.setEmptyType(1);
        }
    }

    public void notifyDataChanged() {
        delegate.onLayoutNotes();
    }

    public void notifyDataInvalidated() {
        delegate.onDataChanged();
    }

    /**
     * Creates a NoteAdapter on first use, wiring board-name display, item clicks and action checks
     * and registering it with the refresh layout. Later calls reuse it, give it the current list
     * and swap it in without forcing existing views to be recycled.
     */
    private void setupAdapter() {
        if (recyclerView == null) {
            return;
        }

        // Kept local so it can hold any adapter type before the instanceof check; the field is
        // only assigned once a NoteAdapter is known.
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter == null || !(adapter instanceof NoteAdapter)) {
            adapter = new NoteAdapter(notes);
            ((NoteAdapter) adapter).setEnabled(delegate.showsBoardName());
            ((NoteAdapter) adapter).setOnItemClickListener(actionListener);
            ((NoteAdapter) adapter).setActionChecker(adapterListener);

            this.adapter = (NoteAdapter) adapter;

            refreshLayout.setAdapter((NoteAdapter) adapter);
            recyclerView.setAdapter(adapter);
        } else {
            this.adapter = (NoteAdapter) adapter;
            this.adapter.setDataList(notes);
            recyclerView.swapAdapter(adapter, false);
        }
    }

    /**
     * Does nothing while paused. Otherwise it tells the delegate before and after the redraw,
     * rebuilds the adapter and sets the empty state from the list size.
     */
    public void updateViews() {
        if (isPaused) return;

        notifyDataChanged();

        setupAdapter();

        updateEmptyState();

        notifyDataInvalidated();
    }

    /**
     * Type 4 when notes exist and type 5 when the list is empty.
     */
    public void updateEmptyState() {
        if (notes.size() > 0) {
            emptyLayout.setEmptyType(4);
        } else {
            emptyLayout.setEmptyType(5);
        }
    }

    public void setRefreshOffset(final int end)
    {
        if (refreshLayout != null) {
            refreshLayout.setRefreshOffset(end);
        }
    }

    public boolean canRefresh() {
        return delegate.canRefresh();
    }

    public boolean canLoadMore() {
        return delegate.canLoadMore();
    }

    /**
     * Ends a pull-to-refresh and resets the load-more footer to NOM.
     */
    public void onLoadFinished() {
        stopRefreshing();
        setLoadMoreState(LoadMoreState.NOM);
    }

    public void stopRefreshing() {
        if (refreshLayout != null) {
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
        }
    }

    public void setLoadMoreState(LoadMoreState state) {
        if (refreshLayout != null) {
            refreshLayout.setLoadMoreState(state);
        }
    }

    public INote getSelectedNote() {
        return selectedNote;
    }

    /**
     * These listeners are built with the fragment at construction and call back into its
     * package-private methods.
     */
    private NoteAdapter.NoteActionChecker adapterListener = new NoteActionListener(this);

    private SwipeRefreshLayout.OnRefreshListener refreshListener = new NoteRefreshListener(this);

    private RecyclerRefreshLayout.OnLoadListener loadListener = new NoteLoadMoreRefreshListener(this);

    private BaseLoadMoreAdapter.OnItemClickListener<INote> actionListener = new BaseNoteItemClickListener(this);

    private View.OnClickListener addClickListener = new NoteCreateClickListener(this);

    /**
     * 点击打开用户信息界面
     */
    final void openPersonalInfo() {
        // The creator id is sent as "userid" to PersonalInfoActivity.
        Intent intent = new Intent();
        String userid = selectedNote.getCreatorId();
        Bundle bundle = new Bundle();
        bundle.putString("userid", userid);
        intent.putExtras(bundle);
        intent.setClass(getActivity(), PersonalInfoActivity.class);
        getActivity().startActivity(intent);

    }

    /**
     * Returns early on a null note and shows a toast without sharing when no account key is
     * stored; otherwise it plays the share tip and opens the dialog.
     */
    void shareNote(View view, INote note) {
        if (note == null) {
            return;
        }

        final String accountKey = AppPreferences.getInstance().getAccountKey();
        if (TextUtils.isEmpty(accountKey)) {
            showToastById(R.string.un_login);
            return;
        }

        showAnimatedTip(view, R.drawable.ic_share);

        showShareDialog(note);
    }

    /**
     * Text is the note content, or the "picture" string when the content is null or empty; the
     * title is the board name and the link ends with the note id.
     */
    private void showShareDialog(INote note) {
        ShareBuilder builder = new ShareBuilder();
        if (note.getContent() != null && !note.getContent().equals("")) {
            builder.setText(note.getContent());
        } else {
            builder.setText(getResources().getString(R.string.picture));
        }

        builder.setTitle(note.getBoardName());

        Drawable pic = getResources().getDrawable(R.drawable.ic_publicnote_launcher);
        String domain = AppPreferences.getInstance().getString("domain", null);
        // A missing or blank stored domain falls back to a fixed host.
        if (domain == null || "".equals(domain.trim())) {
            domain = "cdn.example";
        }

        // If the launcher drawable loads, it is saved to a file and shared by path; otherwise the
        // share uses a remote image URL on the chosen domain.
        if (pic == null) {
            builder.setImageUrl(String.format("http://%1$s/%2$s", domain, "share201507131443.png"));

        } else {
            Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.ic_publicnote_launcher);
            // 保存图片
            String imagepath = saveBitmapToFile(bm);
            // With no file path, no image is set and the share goes out without one.
            if (imagepath != null) {
                builder.setImagePath(imagepath);
            }
        }

        builder.setUrl("http://share.example:8081/app/share/" + note.getNoteId());
        builder.show(getActivity());
    }

    /**
     * Writes the bitmap as PNG at quality 100 into the public Pictures folder under a fixed name,
     * so each call uses the same path. Returns null when external storage is not mounted;
     * otherwise it returns the result of ImageUtils.saveBitmap.
     */
    private String saveBitmapToFile(Bitmap bitmap) {
        File file = null;
        // 是否有SD卡
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File sdCardDir = Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

            file = new File(sdCardDir, "sharelable.png");
        }

        // 没有SD卡时不保存图片
        if (file == null) {
            return null;
        }

        return ImageUtils.saveBitmap(bitmap, file.getAbsolutePath(),
                Bitmap.CompressFormat.PNG, 100);
    }

    void openComments(INote note) {
        if (note == null) return;

        openCommentActivity(note);
    }

    /**
     * Needs a non-null note and a stored account key. Only when the delegate accepts the toggle
     * does it show a tip, whose icon depends on the praise state read after the toggle.
     */
    void praiseNote(final View view, final INote note) {
        if (note == null) {
            return;
        }

        final String accountKey = AppPreferences.getInstance().getAccountKey();
        if (TextUtils.isEmpty(accountKey)) {
            showToastById(R.string.un_login);
            return;
        }

        if (!delegate.togglePraise(note)) {
            return;
        }

        if (delegate.isPraised(note)) {
            showAnimatedTip(view, R.drawable.ic_praise_disable);
        } else {
            showAnimatedTip(view, R.drawable.ic_praise);
        }
    }

    /**
     * Same checks as praiseNote, plus a toast and no toggle when the delegate reports the note as
     * the user's own.
     */
    final void attentionNote(final View view, final INote note) {
        if (note == null) {
            return;
        }

        final String accountKey = AppPreferences.getInstance().getAccountKey();
        if (TextUtils.isEmpty(accountKey)) {
            showToastById(R.string.un_login);
            return;
        }

        if (delegate.isOwnNote(note)) {
            showToastById(R.string.nsg_attention_self_note);
            return;
        }

        if (!delegate.toggleAttention(note)) {
            return;
        }

        if (delegate.isAttended(note)) {
            showAnimatedTip(view, R.drawable.ic_attention_disable);
        } else {
            showAnimatedTip(view, R.drawable.ic_attention);
        }
    }

    /**
     * The whole note is passed as a Serializable under "NOTE_ARGUMENT".
     */
    private void openCommentActivity(INote note) {
        if (note == null) return;

        Bundle bundle = new Bundle();
        bundle.putSerializable("NOTE_ARGUMENT", note);
        openActivity(CommentNoteActivity.class, bundle);
    }

    /**
     * Only the board id is passed, under "BOARD_ID_KEY".
     */
    void openBoardActivity(INote note) {
        if (note == null) return;

        Bundle bundle = new Bundle();
        bundle.putString("BOARD_ID_KEY", note.getBoardId());
        openActivity(BaseNotesOnBoardActivity.class, bundle);
    }

    /**
     * Shows the icon as a 500 ms animated toast anchored to the tapped view.
     */
    private void showAnimatedTip(View view, int resId) {
        AnimatedToast.create(getActivity())
                .setDuration(500)
                .showAtResource(view, resId,
                        R.style.toast_anim,
                        R.style.toast_anim_to_bottom);
    }
}
