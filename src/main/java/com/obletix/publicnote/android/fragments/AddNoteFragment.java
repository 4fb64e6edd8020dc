/*
 * Lets a user write a note with text and pictures, then either pass it on for board choice or
 * submit it to a board. onActivityCreated registers this fragment on EventBus, sets up the child
 * picture chooser and binds the manager service. Once bound, restoreViewState shows the board
 * panel and buttons from whatever setData supplied. Both buttons run validateInput and then
 * buildNoteInfo. Results come back on the main thread as BoardInfoEvent, NoteInfoEvent and
 * ImageUploadEvent, which close the blocking dialog and either post a success type or show a
 * failure toast.
 */
package com.obletix.publicnote.android.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletix.publicnote.android.BaseActivity;
import com.obletix.publicnote.android.NoteServer.AddBoardOrNoteIntentService;
import com.obletix.publicnote.android.NoteServer.ManagerServiceBinder;
import com.obletix.publicnote.android.NoteServer.Managers.BoardManager;
import com.obletix.publicnote.android.NoteServer.Managers.ImageUploadManager;
import com.obletix.publicnote.android.NoteServer.Managers.NoteManager;
import com.obletix.publicnote.android.R;
import com.obletix.publicnote.android.activities.AddBoardOrNoteActivity;
import com.obletix.publicnote.android.entities.IBlackBoard;
import com.obletix.publicnote.android.entities.Image;
import com.obletix.publicnote.android.events.BoardInfoEvent;
import com.obletix.publicnote.android.events.CommType;
import com.obletix.publicnote.android.events.ImageUploadEvent;
import com.obletix.publicnote.android.events.NoteInfoEvent;
import com.obletix.publicnote.android.restful.outentities.OutBoardInfo;
import com.obletix.publicnote.android.restful.outentities.OutNoteInfo;
import com.obletix.publicnote.android.utils.AppPreferences;

import java.util.ArrayList;
import java.util.HashMap;

import de.greenrobot.event.EventBus;

/**
 * 添加文字Fragment
 */
public class AddNoteFragment extends StatedFragment implements View.OnClickListener {

    protected Toolbar toolbar;
    protected TextView titleText;
    private RelativeLayout noteLayout;
    EditText noteEditText;
    private RelativeLayout boardLayout;
    private TextView boardInfoText,addLocationText;
    private Button chooseBoardButton, completeButton;


    /**
     * The reference can go stale when the child manager drops or recreates the chooser, so most
     * methods look it up again by tag before using it.
     */
    private ChoosePicFragment picChooserFragment;

    private final int sentinelValue = 0x1234;
    /**
     * Kept in step with the chooser: copied out in onSaveState and validateInput, saved under
     * "selectedPic", and handed to a new or reattached chooser in setupPicChooser.
     */
    private ArrayList<Image> selectedPics = new ArrayList<>();

    BoardManager boardManager;
    NoteManager noteManager;
    ImageUploadManager imageManager;

    int maxLines;//文章显示时的最大行
    /**
     * selectedBoard is a board that already exists and boardInfo is one that has not been created
     * yet; restoreViewState and submitNote choose their path from which of the two is non-null,
     * and boardInfo wins when both are set.
     */
    private IBlackBoard selectedBoard;
    private OutBoardInfo boardInfo;
    /**
     * Holds the last built note so that later image upload results can be merged into its
     * pictures.
     */
    private OutNoteInfo noteInfo;


    /**
     * Built on the first call to showEmptyTipsDialog and reused on later calls.
     */
    Dialog emptyTipsDialog;


    /**
     * Bound in onActivityCreated and unbound in onDestroy.
     */
    ManagerServiceBinder serverListener = new NoteServerCallback(this);

    TextWatcher contentWatcher = new NoteContentWatcher(this);

    public static AddNoteFragment newInstance() {
        return new AddNoteFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        maxLines = getResources().getInteger(R.integer.note_content_max_lines);


        // EventBus rejects registering the same subscriber twice, so the check keeps a repeated
        // onActivityCreated from failing.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        setupPicChooser(savedInstanceState);

        // When the service is already connected, the view is restored at once; otherwise restoring
        // is left to the bind callback.
        if (!serverListener.isConnected())
            serverListener.bind(getActivity());
        else restoreViewState();

    }



    @Override
    public void onDestroy() {
        // Unregistering and unbinding happen in onDestroy rather than onDestroyView, so events
        // that arrive while the view is being rebuilt still reach this fragment.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);

        if (serverListener.isConnected())
            serverListener.unbind(getActivity());

        super.onDestroy();

    }

    @Override
    protected void onRestoreView() {
    }

    @Override
    protected void onSaveState(Bundle outState) {
        //保存图片选择器的状态
        picChooserFragment = (ChoosePicFragment) getChildFragmentManager().findFragmentByTag(ChoosePicFragment.class.getSimpleName());
        // When no chooser is found, the pictures last copied into selectedPics are saved instead.
        if (picChooserFragment != null)//如果picChooserFragment被回收了,可能为null
            selectedPics = picChooserFragment.getSelectedImages();
        outState.putParcelableArrayList("selectedPic", selectedPics);
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        //恢复选择的图片状态,ChoosePicFragment会自行处理
        selectedPics = savedInstanceState.getParcelableArrayList("selectedPic");
    }


    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_note,container,false);
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {

        noteLayout = (RelativeLayout)rootView.findViewById(R.id.layout_note_bcn);
        noteEditText = (EditText) rootView.findViewById(R.id.et_note_bcn);
        // The hint string may contain HTML markup, which Html.fromHtml turns into styled text.
        noteEditText.setHint(Html.fromHtml(getString(R.string.bna_add_note_hint)));
        noteEditText.addTextChangedListener(contentWatcher);

        boardLayout = (RelativeLayout)rootView.findViewById(R.id.layout_bcn);
        boardInfoText = (TextView)rootView.findViewById(R.id.tv_info_blacklocation_bcn);
        addLocationText = (TextView)rootView.findViewById(R.id.tv_add_blacklocation_bcn);
        chooseBoardButton = (Button)rootView.findViewById(R.id.btn_choose_board_bcn);
        completeButton = (Button)rootView.findViewById(R.id.btn_complete_bcn);


        chooseBoardButton.setOnClickListener(this);//选择版块
        completeButton.setOnClickListener(this);//添加完成

        //初始化Toolbar
        initToolbar(rootView);
    }

    //初始化PicChooser
    private void setupPicChooser(Bundle savedInstanceState) {

        // Three cases: on first creation a fresh chooser is added; after recreation a chooser
        // found by tag is reattached with the restored pictures; if none is found, for example
        // because onDestroyView removed it, a fresh one is added.
        if (savedInstanceState == null) {
            //选中的图片传递给ChoosePicFragment
            picChooserFragment = ChoosePicFragment.newInstance();
            picChooserFragment.setSelectedImages(selectedPics);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.add(R.id.fragment_choose_pic, picChooserFragment,
                    ChoosePicFragment.class.getSimpleName());
            transaction.commit();
        } else {
            //picChooserFragement当旋屏时被回收,则重新获取之前保存的状态
            picChooserFragment = (ChoosePicFragment) getChildFragmentManager().findFragmentByTag(ChoosePicFragment.class
                    .getSimpleName());
            if (picChooserFragment == null) {
                picChooserFragment = ChoosePicFragment.newInstance();
                picChooserFragment.setSelectedImages(selectedPics);

                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                transaction.add(R.id.fragment_choose_pic, picChooserFragment,
                        ChoosePicFragment.class.getSimpleName());
                transaction.commit();
            } else {
                picChooserFragment.setSelectedImages(selectedPics);
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                //当picChooserFragment存在时重新绑定数据
                transaction.attach(picChooserFragment);
                transaction.commit();
            }
        }
    }

    @Override
    public void onDestroyView() {
        // The chooser is removed with the view, and executePendingTransactions applies the removal
        // immediately so the next setupPicChooser starts from a known state.
        // commitAllowingStateLoss is used because this can run after state has been saved.
        picChooserFragment = (ChoosePicFragment) getChildFragmentManager().findFragmentByTag(ChoosePicFragment.class.getSimpleName());
        if (picChooserFragment != null) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.remove(picChooserFragment);//删除当前的Fragment
            transaction.commitAllowingStateLoss();//提交生效
            getChildFragmentManager().executePendingTransactions();//立即执行删除,并维护栈
            //注意,此时selectedPics存了未删除picChooerFragment之前的数据
            picChooserFragment=null;
        }
        super.onDestroyView();
    }


    //初始化Toolbar
    private void initToolbar(View rootView) {
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        titleText = (TextView) toolbar.findViewById(R.id.tv_center_title);

        // The toolbar becomes the support action bar only when the host is a BaseActivity, and its
        // built-in title is hidden because titleText shows the title in the centre.
        if (getActivity() instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) getActivity();
            baseActivity.setSupportActionBar(toolbar);
            ActionBar actionBar = baseActivity.getSupportActionBar();
            if (actionBar != null)
                actionBar.setDisplayShowTitleEnabled(false);
        }

        toolbar.setNavigationIcon(R.drawable.ic_cancel);
        titleText.setText(R.string.bcn_title);

        toolbar.setNavigationOnClickListener(new BackPressClickListener(this));
    }


    //取消动画
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        return null;
    }

    //供外部设置版块信息
    public void setData(IBlackBoard blackBoard, OutBoardInfo outBoardInfo, OutNoteInfo outNoteInfo) {
        selectedBoard = blackBoard;
        boardInfo = outBoardInfo;
        noteInfo = outNoteInfo;
    }

    /**
     * 还原添加文章状态
     */
    final void restoreViewState() {
        // With no board at all, only the choose button and no board panel are shown. With either
        // board set, the complete button shows, and the panel shows boardInfo's name and address
        // if it is set, or else selectedBoard's.
        if(boardInfo == null && selectedBoard == null){
            chooseBoardButton.setVisibility(View.VISIBLE);
            completeButton.setVisibility(View.GONE);
        }else{
            chooseBoardButton.setVisibility(View.GONE);
            completeButton.setVisibility(View.VISIBLE);
        }

        if(boardInfo != null){
            boardLayout.setVisibility(View.VISIBLE);
            boardInfoText.setText(boardInfo.getName());
            addLocationText.setText(boardInfo.getAddr());
        }else if(selectedBoard != null){
            boardLayout.setVisibility(View.VISIBLE);
            boardInfoText.setText(selectedBoard.getName());
            addLocationText.setText(selectedBoard.getAddr());
        }else if(boardInfo == null && selectedBoard == null){
            boardLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.btn_choose_board_bcn) {//选择版块,发布文章
            chooseBoard();
        } else if (id == R.id.btn_complete_bcn) {//添加完成

            submitNote();
        }
    }

    //选择在版块上发布
    private void chooseBoard() {
        // The note is built and posted as an AddNoteEvent for whichever subscriber handles board
        // choice, and the keyboard is hidden first.
        if (validateInput()) {
            noteInfo = buildNoteInfo();
            if(noteInfo != null){
                hideKeyboard();
                EventBus.getDefault().post(new AddNoteEvent(noteInfo));
            }
        }
    }

    //点击完成
    private void submitNote() {
        if (boardInfo == null && selectedBoard == null) {//如果没有选择版块,提示用户
            showToastById(R.string.cbbn_unchoose_board);

        } else if (validateInput()) {
            // The blocking dialog stays open until one of the event handlers below dismisses it.
            showBlockDialog("",true);
            // With boardInfo, the service creates the board and the note together. Otherwise the
            // note goes only to selectedBoard, whose id buildNoteInfo has set.
            if (boardInfo != null) {//如果用户是先添加版块的,则同时提交版块和文章
                noteInfo = buildNoteInfo();
                AddBoardOrNoteIntentService.startAddBoardNote(getActivity(),boardInfo,noteInfo);
            } else {
                noteInfo = buildNoteInfo();
                AddBoardOrNoteIntentService.startAddNote(getActivity(),noteInfo);
            }
        }
    }

    //校验用户是否已登录
    private boolean validateInput() {
        // Returns true only when the account key is non-empty and the note has trimmed text or at
        // least one picture; for example "   " with no pictures shows the tips dialog and returns
        // false. As a side effect it refreshes selectedPics from the chooser.
        boolean result = false;
        if (TextUtils.isEmpty(AppPreferences.getInstance().getAccountKey())) {//未登录
            showToastById(R.string.un_login);
        } else {
            String content = noteEditText.getText().toString().trim();
            //获取用户所选图片
            if (picChooserFragment != null)
                selectedPics = picChooserFragment.getSelectedImages();

            boolean emptyContent = TextUtils.isEmpty(content);
            boolean emptyPic = selectedPics == null ||
                    selectedPics.size() == 0;
            if (emptyContent && emptyPic) {//文字和图片未填写
                //弹出提示
                showEmptyTipsDialog();
            } else {//校验成功
                result = true;
            }
        }

        return result;
    }

    //提示用户添加文字或者图片
    private void showEmptyTipsDialog() {
        View contentView = View.inflate(
                getActivity(),R.layout.viewitem_add_note_empty_tips_dialog, null);

        Button okButton = (Button) contentView.findViewById(R.id.btn_add_note_ok);

        // The dialog uses a full-screen style and can be cancelled by touching outside. If it is
        // already showing, it is dismissed before being shown again.
        if (null == emptyTipsDialog) {
            emptyTipsDialog = new Dialog(getActivity(), R.style.dialog_fullscreen);
            emptyTipsDialog.setContentView(contentView);
            emptyTipsDialog.setCanceledOnTouchOutside(true);
        } else if (emptyTipsDialog.isShowing()) {
            emptyTipsDialog.dismiss();
        }

        okButton.setOnClickListener(new DismissDialogClickListener(this));
        emptyTipsDialog.show();
    }

    //生成提交的文章信息
    private OutNoteInfo buildNoteInfo(){
        // The creator is the logged-in account key. boardId is set only for an existing board, so
        // a note for a board not yet created carries no board id.
        String creatorId = AppPreferences.getInstance().getAccountKey();
        String content = noteEditText.getText().toString().trim();

        OutNoteInfo outNoteInfo = new OutNoteInfo();
        outNoteInfo.setContent(content);
        outNoteInfo.setCreatorId(creatorId);

        if (selectedBoard != null)
            outNoteInfo.setBoardId(selectedBoard.getBoardId());

        outNoteInfo.setBackgroundType(buildBackgroundType());
        selectedPics = picChooserFragment.getSelectedImages();
        // With no pictures, the image info is an empty string and the picture list is null rather
        // than empty.
        if (selectedPics == null || selectedPics.size() == 0) {
            outNoteInfo.setImageInfo("");
            outNoteInfo.setSelectedPics(null);
        } else {
            outNoteInfo.setSelectedPics(selectedPics);
        }

        return outNoteInfo;
    }

    //获取背景颜色
    private String buildBackgroundType() {
        // The background is always white, written as "color:" plus the ARGB value in hex; opaque
        // white (-1) gives "color:ffffffff".
        return "color:" + Integer.toHexString(getResources().getColor(R.color.white));
    }


    public void onEventMainThread(BoardInfoEvent boardInfoEvent) {

        if (boardInfoEvent != null) {
            // When the board is created, it becomes selectedBoard and boardInfo is cleared, so a
            // later submit takes the note-only path. The blocking dialog is left open at this
            // point.
            if (boardInfoEvent.commType  == CommType.SUCCESS) {//添加版块成功

                this.selectedBoard = boardInfoEvent.boardInfo;
                boardInfo = null;
                EventBus.getDefault().post(AddBoardOrNoteActivity.AddType.ADD_BOARD_SUCCESS);
            } else {
                dismissBlockDialog();
                showCustomToastById(R.string.cbbn_add_baord_fail);
            }
        }
    }

    public void onEventMainThread(NoteInfoEvent note){
        // The dialog is dismissed for every NoteInfoEvent. On success, ADD_NOTE_SUCCESS is posted
        // for the hosting activity to handle.
        dismissBlockDialog();
        if(note != null){
            if(note.commType == CommType.SUCCESS){//添加成功
                EventBus.getDefault().post(AddBoardOrNoteActivity.AddType.ADD_NOTE_SUCCESS);
            }else{//添加失败
                showCustomToastById(R.string.cbbn_add_note_fail);
            }
        }
    }

    public void onEventMainThread(ImageUploadEvent imageUploadEvent) {
        // Acts only when a board is set, a note has been built and the upload did not report
        // SUCCESS. Server url, width and height are copied onto each local picture whose local
        // path is a key in the map; pictures whose path is not found keep their values.
        if (imageUploadEvent != null && (boardInfo != null || selectedBoard != null)
                && imageUploadEvent.commType != CommType.SUCCESS && noteInfo != null) {
            HashMap<String, Image> images = imageUploadEvent.images;
            if (images != null) {

                ArrayList<Image> localImages = noteInfo.getSelectedPics();
                for (Image item : localImages) {
                    if (images.containsKey(item.getLocalPath())) {
                        Image server = images.get(item.getLocalPath());
                        item.setUrl(server.getUrl());
                        item.setWidth(server.getWidth());
                        item.setHeight(server.getHeight());
                    }
                }

                noteInfo.setSelectedPics(localImages);
            }
            dismissBlockDialog();
            showCustomToastById(R.string.cbbn_upload_pic_fail);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results are passed on to whichever chooser currently holds the tag, since the
        // field may be stale after recreation.
        picChooserFragment = (ChoosePicFragment) getChildFragmentManager().findFragmentByTag(ChoosePicFragment.class.getSimpleName());
        if (picChooserFragment != null)
            picChooserFragment.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Carries the note built by chooseBoard to the board-choice subscriber on EventBus.
     */
    public static class AddNoteEvent{
        public final OutNoteInfo noteInfo;
        public AddNoteEvent(OutNoteInfo _noteInfo){
            noteInfo = _noteInfo;
        }
    }

}
