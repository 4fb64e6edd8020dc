/*
 * Shows one note and its comments, loading the note by id when only an id is given, and offers a
 * popup action that deletes the note if the user created it or reports it otherwise. The note or
 * id is read from the intent on each resume. Once the manager service binder is connected,
 * loadNote either shows a NoteCommentFragment or asks NoteManager to fetch the note, and the
 * result comes back as an InNoteInfo event that calls loadNote again. EventBus registration spans
 * onCreate to onDestroy, and every onEventMainThread handler dismisses the block dialog first,
 * while EmptyLayout's type is switched as these states change.
 */
package com.obletix.publicnote.android.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;
import com.obletix.publicnote.android.BaseActivity;
import com.obletix.publicnote.android.NoteServer.ManagerServiceBinder;
import com.obletix.publicnote.android.NoteServer.Managers.BoardManager;
import com.obletix.publicnote.android.NoteServer.Managers.NoteManager;
import com.obletix.publicnote.android.NoteServer.Managers.InformManager;
import com.obletix.publicnote.android.R;
import com.obletix.publicnote.android.dao.entities.UserCreatedNote;
import com.obletix.publicnote.android.entities.INote;
import com.obletix.publicnote.android.entities.InformType;
import com.obletix.publicnote.android.events.CommType;
import com.obletix.publicnote.android.events.InformEvent;
import com.obletix.publicnote.android.events.NetLinkStateEvent;
import com.obletix.publicnote.android.events.NoteEvent;
import com.obletix.publicnote.android.fragments.NoteCommentFragment;
import com.obletix.publicnote.android.restful.inentities.InNoteInfo;
import com.obletix.publicnote.android.restful.outentities.OutInformNote;
import com.obletix.publicnote.android.utils.AppPreferences;
import com.obletix.publicnote.android.util.DensityUtils;
import com.obletix.publicnote.android.widgets.EmptyLayout;

import de.greenrobot.event.EventBus;

public class CommentNoteActivity extends BaseActivity {
    EmptyLayout emptyLayout;
    private NoteCommentFragment commentFragment;

    INote note;
    String noteId;
    /**
     * Given this activity; it is bound in onResume when not yet connected and unbound in
     * onDestroy.
     */
    ManagerServiceBinder serverListener = new CommentNoteServiceCallback(this);
    /**
     * The managers may be null; each method here that uses one checks for null first.
     */
    NoteManager noteManager;
    InformManager informManager;
    BoardManager boardManager;

    private ImageView moreButton;
    PopupWindow menuPopup;
    private View.OnClickListener moreClickListener = new CommentNoteActionClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The soft keyboard is kept hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_comment_note);
        initViews();
        // Registering in onCreate rather than onStart keeps events arriving while the activity is
        // stopped.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // handlePushResult also calls XGPushManager.onActivityStarted, pairing with
        // onActivityStoped in onPause.
        handlePushResult();
        if(getIntent() != null) {
            // Extras are reread on every resume, so an intent set by onNewIntent takes effect; a
            // note object's own id then overrides the id extra.
            note = (INote) getIntent().getSerializableExtra("NOTE_ARGUMENT");
            noteId = getIntent().getStringExtra("NOTE_ID_ARGUMENT");
        }
        if(note != null){
            noteId = note.getNoteId();
        }
        if(!serverListener.isConnected()){
            serverListener.bind(this);
        }else{
            loadNote();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        XGPushManager.onActivityStoped(this);
    }

    /**
     * Example: with only an id and a ready noteManager, the empty type becomes 2, the reply list
     * is cleared and a load is requested. The InNoteInfo handler then sets note and calls back
     * here, now reaching showCommentFragment. Without a manager or an id, the empty type becomes
     * 5. The options menu is invalidated so onPrepareOptionsMenu runs again.
     */
    final void loadNote(){
        supportInvalidateOptionsMenu();
        if (note == null) {
            if(noteManager != null && !TextUtils.isEmpty(noteId)){
                emptyLayout.setEmptyType(2);
                noteManager.clearReplyList(noteId);
                noteManager.loadNote(noteId);
            }else{
                emptyLayout.setEmptyType(5);
            }
            return;
        }
        showCommentFragment();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    public void onDestroy() {
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if(serverListener.isConnected()){
            serverListener.unbind(this);
        }
        hideKeyboard();
        super.onDestroy();
    }

    private void initViews(){
        initToolbar();
        emptyLayout = (EmptyLayout) findViewById(R.id.empty_layout);
        emptyLayout.setOnLayoutClickListener(new CommentNoteReloadClickListener(this));
    }

    private void initToolbar(){
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleView = (TextView) toolbar.findViewById(R.id.tv_center_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.drawable.ic_cancel);
        setTitle(R.string.cna_title);
        toolbar.setNavigationOnClickListener(new CommentNoteBackClickListener(this));
        moreButton = (ImageView) findViewById(R.id.iv_menu_more);
        moreButton.setOnClickListener(moreClickListener);
    }

    /**
     * Does nothing until noteManager and the note exist. The popup is built once, and its delete
     * or report label is chosen then from whether the note is among UserCreatedNote entries. Later
     * calls only update and reshow it.
     */
    void showMenuPopup(View v){
        if(v == null || noteManager == null || note == null){
            return;
        }
        if(menuPopup == null) {
            View popupView = getLayoutInflater()
                    .inflate(R.layout.viewitem_menu_popwindow, null, false);
            TextView actionTextView = (TextView) popupView.findViewById(R.id.tv_view_menu);
            if(noteManager != null){
                if(noteManager.containsNoteIn(note, UserCreatedNote.class)){
                    actionTextView.setText(R.string.del);
                }else{
                    actionTextView.setText(R.string.inform);
                }
            }
            // Sized 100 by 40 dp and focusable; the transparent background together with outside
            // touch lets a tap outside close it.
            menuPopup = new PopupWindow(popupView, DensityUtils.dpToPx(this, 100.0F), DensityUtils.dpToPx
                    (this, 40.0F), true);
            menuPopup.setOutsideTouchable(true);
            menuPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupView.setOnTouchListener(new CommentNoteTouchListener(this));
        }else{
            menuPopup.update();
        }

        menuPopup.showAsDropDown(v);
    }

    /**
     * A fragment found by its tag is reused and given the current note. It is added if not yet
     * added, and attached if detached.
     */
    private void showCommentFragment(){
        if(note != null) {
            FragmentManager fm = getSupportFragmentManager();
            commentFragment = (NoteCommentFragment) fm.findFragmentByTag(NoteCommentFragment.class.getSimpleName());
            if (commentFragment == null) {
                FragmentTransaction ft = fm.beginTransaction();
                commentFragment = NoteCommentFragment.newInstance(note);
                ft.add(R.id.fl_note_comments, commentFragment, NoteCommentFragment.class.getSimpleName());
                ft.commit();
            } else {
                commentFragment.setNote(note);
                if (!commentFragment.isAdded()) {
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.add(R.id.fl_note_comments, commentFragment, NoteCommentFragment.class.getSimpleName());
                    ft.commit();
                } else {
                    if (commentFragment.isDetached()) {
                        FragmentTransaction ft = fm.beginTransaction();
                        ft.attach(commentFragment);
                        ft.commit();
                    }
                }
            }
        }
    }


    /**
     * Needs a loaded note, an informManager and a non-empty account key; without the key an
     * un_login toast is shown.
     */
    final void onInformClicked() {
        if (note == null || informManager == null) {
            return;
        }
        String userId = AppPreferences.getInstance().getAccountKey();
        if (TextUtils.isEmpty(userId)) {
            showToastById(R.string.un_login);
            return;
        }
        showInformTypes(note);
    }

    private void showInformTypes(INote inNoteInfo) {
        if (inNoteInfo == null || informManager == null) {
            return;
        }

        Dialog popDialog = new Dialog(this, R.style.dialog_bottom_up);
        ListView contentView = (ListView) View.inflate(this, R.layout.viewitem_inform_types, null);

        popDialog.setContentView(contentView);
        popDialog.setCanceledOnTouchOutside(true);
        popDialog.show();

        // The dialog window spans the full display width and sits at the bottom; its attributes
        // are set after show().
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        windowManager.getDefaultDisplay().getSize(size);

        int width = size.x;
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        Window dialogWindow = popDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = width;
        lp.height = height;
        dialogWindow.setAttributes(lp);

        // Item clicks go to CommentNoteInformItemClickListener with the note and the dialog.
        contentView.setOnItemClickListener(new CommentNoteInformItemClickListener(this, inNoteInfo, popDialog));
    }
    /**
     * The reporter is the current account and the reported party is the note's creator; board id,
     * note id and content are copied from the note. No login check happens here; onInformClicked
     * makes it before the dialog opens.
     */
    OutInformNote buildInformRequest(INote note, InformType informType) {
        String userId = AppPreferences.getInstance().getAccountKey();
        OutInformNote informNote = new OutInformNote();
        informNote.setBoardId(note.getBoardId());
        informNote.setNoteId(note.getNoteId());
        informNote.setInformorId(userId);
        informNote.setInformedId(note.getCreatorId());
        informNote.setInformedName(note.getCreatorName());
        informNote.setInformType(informType);
        informNote.setContent(note.getContent());
        return informNote;
    }

    final void onDeleteClicked() {
        showDeleteDialog();
    }

    /**
     * The positive button goes to CommentNoteConfirmDialogListener; the negative one only closes
     * the dialog.
     */
    private void showDeleteDialog(){
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.cna_del_note_tips))
                .setPositiveButton(R.string.ok, new CommentNoteConfirmDialogListener(this))
                .setNegativeButton(R.string.cancel, null)
                .create().show();
    }

    /**
     * Shows the block dialog, then requests removal; the outcome arrives as a NoteEvent.
     */
    final void deleteNote() {
        if (note == null || noteManager == null) {
            return;
        }
        String userId = AppPreferences.getInstance().getAccountKey();
        if(TextUtils.isEmpty(userId)){
            showToastById(R.string.un_login);
            return;
        }else{
            showBlockDialog("", true);
        }
        noteManager.removeNoteForUser(note, userId);
    }

    /**
     * The block dialog is dismissed before filtering, so any InformEvent closes it; only note-type
     * events show a toast.
     */
    public void onEventMainThread(InformEvent informEvent){
        dismissBlockDialog();
        if (informEvent == null || informEvent.optType != InformEvent.InformOptType.note) {
            return;
        }

        if (informEvent.commType == CommType.SUCCESS) {
            showCustomToastById(R.string.cna_comment_success);
        } else if (informEvent.commType == CommType.FAIL) {
            showCustomToastById(R.string.cna_comment_fail);
        }
    }

    /**
     * A fetched note becomes the current one, and loadNote now takes the path that shows the
     * comment fragment.
     */
    public void onEventMainThread(InNoteInfo inNoteInfo){
        dismissBlockDialog();
        emptyLayout.setEmptyType(4);
        if(inNoteInfo != null){
            note = inNoteInfo;
            loadNote();
        }
    }

    /**
     * On delete success the board's note count is updated with false and the screen closes; note
     * is non-null here because deleteNote requires it.
     */
    public void onEventMainThread(NoteEvent noteEvent){
        dismissBlockDialog();
        emptyLayout.setEmptyType(4);
        if(noteEvent == null){
            return;
        }
        if(noteEvent == NoteEvent.DEL_SUCCESS){
            if(boardManager != null){
                boardManager.updateNoteCount(note.getBoardId(), false);
            }
            onBackPressed();
        }else if(noteEvent == NoteEvent.DEL_FAIL){
            showCustomToastById(R.string.cna_del_note_fail);
        }
    }
    /**
     * Only when no note has loaded does the empty layout switch to type 1.
     */
    public void onEventMainThread(NetLinkStateEvent netLinkStateEvent){
        dismissBlockDialog();
        if(netLinkStateEvent == null){
            return;
        }
        if(note == null){
            emptyLayout.setEmptyType(1);
        }
    }

    @Override
    public void onBackPressed() {
        if(commentFragment != null){
            commentFragment.clearComments();
        }
        hideKeyboard();
        super.onBackPressed();
    }

    /**
     * A null, empty or whitespace-only custom content is ignored.
     */
    private void handlePushResult(){
        XGPushClickedResult clickedResult = XGPushManager.onActivityStarted(this);
        if (null != clickedResult){
            String customContent = clickedResult.getCustomContent();
            if (null == customContent || "".equals(customContent.trim())){
                return;
            }
            handlePushContent(customContent);
        }
    }

    private void handlePushContent(String content){
        // 推送的自定义内容暂不处理
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware menu key opens the popup and is consumed.
        if(keyCode == KeyEvent.KEYCODE_MENU){
            showMenuPopup(moreButton);
            return true;
        }else{
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * A placeholder item is added here and hidden in onPrepareOptionsMenu. onMenuOpened then shows
     * the popup and returns false, so the system menu panel stays closed.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add("menu");
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.getItem(0).setVisible(false);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        if(menuPopup == null || !menuPopup.isShowing()) {
            showMenuPopup(findViewById(R.id.iv_menu_more));
        }
        return false;
    }

}
