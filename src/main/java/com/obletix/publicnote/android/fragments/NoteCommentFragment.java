/*
 * Shows one note's comments in a pull-to-refresh list, with an input box for posting a comment or
 * replying to one. Comments come from a NoteManager: first from its per-note reply cache, and when
 * that is empty from a paged server request whose outcome arrives later as an event-bus event. The
 * fragment registers on the event bus in onCreate and onResume, and unregisters in onPause. The
 * comments list, currentSkip and isLoadEnd are shared between the load calls and the event
 * handlers. initViews must run before onResume, because onResume uses commentButton.
 */
package com.obletix.publicnote.android.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obletix.publicnote.android.R;
import com.obletix.publicnote.android.NoteServer.ManagerServiceBinder;
import com.obletix.publicnote.android.NoteServer.Managers.NoteManager;
import com.obletix.publicnote.android.NoteServer.Managers.InformManager;
import com.obletix.publicnote.android.NoteServer.Managers.UserAccountManager;
import com.obletix.publicnote.android.activities.PersonalInfoActivity;
import com.obletix.publicnote.android.adapter.BaseLoadMoreAdapter;
import com.obletix.publicnote.android.adapter.NoteDetailAdapter;
import com.obletix.publicnote.android.dao.entities.UserAccount;
import com.obletix.publicnote.android.entities.CommentType;
import com.obletix.publicnote.android.entities.INote;
import com.obletix.publicnote.android.entities.InformType;
import com.obletix.publicnote.android.entities.NoteEventType;
import com.obletix.publicnote.android.events.CommType;
import com.obletix.publicnote.android.events.CommentResultEvent;
import com.obletix.publicnote.android.events.InformEvent;
import com.obletix.publicnote.android.events.NetLinkEvent;
import com.obletix.publicnote.android.events.NetLinkStateEvent;
import com.obletix.publicnote.android.events.NoteActionEvent;
import com.obletix.publicnote.android.events.NoteCommentsEvent;
import com.obletix.publicnote.android.events.ReplyNoteCommEvent;
import com.obletix.publicnote.android.restful.inentities.NoteComment;
import com.obletix.publicnote.android.restful.outentities.OutComment;
import com.obletix.publicnote.android.restful.outentities.OutInformComment;
import com.obletix.publicnote.android.restful.outentities.OutKeyValue;
import com.obletix.publicnote.android.utils.AppPreferences;
import com.obletix.publicnote.android.widgets.EmptyLayout;
import com.obletix.publicnote.android.widgets.LoadMoreState;
import com.obletix.publicnote.android.widgets.RecyclerRefreshLayout;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

/**
 * 便签评论的Fragment
 */
public class NoteCommentFragment extends StatedFragment  {
    /**
     * Has a single constant, which refreshComments posts on the event bus each time it starts a
     * server refresh.
     */
    public static enum RefreshOpt{
        REFRESH_OPT
    }

    /**
     * Comes from the arguments, from saved state or from setNote. The load, visit and delete paths
     * do nothing while it is null.
     */
    INote note;
    /**
     * Passed to the adapter by setupAdapter. It is refilled from commentManager's reply cache and
     * extended by appendComments.
     */
    private List<NoteComment> comments = new LinkedList<>();

    /**
     * Set from each NoteCommentsEvent: true when the result type is END or SUCCESS_AND_END.
     * refreshComments clears it again.
     */
    boolean isLoadEnd = false;
    /**
     * Starts at -25, and loadComments and refreshComments reset it to -25 before requesting a page
     * of 25. It is saved and restored with the state, and reloadComments passes its current value.
     */
    int currentSkip = -25;

    TextView commentButton;

    private CheckBox privateCheckBox;

    private EditText commentInput;

    /**
     * The three managers start null, so the load, send, delete and inform paths check the ones
     * they use before calling them.
     */
    NoteManager commentManager;
    UserAccountManager userManager;
    InformManager informManager;

    /**
     * Gets this fragment. onResume binds it when it is not connected, and onPause unbinds it when
     * it is.
     */
    ManagerServiceBinder serverListener = new NoteCommentServerListener(this);

    RecyclerRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private NoteDetailAdapter adapter;
    /**
     * Each listener below is built once per fragment and gets this fragment as its target.
     */
    private NoteDetailAdapter.NoteDetailListener adapterListener = new DetailHeaderListener(this);

    EmptyLayout emptyLayout;

    View commentContainer;

    // note detail header fragment
    private NoteDetailFragment noteDetailFragment;

    View.OnClickListener commentClickListener = new ReplyHintClickListener(this);

    private android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener refreshListener = new CommentRefreshListener(this);

    private RecyclerRefreshLayout.OnLoadListener loadListener = new CommentLoadMoreListener(this);

    private View.OnClickListener sendClickListener = new CommentClickListener(this);

    private BaseLoadMoreAdapter.OnItemClickListener<NoteComment> itemActionListener = new CommentItemClickListener(this);

    /**
     * Puts the note in the arguments only when it is non-null. With a null note, onRestoreView
     * leaves the field null.
     */
    public static NoteCommentFragment newInstance(INote note)
    {
        NoteCommentFragment fragment = new NoteCommentFragment();
        if(note!=null) {
            Bundle argument = new Bundle();
            argument.putSerializable("NOTE_ARGUMENT", note);
            fragment.setArguments(argument);
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Register this fragment on the event bus
        if(!de.greenrobot.event.EventBus.getDefault().isRegistered(this)) {
            de.greenrobot.event.EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(!de.greenrobot.event.EventBus.getDefault().isRegistered(this)) {
            de.greenrobot.event.EventBus.getDefault().register(this);
        }

        // sendComment disables the button until a ReplyNoteCommEvent arrives, so resuming enables
        // it again.
        commentButton.setEnabled(true);
        // When the service is not bound yet, start binding. When it is already bound, load the
        // comments now from the managers.
        if(!serverListener.isConnected())
        {
            serverListener.bind(getActivity());
        }
        else
        {
            loadComments();
        }
    }

    @Override
    public void onPause() {
        // Unregistering while paused means no event handler runs until onResume registers again.
        // Results posted in between are not delivered to this fragment.
        if(de.greenrobot.event.EventBus.getDefault().isRegistered(this)) {
            de.greenrobot.event.EventBus.getDefault().unregister(this);
        }
        if(serverListener.isConnected()){
            serverListener.unbind(getActivity());
        }
        super.onPause();
    }

    @Override
    protected void onRestoreView()
    {
        if(getArguments()!=null) {
            // Only the arguments set by newInstance are read here. Saved state is handled in
            // onRestoreState.
            note = (INote) getArguments().getSerializable("NOTE_ARGUMENT");
        }
    }

    @Override
    protected void onSaveState(Bundle outState) {
        // currentSkip is stored so that reloadComments keeps requesting at the same skip after a
        // restore.
        outState.putSerializable("NOTE_ARGUMENT", note);
        outState.putInt("currentSkip",currentSkip);
    }

    /**
     * On Fragment restored from saving state
     *
     * @param inState (*Required) State Bundle from onSaveState
     */
    @Override
    protected void onRestoreState(Bundle inState) {
        note = (INote) inState.getSerializable("NOTE_ARGUMENT");
        // Reads the keys written by onSaveState. Bundle.getInt gives 0 when the key is absent.
        currentSkip = inState.getInt("currentSkip");
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_note_comments, container, false);
    }

    @Override
    protected void initViews(View view,Bundle savedInstanceState)
    {
        refreshLayout = (RecyclerRefreshLayout)view.findViewById(R.id.refresh_layout);

        refreshLayout.setColorSchemeResources(R.color.toolbar_bg);
        // Pull-down goes to refreshListener and loading more goes to loadListener.
        refreshLayout.setOnRefreshListener(refreshListener);
        refreshLayout.setOnLoadListener(loadListener);

        recyclerView = (RecyclerView) view.findViewById(R.id.lv_note_comments);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(mLayoutManager);

        android.support.v7.widget.DefaultItemAnimator animator = new android.support.v7.widget.DefaultItemAnimator();
        // A change duration of zero turns off the cross-fade that DefaultItemAnimator plays when
        // an item is changed in place.
        animator.setChangeDuration(0);
        recyclerView.setItemAnimator(animator);

        // Draws a divider one pixel high between comment rows.
        recyclerView.addItemDecoration(new com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration.Builder(getActivity())
                .colorResId(R.color.gray_efefef)
                .size(1)
                .build());
        commentInput = (EditText) view.findViewById(R.id.et_comment_content);
        commentButton = (TextView)view.findViewById(R.id.tv_comment);
        commentButton.setOnClickListener(sendClickListener);

        privateCheckBox = (CheckBox) view.findViewById(R.id.cb_private);
        commentContainer = view.findViewById(R.id.ll_note_comment_container);
        privateCheckBox.setOnCheckedChangeListener(new PrivateSwitchListener(this));

        // setupAdapter reads recyclerView and refreshLayout, so it has to come after both are
        // found. It does not use emptyLayout.
        setupAdapter();
        emptyLayout = (EmptyLayout) view.findViewById(R.id.empty_layout);
        emptyLayout.setOnLayoutClickListener(new CommentReloadClickListener(this));
    }

    /**
     * 详情Fragment未添加时添加，已隐藏时显示
     */
    final void showNoteDetail() {
        // The detail fragment is looked up by its class's simple name. An existing one gets the
        // current note, a missing one is created. It is added when not added yet and shown when
        // hidden; a fragment already visible is left as it is.
        if(note!=null) {
            final android.support.v4.app.FragmentManager fragmentManager = getFragmentManager();
            noteDetailFragment = (NoteDetailFragment) fragmentManager.findFragmentByTag(NoteDetailFragment.class.getSimpleName());
            if (noteDetailFragment == null) {
                noteDetailFragment = NoteDetailFragment.newInstance(note);
            } else {
                noteDetailFragment.setNote(note);
            }

            if (!noteDetailFragment.isAdded()) {
                final android.support.v4.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.add(R.id.fm_header_note_detail_fragment, noteDetailFragment, NoteDetailFragment.class.getSimpleName());
                transaction.commit();
            } else {
                if (noteDetailFragment.isHidden()) {
                    final android.support.v4.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.show(noteDetailFragment);
                    transaction.commit();
                }
            }
        }
    }

    public void setNote(INote note)
    {
        // Only stores the note. Nothing reloads until loadComments or refreshComments runs.
        this.note = note;
    }

    /**
     * 加载评论列表，会检查便签，连接状态等等
     */
    final synchronized void loadComments() {
        // Clears the list and the adapter, then refills the list from the manager's cached replies
        // for this note.
        if(commentManager!=null && note!=null)
        {
            comments.clear();
            resetAdapterState();
            comments.addAll(commentManager.getReplyList(note.getNoteId()));
        }
        // An empty cache starts a server request for the first page, skip -25 with 25 items, and
        // sets empty type 2 while waiting. Otherwise the list is redrawn. With no manager or no
        // note, the list is left as it was and only redrawn.
        if(comments.size()==0 && commentManager!=null && note!=null) {
            currentSkip = -25;
            emptyLayout.setEmptyType(2);
            commentManager.loadNoteComments(note,currentSkip,25);
            sendVisitEvent();
        }else{
            refreshList();
        }
    }

    public void clearComments()
    {
        // Clears both this list and the manager's cached replies for the note. The adapter is not
        // touched here.
        comments.clear();
        if(commentManager!=null && note!=null) {
            commentManager.clearReplyList(note.getNoteId());
        }
    }

    /**
     *  已登录时发送浏览事件
     */
    private void sendVisitEvent() {
        String accountKey = AppPreferences.getInstance().getAccountKey();
        // Sends a visit event only when an account key exists, so a visitor who is not logged in
        // sends nothing.
        if(!TextUtils.isEmpty(accountKey) && commentManager != null && note!=null) {
            OutKeyValue<NoteEventType> type = new OutKeyValue<>();
            type.setKey(accountKey);
            type.setValue(NoteEventType.visit);
            commentManager.sendNoteEvent(note, type);
        }
    }

    /**
     * Clear the adapter data unless paused
     */
    private void resetAdapterState()
    {
        // isPaused comes from StatedFragment. While paused, the adapter keeps its data.
        if(!isPaused && adapter!=null) {
            adapter.clear();
        }
    }

    /**
     * Setup adapter to adapt current data
     */
    private void setupAdapter() {
        if(recyclerView!=null) {

            RecyclerView.Adapter currentAdapter =
                    recyclerView.getAdapter();

            // An adapter already attached is kept and updated with the current note and list.
            // swapAdapter with false keeps the existing item views.
            if (currentAdapter != null && currentAdapter instanceof NoteDetailAdapter) {
                adapter = (NoteDetailAdapter) currentAdapter;
                adapter.updateNote(note,comments);
                recyclerView.swapAdapter(currentAdapter,false);
            } else {
                // A new adapter is registered with refreshLayout as well as the RecyclerView, and
                // both get the same instance.
                adapter = new NoteDetailAdapter(note,comments);
                adapter.setOnItemClickListener(itemActionListener);
                adapter.setListener(adapterListener);

                refreshLayout.setAdapter(adapter);
                recyclerView.setAdapter(adapter);
            }
        }
    }

    /**
     * Refresh notes list
     */
    private void refreshList()
    {
        // Does nothing while paused, so neither the adapter nor the empty layout is updated.
        if(!isPaused) {
            setupAdapter();
            this.updateEmptyState();
        }
    }

    /**
     * 更新空评论状态
     */
    private void updateEmptyState()
    {
        // Type 4 is set whenever a note is present, even with no comments. Type 5 is set only when
        // there are no comments and no note.
        if (comments.size()>0 || note!=null){
            emptyLayout.setEmptyType(4);
        }else {
            emptyLayout.setEmptyType(5);
        }
    }

    final void refreshComments()
    {
        if(commentManager!=null && note!=null) {

            // Resets the load-more footer and the end flag before asking for the first page again
            // at skip -25.
            setLoadMoreState(LoadMoreState.NOM);

            isLoadEnd = false;
            currentSkip = -25;
            commentManager.loadNoteComments(note, currentSkip, 25);

            de.greenrobot.event.EventBus.getDefault().post(RefreshOpt.REFRESH_OPT);

            sendVisitEvent();
        }else{
            // Without a manager or a note no request is made, so the refresh spinner is stopped
            // here instead of by a NoteCommentsEvent.
            finishRefresh();
        }
    }


    /**
     * 结束刷新并重置加载更多状态
     */
    final void finishRefresh()
    {
        stopRefreshing();
        setLoadMoreState(LoadMoreState.NOM);
    }

    final void stopRefreshing()
    {
        if(refreshLayout!=null){
            // setRefreshing(false) is called only while a refresh is showing.
            if(refreshLayout.isRefreshing()){
                refreshLayout.setRefreshing(false);
            }
        }
    }


    private void setLoadMoreState(LoadMoreState state)
    {
        if(refreshLayout!=null){
            refreshLayout.setLoadMoreState(state);
        }
    }

    void showReplyHint(NoteComment comment,int position)
    {
        // A null comment puts the box back into plain comment mode: the tag is cleared and the
        // generic hint returns.
        if(comment==null) {
            commentInput.setTag(comment);
            commentInput.setHint(R.string.ncf_comment_hint);
        }else if(isReplyForbidden(comment)){
            showCustomToast("无权回复私有评论");
        }else{
            // Replying to a private or PRIMAL comment checks the private box, so mergeCommentType
            // later keeps the reply private.
            if(comment.getCommentType()==CommentType.PRIVATE
                    || comment.getCommentType()==CommentType.PRIMAL)
            {
                privateCheckBox.setChecked(true);
            }
            String creatorName = comment.getCreatorName();
            if(!TextUtils.isEmpty(creatorName)) {
                commentInput.setHint(
                        getString(R.string.ncf_reply_comment_hint,creatorName));
            }else{
                commentInput.setHint(R.string.ncf_comment_hint);
            }
            // The tagged comment is what sendComment reads as the quoted comment.
            commentInput.setTag(comment);
            commentInput.requestFocus();

            // The receiver scrolls to the comment's position only after the keyboard reports it is
            // shown.
            showKeyboard(commentInput,new ShowInputResultReceiver(position, this));
        }
    }

    private void scrollToPosition(int position)
    {
        if(refreshLayout!=null){
            // The scroll runs 450 ms later on the refresh layout's message queue.
            refreshLayout.postDelayed(new NoteCommentScrollRunnable(this,position),450);
        }
    }

    /**
     * 处理回复
     */
    boolean handleReply(NoteComment comment) {
        //在检测登录
        if(comment==null) {
            // Returns false only for a null comment. Every other call returns true, even when
            // nothing is done.
            return false;
        }

        String accountKey = AppPreferences.getInstance().getAccountKey();
        if(TextUtils.isEmpty(accountKey))
        {
            return true;
        }

        CommentType type = comment.getCommentType();
        // Shows the delete flow for the viewer's own comments and the inform flow for others. A
        // comment with a null type, or a private comment the viewer may not reply to, gets
        // neither.
        if(type!=null && (type==CommentType.NORMAL || !isReplyForbidden(comment))) {
            if (accountKey.equals(comment.getCreatorId())) {
                checkLoginForDelete(comment);
            } else {
                checkLoginForInform(comment);
            }
        }
        return true;
    }

    private void checkLoginForInform(NoteComment comment)
    {
        // Without a note or an inform manager, nothing is shown.
        if (note == null || informManager == null)
            return;

        String accountKey = AppPreferences.getInstance().getAccountKey();
        if (TextUtils.isEmpty(accountKey)) {
            showToastById(R.string.un_login);
            return;
        }

        showInformTypes(comment);
    }

    /**
     * 展示举报类型选择窗口
     */
    private void showInformTypes(NoteComment comment) {
        if (comment == null || informManager == null)
            return;

        // The list of inform types is shown as a bottom-anchored dialog. Touching outside the
        // dialog closes it.
        final Dialog bottomDialog = new Dialog(getActivity(), R.style.dialog_bottom_up);
        ListView view = (ListView) View.inflate(getActivity(), R.layout.viewitem_inform_types, null);

        bottomDialog.setContentView(view);
        bottomDialog.setCanceledOnTouchOutside(true);
        bottomDialog.show();

        WindowManager m = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        Display d = m.getDefaultDisplay();
        d.getSize(point);

        // The window is changed after show(): it is pinned to the bottom and widened to the screen
        // width taken from the default display, with the height wrapped to the content.
        Window dialogWindow = bottomDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);

        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.width = point.x;
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(p);

        // The chosen inform type is handled by InformTypeItemClickListener, which also gets the
        // dialog and the comment.
        view.setOnItemClickListener(new InformTypeItemClickListener(this, comment, bottomDialog));
    }

    OutInformComment buildInformRequest(NoteComment comment, InformType type){
        String accountKey = AppPreferences.getInstance().getAccountKey();
        OutInformComment outInformComment = new OutInformComment();
        outInformComment.setCommentId(comment.getCommentId());
        // The board id comes from this fragment's note, while the note id comes from the comment
        // itself.
        outInformComment.setBoardId(note.getBoardId());
        outInformComment.setNoteId(comment.getNoteId());
        // The reporter is the current account key, and the reported user is the comment's creator.
        outInformComment.setInformorId(accountKey);

        outInformComment.setInformedId(comment.getCreatorId());
        outInformComment.setInformedName(comment.getCreatorName());

        outInformComment.setInformType(type);
        outInformComment.setContent(comment.getContent());

        return outInformComment;
    }

    private void checkLoginForDelete(NoteComment comment)
    {
        // With no note or no manager, no confirmation dialog is shown.
        if (note == null || commentManager == null)
            return;

        String accountKey = AppPreferences.getInstance().getAccountKey();
        if (TextUtils.isEmpty(accountKey)) {
            showToastById(R.string.un_login);
            return;
        }

        confirmDelete(comment);
    }

    private void confirmDelete(NoteComment comment)
    {
        String content = comment.getContent();
        if(content==null) {
            content = "";
        }

        StringBuilder messageBuilder = new StringBuilder(
                getString(R.string.cna_del_comm_tips));

        // Quotes at most the first 20 characters. A 30-character comment shows characters 0 to 19
        // in quotes under the tips text. An empty or null comment shows the tips text alone.
        if(content.length() > 20) {
            content = content.substring(0, 20);
        }

        if(content.length()>0) {
            messageBuilder.append("\n");
            messageBuilder.append("\"");
            messageBuilder.append(content);
            messageBuilder.append("\"");
        }

        new android.support.v7.app.AlertDialog.Builder(getActivity())
                .setMessage(messageBuilder.toString())
                .setPositiveButton(R.string.ok, new ConfirmClickListener(this, comment))
                .setNegativeButton(R.string.cancel, null).create().show();
    }

    /**
     * 当前用户是否无权回复该私有评论
     */
    private boolean isReplyForbidden(NoteComment comment) {
        String accountKey = AppPreferences.getInstance().getAccountKey();

        CommentType type = comment.getCommentType();
        boolean isPrivate = type == CommentType.PRIVATE || type == CommentType.PRIMAL;

        // Comments that are not PRIVATE or PRIMAL can always be replied to.
        if(!isPrivate){
            return false;
        }

        // A missing or blank account key forbids replies to any private comment.
        if(accountKey == null || "".equals(accountKey.trim())){
            return true;
        }else if((comment.getQuoteUserId() != null && !"".equals(comment.getQuoteUserId())) ||
                !accountKey.equals(note==null?"":note.getCreatorId())){
            // When the comment quotes someone, or the viewer is not the note's creator, only the
            // comment's creator or the quoted user may reply. Example: B's private comment on A's
            // note, with no quote. Viewer A is allowed by the last branch. Viewer C is forbidden,
            // because C is neither the note's creator nor B.
            return !(accountKey.equals(comment.getCreatorId())
                    || accountKey.equals(comment.getQuoteUserId()));
        }else{
            // The note's creator may reply to a private comment that quotes no one.
            return false;
        }
    }

    /**
     * 发送便签评论,会检查登录状态
     */
    final synchronized void sendComment() {
        // Nothing happens while either manager is null. A missing account key or current account
        // shows the not-logged-in toast.
        if(userManager!=null && commentManager!=null) {
            String accountKey = AppPreferences.getInstance().getAccountKey();
            UserAccount currentAccount = userManager.getCurrentAccount();
            if (TextUtils.isEmpty(accountKey) || currentAccount==null) {
                showCustomToastById(R.string.un_login);
                return;
            }

            String comment = commentInput.getText().toString().trim();
            // Text is trimmed first, so input that is only spaces counts as empty.
            if (TextUtils.isEmpty(comment)) {
                showCustomToastById(R.string.ncf_content_empty);
            } else {
                hideKeyboard();
                // The blocking dialog stays up until ReplyNoteCommEvent dismisses it.
                showBlockDialog("",true);

                NoteComment noteComment = (NoteComment) commentInput.getTag();
                String quoteCommentId = null;
                String quoteContent = null;
                String quoteUserName = null;
                String quoteUserId = null;
                CommentType quoteType = null;

                // When showReplyHint tagged a comment, its id, content, creator and type are
                // copied so the new comment quotes it.
                if (noteComment != null) {
                    quoteCommentId = noteComment.getCommentId();
                    quoteContent = noteComment.getContent();
                    quoteUserId = noteComment.getCreatorId();
                    quoteUserName = noteComment.getCreatorName();
                    quoteType = noteComment.getCommentType();
                }

                boolean isPrivate = privateCheckBox.isChecked();

                CommentType commentType = CommentType.NORMAL;

                if(isPrivate){
                    commentType = CommentType.PRIVATE;
                }

                //新增评论
                OutComment newComment = new OutComment();
                newComment.setNoteId(note.getNoteId());
                newComment.setBoardId(note.getBoardId());
                newComment.setCreatorId(accountKey);
                newComment.setContent(comment);
                newComment.setQuoteCommentId(quoteCommentId);
                newComment.setQuoteContent(quoteContent);
                newComment.setQuoteUserId(quoteUserId);
                newComment.setQuoteUserName(quoteUserName);
                // mergeCommentType turns the checkbox choice and the quoted comment's type into
                // the type that is sent.
                commentType = mergeCommentType(commentType, quoteType);
                newComment.setCommentType(commentType);

                commentManager.postReply(note.getNoteId(), newComment);

                // Re-enabled by the ReplyNoteCommEvent handler or by onResume.
                commentButton.setEnabled(false);
            }
        }
    }

    private CommentType mergeCommentType(CommentType type, CommentType refer) {
        CommentType result = CommentType.NORMAL;

        // A comment with no quote keeps the type it was given, NORMAL or PRIVATE.
        if (type != null && refer == null) {
            return type;
        } else if(type == CommentType.PRIVATE){
            // A private reply to a PRIVATE or PRIMAL comment stays PRIVATE. A private reply to any
            // other comment becomes PRIMAL.
            if (refer == CommentType.PRIVATE || refer == CommentType.PRIMAL) {
                result = CommentType.PRIVATE;
            } else {
                result = CommentType.PRIMAL;
            }
        } else if (type == CommentType.NORMAL) {
            // A public reply to a PRIVATE or PRIMAL comment becomes NORVATE. Example: unchecked
            // box, quoting a PRIVATE comment, gives NORVATE.
            if (refer == CommentType.PRIVATE || refer == CommentType.PRIMAL) {
                result = CommentType.NORVATE;
            } else {
                result = CommentType.NORMAL;
            }
        }

        // Any other combination, such as a null type with a quote, gives NORMAL.
        return result;
    }

    /**
     * 打开个人信息界面
     */
    void openPersonalInfo(NoteComment noteComment) {
        Intent intent = new Intent();
        String creatorId = noteComment.getCreatorId();
        // With an empty creator id, no activity is started.
        if(!TextUtils.isEmpty(creatorId)) {
            Bundle bundle = new Bundle();
            bundle.putString("userid", creatorId);

            intent.putExtras(bundle);
            intent.setClass(getActivity(), PersonalInfoActivity.class);
            getActivity().startActivity(intent);
        }
    }

    /*************************************************************************************************/
    /************************************* 事件响应部分区域 *******************************************/
    /*************************************************************************************************/


    /**
     * 回复便签评论结果
     */
    public void onEventMainThread(ReplyNoteCommEvent event){
        // Runs on every result, so the dialog closes and the button works again even when the
        // reply failed.
        dismissBlockDialog();
        commentButton.setEnabled(true);
        if(event!=null && commentManager!=null) {
            if (event.eventType == ReplyNoteCommEvent.ReplyNoteCommEventType.SUCCESS) {
                // After a successful post, the input, hint, quoted comment and private flag all go
                // back to their defaults.
                commentInput.setText("");
                commentInput.setHint(R.string.ncf_comment_hint);
                commentInput.setTag(null);
                privateCheckBox.setChecked(false);

                NoteComment noteComment = event.comment;
                // A reply to this note reloads the cached replies, counts the comment on the note
                // and starts a server refresh. The second blocking dialog stays up until the
                // NoteCommentsEvent handler dismisses it.
                if(noteComment!=null && note.getNoteId().equals(noteComment.getNoteId())){
                    resetAdapterState();

                    comments.addAll(commentManager.getReplyList(note.getNoteId()));
                    adapter.notifyDataSetChanged();

                    commentManager.applyNoteEvent(note,NoteEventType.comment);

                    showBlockDialog("",true);
                    refreshComments();
                }else {
                    // A reply to another note, or a failed post, only redraws the current list.
                    refreshList();
                }
            } else {
                refreshList();
            }
        }
    }

    private void appendComments(List<? extends NoteComment> noteComment)
    {
        if (noteComment != null) {
            // With no adapter or an empty list, the items are added to the list and drawn.
            // Otherwise they are inserted after the adapter's current items.
            if (adapter == null || comments.size() == 0) {
                comments.addAll(noteComment);
                refreshList();
            } else {
                adapter.insertAll(noteComment,adapter.getDataCount());
            }
        }
    }

    /**
     * 加载留言结果
     */
    public void onEventMainThread(NoteCommentsEvent event){
        // Every result closes the blocking dialog and stops the pull-to-refresh spinner.
        dismissBlockDialog();
        stopRefreshing();
        if(event!=null){
            if(commentManager==null){
                // Without a manager the result is ignored, apart from resetting the load-more
                // footer.
                setLoadMoreState(LoadMoreState.NOM);
                return;
            }
            isLoadEnd = (event.commType==CommType.SUCCESS_AND_END) || (event.commType==CommType.END);
            if (event.commType == CommType.SUCCESS || event.commType == CommType.SUCCESS_AND_END) {

                // A result whose count is -25, the skip every first-page request here uses, clears
                // the adapter before the new comments are appended.
                if(event.count==-25){
                    resetAdapterState();
                }

                // A successful load marks the note as read and removes it from the manager's
                // store.
                note.setUnReadContent(0);
                commentManager.removeFromStore(note);

                appendComments(event.comments);

                this.updateEmptyState();
            }else if(event.commType == CommType.FAIL){
                // A FAIL result goes to showLoadError with true, which picks the load-error
                // message.
                showLoadError(true);
            } else if (event.commType == CommType.END) {
                this.updateEmptyState();
            }

            // Only END and SUCCESS_AND_END put the footer into its end state. Other results leave
            // it as it was.
            if(isLoadEnd){
                setLoadMoreState(LoadMoreState.END);
            }
        }
    }

    /**
     * 删除留言结果
     */
    public void onEventMainThread(CommentResultEvent event){
        if(event==null) return;
        if(event.commType == CommType.SUCCESS){
            // The comment is looked up by id. When it is found and an adapter exists, the adapter
            // removes it by position.
            int index = indexOfComment(event.comment);
            if(index >= 0 && adapter!=null){
                adapter.remove(index);
            }else{
                // Otherwise the comment is removed from the list by equals, and the list is
                // redrawn.
                resetAdapterState();
                comments.remove(event.comment);
                refreshList();
            }

            // A successful delete is also recorded on the note as a del_comment event.
            commentManager.applyNoteEvent(note, NoteEventType.del_comment);
        }else{
            this.showToastById(R.string.cna_del_comm_fail);
        }
    }

    public void onEventMainThread(InformEvent event) {
        if (event == null) {
            return;
        }
        // Inform results for anything other than a comment are ignored here.
        if (event.optType != InformEvent.InformOptType.comment) {
            return;
        }

        if (event.commType == CommType.SUCCESS) {
            this.showCustomToastById(R.string.cna_comment_success);
        } else if(event.commType == CommType.FAIL) {
            this.showCustomToastById(R.string.cna_comment_fail);
        }
    }

    public void onEventMainThread(NoteActionEvent actionEvent){
        if(actionEvent==null) return;
        INote note = actionEvent.note;
        NoteEventType type = actionEvent.noteEventType;
        // Praise and attention changes reload the comments at the current skip. Other event types
        // do nothing.
        switch (type){
            case praise:
            case un_praise:
            case attention:
            case un_attention:
                reloadComments();
                break;
        }
    }

    /**
     * 点赞或关注状态变化后，按当前位置重新加载评论
     */
    private void reloadComments() {
        if(commentManager!=null) {
            // Asks again at currentSkip rather than resetting it, so the result goes through the
            // NoteCommentsEvent handler like any other page.
            commentManager.loadNoteComments(note, currentSkip, 25);
        }
    }

    private synchronized void showLoadError(boolean isLoadError) {
        //如果已经有数据了，则展示刷新失败
        boolean hasData = comments.size()>0 || note!=null;

        // true picks the load-error message and false picks the network-error message.
        int tipLabel = isLoadError ?
                R.string.tip_load_error :
                R.string.tip_network_error;
        if (hasData) {
            emptyLayout.setEmptyType(4);
            this.showToastById(tipLabel);
        } else {
            emptyLayout.setEmptyType(1);
        }
    }

    public int indexOfComment(NoteComment noteComment){
        if (noteComment == null || comments == null
                || comments.size() == 0) {
            return -1;
        }

        // A null id is compared as an empty string, so it matches only an item whose id is also
        // empty.
        String commentId = noteComment.getCommentId() == null ?
                "" : noteComment.getCommentId();

        // A linear scan that returns the first index whose comment id matches, or -1.
        for (int i = 0; i < comments.size(); i++) {
            NoteComment item = comments.get(i);
            if(commentId.equals(item.getCommentId())){
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onEventMainThread(NetLinkStateEvent netLinkStateEvent){
        // Any link state change stops the spinner and resets the footer.
        finishRefresh();
        if(netLinkStateEvent!=null) {
            // UN_LINK passes false, which shows the network-error message. Any other state shows
            // the load-error message.
            showLoadError(netLinkStateEvent.netLinkEvent!=NetLinkEvent.UN_LINK);
        }
    }

    /**
     * Receives the keyboard's show result and scrolls the list to the position of the comment
     * being replied to.
     */
    private static class ShowInputResultReceiver extends ResultReceiver {
        private int position;
        /**
         * Held weakly, so a pending keyboard result does not keep the fragment reachable.
         */
        private WeakReference<NoteCommentFragment> fragmentRef;

        public ShowInputResultReceiver(
                int position, NoteCommentFragment fragment) {
            // With no Handler, results arrive on whichever thread delivers them. scrollToPosition
            // posts to a view, so the scroll itself runs on the UI thread.
            super(null);
            this.position = position;
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            // Scrolls only when the fragment is still reachable and the keyboard reports
            // RESULT_SHOWN. Any other case goes to the base class.
            if(fragmentRef != null && fragmentRef.get() != null){
                if(android.view.inputmethod.InputMethodManager.
                        RESULT_SHOWN == resultCode) {
                    fragmentRef.get().scrollToPosition(position);
                } else{
                    super.onReceiveResult(resultCode, resultData);
                }
            }else {
                super.onReceiveResult(resultCode, resultData);
            }
        }
    }
}
