/*
 * Shows the notes created by one user in a pull-to-refresh list and lets the reader praise,
 * follow, share or open each note. The user id comes from the fragment arguments or from saved
 * state. On resume the fragment registers with EventBus and either loads at once or binds the
 * manager service, whose bound callback fetches both managers and then loads. Loading asks the
 * user manager for the created notes, and the answer arrives later as a NoteListEvent that fills
 * the adapter, swaps its data or shows the empty layout. Praise, follow and share taps send note
 * events through the note manager, a later NoteActionEvent redraws the list, and a share result
 * event reports the share for the note last handed to the share dialog.
 */
package com.obletix.publicnote.android.fragments;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obletix.publicnote.android.BaseFragment;
import com.obletix.publicnote.android.NoteServer.ManagerServiceBinder;
import com.obletix.publicnote.android.NoteServer.Managers.NoteManager;
import com.obletix.publicnote.android.NoteServer.Managers.UserManager;
import com.obletix.publicnote.android.R;
import com.obletix.publicnote.android.activities.BaseNotesOnBoardActivity;
import com.obletix.publicnote.android.activities.CommentNoteActivity;
import com.obletix.publicnote.android.adapter.BaseLoadMoreAdapter;
import com.obletix.publicnote.android.adapter.NoteListAdapter;
import com.obletix.publicnote.android.util.ImageUtils;
import com.obletix.publicnote.android.entities.INote;
import com.obletix.publicnote.android.entities.NoteEventType;
import com.obletix.publicnote.android.events.NoteListEvent;
import com.obletix.publicnote.android.events.NoteActionEvent;
import com.obletix.publicnote.android.events.NoteEventResult;
import com.obletix.publicnote.android.onekeyshare.ShareBuilder;
import com.obletix.publicnote.android.restful.outentities.OutKeyValue;
import com.obletix.publicnote.android.utils.AppPreferences;
import com.obletix.publicnote.android.widgets.AnimatedToast;
import com.obletix.publicnote.android.widgets.DividerItemDecoration;
import com.obletix.publicnote.android.widgets.EmptyLayout;
import com.obletix.publicnote.android.widgets.LoadMoreState;
import com.obletix.publicnote.android.widgets.RecyclerRefreshLayout;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.List;

public class PersonalNoteFragment extends BaseFragment {

    /**
     * Note last handed to the share dialog, kept so the later share result event can report the
     * share for it. Each new share overwrites it, and nothing here clears it.
     */
    private INote pendingShareNote;

    /**
     * 待显示数据
     */
    List<INote> notes;

    /**
     * User whose created notes are shown. It is read from the "userid" argument on a fresh start
     * and from saved state after recreation, and it is saved back under the same key.
     */
    private String userId;

    /**
     * Stores the user id under "userid", the key that onCreate and onSaveInstanceState read and
     * write.
     */
    public static PersonalNoteFragment newInstance(String userId){
        PersonalNoteFragment fragment = new PersonalNoteFragment();
        Bundle args = new Bundle();
        args.putString("userid", userId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 列表adapter
     */
    private NoteListAdapter noteAdapter;

    /**
     * 后台服务引用
     */
    UserManager userManager;

    /**
     * 笔记管理者
     */
    NoteManager noteManager;

    /**
     * 服务绑定回调
     */
    ManagerServiceBinder serverCallback = new ManagerServiceBinder() {
        @Override
        public void onServiceBound() {
            // Both managers must be set before loadNotes runs, since it calls userManager and list
            // results are dropped while noteManager is null.
            userManager = serverCallback.getService().getUserManager();
            noteManager = serverCallback.getService().getNoteManager();
            loadNotes();
        }

        @Override
        public void onServiceUnbound() {
            // With the managers cleared, reloadNotes returns false and NoteListEvent handling
            // returns early until the service is bound again.
            userManager = null;
            noteManager = null;
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are read only on a fresh creation. After recreation the value saved in
        // onSaveInstanceState is used instead.
        if(getArguments()!=null&&savedInstanceState==null){
            userId=getArguments().getString("userid");
        }
        if(savedInstanceState!=null){
            userId=savedInstanceState.getString("userid");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with the unregister in onStop. The isRegistered check avoids registering the same
        // subscriber twice, which EventBus rejects, when onResume runs again without an onStop in
        // between.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // When already bound, notes load directly. Otherwise onServiceBound calls loadNotes once
        // the connection is made.
        if(serverCallback.isConnected()){
            loadNotes();
        }else{
            serverCallback.bind(getActivity());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the bind in onResume, so the service connection is held only while the
        // fragment is resumed.
        if (serverCallback.isConnected()) {
            serverCallback.unbind(getActivity());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("userid", userId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_personal_note, container, false);
        refreshLayout=(RecyclerRefreshLayout)view.findViewById(R.id.personal_note_refreshlayout);
        recyclerView=(RecyclerView)view.findViewById(R.id.recycler_view);
        emptyLayout=(EmptyLayout)view.findViewById(R.id.empty_layout);
        emptyScrollView=(NestedScrollView)view.findViewById(R.id.empty_scrollview);
        return view;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    protected void initViews(View view, Bundle savedInstance) {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));

        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        // A zero change duration lets row changes, such as the redraw after a praise or follow,
        // appear without the default change animation.
        itemAnimator.setChangeDuration(0L);
        recyclerView.setItemAnimator(itemAnimator);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL, 10, 0));
    }

    /**
     * Returns null until onCreateView has run.
     */
    public RecyclerRefreshLayout getRefreshLayout() {
        return refreshLayout;
    }

    /**
     * 下拉刷新Layout
     */
    private RecyclerRefreshLayout refreshLayout;

    /**
     * 笔记列表
     */
    private RecyclerView recyclerView;

    /**
     * 空视图
     */
    private EmptyLayout emptyLayout;

    /**
     * 空滚动视图
     */
    private NestedScrollView emptyScrollView;

    /**
     * Requests the notes only when nothing is held yet, so a resume with a filled list does not
     * fetch again. The refresh listener is installed on every call, and a pull on the list calls
     * reloadNotes.
     */
    final void loadNotes() {
        if (notes == null || notes.size() == 0) {
            userManager.requestCreatedNotes(userId);
        }

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // If no request could be made because the service is unbound, no NoteListEvent
                // will come to end the spinner, so it is stopped here.
                if (!reloadNotes()) {
                    stopRefreshing();
                }
            }
        });
    }


    
    /**
     * 加载最新笔记
     */
    public boolean reloadNotes() {
        // Returns false when the service is unbound, telling the caller that no result event will
        // follow. Otherwise it requests the notes and returns true, and the NoteListEvent handler
        // later ends the refresh.
        if (userManager == null) {
            return false;
        }

            userManager.requestCreatedNotes(userId);
            return true;
    }

    /**
     * 停止刷新
     */
    public void stopRefreshing() {
        // The null check covers calls made before onCreateView. The spinner is turned off only
        // while a refresh is showing.
        if (refreshLayout!=null&&refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * 笔记同步结果
     */
    public void onEventMainThread(NoteListEvent event) {
        // Results are ignored while the note manager is unbound, because the adapter and the row
        // actions depend on it.
        if(noteManager==null){
            return;
        }


        // An empty result shows the empty scroll view with empty type 3 and hides the list, and it
        // leaves the previous notes and adapter in place.
        if(event.notes.size()==0){
            emptyLayout.setEmptyType(3);
            emptyScrollView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            stopRefreshing();
        }else{
            emptyScrollView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // The first non-empty result builds the adapter around the received list and attaches
            // it to both the list and the refresh layout. Later results take the else branch and
            // replace the adapter's data.
            if (notes == null && noteAdapter==null && !(noteAdapter instanceof NoteListAdapter)) {
                notes = (List<INote>) event.notes;

                noteAdapter = new NoteListAdapter(getActivity(), notes);
                noteAdapter.setNoteManager(noteManager);
                noteAdapter.setOnItemClickListener(new BaseLoadMoreAdapter.OnItemClickListener<INote>() {
                    @Override
                    public void onItemClick(BaseLoadMoreAdapter<INote> adapter, View view, int position) {
                        // Both branches set notes to the same list the adapter holds, so this
                        // position matches the tapped row.
                        INote note = notes.get(position);
                        // The id of the tapped child view selects the action, and a tap anywhere
                        // else on the row opens the comments.
                        switch (view.getId()) {
                            case R.id.tv_board_name:
                                openBoard(note);
                                break;
                            case R.id.tv_note_praise:
                                togglePraise(view, note);
                                break;
                            case R.id.tv_note_attention:
                                toggleAttention(view, note);
                                break;
                            case R.id.tv_note_share:
                                share(view, note);
                                break;
                            case R.id.tv_comment_count:
                                openComments(note);
                                break;
                            default:
                                onNoteClick(note);
                        }
                    }

                    @Override
                    public boolean onItemLongClick(BaseLoadMoreAdapter<INote> adapter, View view, int position) {
                        return false;
                    }
                });

                refreshLayout.setAdapter(noteAdapter);
                recyclerView.setAdapter(noteAdapter);


                // The whole list comes from one request and no further pages are fetched, so
                // load-more is set to END.
                refreshLayout.setLoadMoreState(LoadMoreState.END);
                stopRefreshing();
            }else{
                notes = (List<INote>) event.notes;

                noteAdapter.setDataList(notes);
                // Swapping in the same adapter, without removing existing views, makes the list
                // rebind its rows against the new data.
                recyclerView.swapAdapter(noteAdapter, false);

                refreshLayout.setLoadMoreState(LoadMoreState.END);
                stopRefreshing();
            }
        }
    }

    /**
     * A plain tap on a row opens the same comment screen as the comment count does.
     */
    private void onNoteClick(INote note) {
        if (note == null) return;
        openComments(note);
    }

    private void openComments(INote note) {
        if (note == null) return;
        Bundle bundle = new Bundle();
        // The whole note is passed as a Serializable under "NOTE_ARGUMENT", so the INote objects
        // in the list must be serializable.
        bundle.putSerializable("NOTE_ARGUMENT", note);
        openActivity(CommentNoteActivity.class, bundle);
    }

    private void openBoard(INote note) {
        if (note == null) return;
        Bundle bundle = new Bundle();
        bundle.putString("BOARD_ID_KEY", note.getBoardId());
        openActivity(BaseNotesOnBoardActivity.class, bundle);
    }


    /**
     * Toggles the current user's praise. isPraised chooses between un_praise and praise, a toast
     * shows the matching icon at once, and the event is sent with the account key. The row is
     * redrawn only when a later NoteActionEvent arrives.
     */
    private void togglePraise(View view, INote note) {
        if (noteManager == null) {
            return;
        }

        String key = AppPreferences.getInstance().getAccountKey();
        // A null account key means no one is logged in, so nothing is sent.
        if (key == null) {
            showToastById(R.string.un_login);
            return;
        }

        OutKeyValue<NoteEventType> keyValue = new OutKeyValue<>();
        keyValue.setKey(key);
        if (noteManager.isPraised(note)) {
            keyValue.setValue(NoteEventType.un_praise);
            showToast(view, R.drawable.ic_praise_disable);
        } else {
            keyValue.setValue(NoteEventType.praise);
            showToast(view, R.drawable.ic_praise);
        }

        noteManager.sendNoteEvent(note, keyValue);
    }

    private void toggleAttention(View view, INote note) {
        if (noteManager == null) {
            return;
        }

        String key = AppPreferences.getInstance().getAccountKey();
        if (key == null) {
            showToastById(R.string.un_login);
            return;
        }

        // The account key is compared with the note's creator id, and a match is refused with a
        // toast instead of sending a follow for one's own note.
        if (note.getCreatorId().equals(key)) {
            showToast(" 自己不能关注自己！");
            return;
        }

        OutKeyValue<NoteEventType> keyValue = new OutKeyValue<>();
        keyValue.setKey(key);
        // isFocused chooses between un_attention and attention, in the same way praise uses
        // isPraised.
        if (noteManager.isFocused(note)) {
            keyValue.setValue(NoteEventType.un_attention);
            showToast(view, R.drawable.ic_attention_disable);
        } else {
            keyValue.setValue(NoteEventType.attention);
            showToast(view, R.drawable.ic_attention);
        }

        noteManager.sendNoteEvent(note, keyValue);
    }

    /**
     * Requires a non-null note and a non-empty account key, then shows the share icon toast and
     * opens the dialog. The share is reported to the server only when a successful share result
     * event arrives later.
     */
    final void share(View view, INote note) {
        if (note == null) {
            return;
        }
        String key = AppPreferences.getInstance().getAccountKey();
        if (TextUtils.isEmpty(key)) {
            showToastById(R.string.un_login);
            return;
        }

        showToast(view, R.drawable.ic_share);
        showShareDialog(note);
    }

    private void showShareDialog(INote note) {
        ShareBuilder shareBuilder = new ShareBuilder();

        // Remembered so that onEventMainThread(NoteEventResult) knows which note to report.
        pendingShareNote = note;

        // A note with null or empty text is shared with the picture string instead.
        if (note.getContent()!=null&&!note.getContent().equals("")) {
            shareBuilder.setText(note.getContent());
        } else {
            shareBuilder.setText(getResources().getString(R.string.picture));
        }
        shareBuilder.setTitle(note.getBoardName());

        // 设置分享图片
        Drawable drawable = getResources().getDrawable(R.drawable.ic_publicnote_launcher);
        String domain=AppPreferences.getInstance().getString("domain",null);
        // A missing or blank stored domain falls back to the built-in host.
        if(domain==null||"".equals(domain.trim())){
            domain="cdn.notes.example";
        }

        // The remote image is used only when the launcher drawable cannot be loaded. Otherwise the
        // launcher icon is written to storage and shared by file path, and if saving returns null
        // no image is set.
        if(drawable==null){
            // 使用网络图片
            String imagePath=String.format("http://%1$s/%2$s", domain, "share201507131443.png");
            shareBuilder.setImageUrl(imagePath);

        }else {

            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_publicnote_launcher);

            String imagePath = saveShareImage(bitmap);

            if (imagePath != null) {
                shareBuilder.setImagePath(imagePath);
            }
        }


        // The share link ends with the note id, so each note gets its own link.
        shareBuilder.setUrl("http://www.share.example:8081/notes/share/" + note.getNoteId());
        shareBuilder.show(getActivity());
    }


    /**
     * Writes the bitmap as a PNG at quality 100 to a fixed file name in the public Pictures
     * directory, so each share overwrites the previous image. Returns null when external storage
     * is not mounted, and otherwise whatever ImageUtils.saveBitmap returns for that path.
     */
    private String saveShareImage(Bitmap bitmap){
        File file=null;

        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {


            File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);


            file = new File(dcim, "sharelable.png");
        }

        // 外部存储不可用时不保存图片
        if (file == null) {
            return null;
        }

        return ImageUtils.saveBitmap(bitmap,file.getAbsolutePath(),Bitmap.CompressFormat.PNG,100);
    }



    /**
     * Shows an animated icon toast anchored on the tapped view for 500 ms.
     */
    private void showToast(View view, int drawableId) {
        AnimatedToast.create(getActivity()).setDuration(500)
                .showAtResource(view, drawableId, R.style.toast_anim, R.style.toast_anim_to_bottom);
    }

    public void onEventMainThread(NoteActionEvent event) {
        if (event == null || noteAdapter==null) {
            return;
        }
        // Any note action event redraws every row, which picks up the new praise or follow state
        // from the note manager.
        noteAdapter.notifyDataSetChanged();
    }

    /**
     * 分享结果
     */
    public void onEventMainThread(NoteEventResult result) {
        // Only share results are handled, and results of any other type are ignored.
        if (result == null || NoteEventType.share != result.getNoteEventType()) {
            return;
        }
        // A successful share is reported for the note last shown in the dialog, using the account
        // key and the share event type.
        if (result.isSuccess() && pendingShareNote != null) {
            OutKeyValue<NoteEventType> keyValue = new OutKeyValue<>();
            keyValue.setKey(AppPreferences.getInstance().getAccountKey());
            keyValue.setValue(NoteEventType.share);

            noteManager.sendNoteEvent(pendingShareNote, keyValue);
        }
    }

}
