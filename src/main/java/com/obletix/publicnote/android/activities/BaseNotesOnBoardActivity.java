/*
 * Hosts a single BoardNotesFragment for a board given either as an IBlackBoard object or only by
 * its id. Each onResume resolves the board from the intent, then adds or reattaches the fragment
 * found by its tag, so a fragment kept across recreation is reused rather than added twice. The
 * board and id are saved in instance state and restored before onResume reads them. A full-screen
 * guide dialog appears on create while the "isFirstOpen" preference reads true, which is also its
 * default when unset.
 */
package com.obletix.publicnote.android.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tencent.android.tpush.XGPushManager;
import com.obletix.publicnote.android.BaseActivity;
import com.obletix.publicnote.android.R;
import com.obletix.publicnote.android.entities.IBlackBoard;
import com.obletix.publicnote.android.fragments.BoardNotesFragment;
import com.obletix.publicnote.android.utils.AppPreferences;

/**
 * 这个Activity是承载着{@link com.obletix.publicnote.android.fragments.BoardNotesFragment},
 * 里面只会存在一个BoardNotesFragment
 */
public class BaseNotesOnBoardActivity extends BaseActivity {

    private IBlackBoard board;
    private String boardId;
    private BoardNotesFragment notesFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_notes_on_board);
        initToolbar();
        if(AppPreferences.getInstance().getBoolean("isFirstOpen", true)){
            showGuideDialog();
        }
    }

    private void showGuideDialog(){
        // The dialog's button is wired to DialogDismissListener, given this activity and the
        // dialog.
        final Dialog guideDialog = new Dialog(this, R.style.dialog_fullscreen);
        final View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.activity_guide_collect_and_concern, null);
        Button button = (Button) view.findViewById(R.id.btn_gcac);
        button.setOnClickListener(new DialogDismissListener(this, guideDialog));
        guideDialog.setContentView(view);
        guideDialog.show();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resolveBoard();
        showNotesFragment();
        XGPushManager.onActivityStarted(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        XGPushManager.onActivityStoped(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("BOARD_KEY", board);
        outState.putString("BOARD_ID_KEY", boardId);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        board = (IBlackBoard) savedInstanceState.getSerializable("BOARD_KEY");
        boardId = savedInstanceState.getString("BOARD_ID_KEY");
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * The built-in title is hidden in favour of the centred title view; navigation clicks go to
     * BaseNotesBackClickListener.
     */
    private void initToolbar(){
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleView = (TextView) toolbar.findViewById(R.id.tv_center_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.drawable.ic_cancel);
        toolbar.setNavigationOnClickListener(new BaseNotesBackClickListener(this));
    }

    /**
     * Extras are read only while board is still null, so a restored board takes precedence. With
     * neither a board nor a non-empty id, the activity backs out.
     */
    private void resolveBoard(){
        if(board == null && getIntent() != null){
            board = (IBlackBoard) getIntent().getSerializableExtra("BOARD_KEY");
            boardId = getIntent().getStringExtra("BOARD_ID_KEY");
        }
        if(board == null && TextUtils.isEmpty(boardId)){
            this.onBackPressed();
        }
    }

    /**
     * Looking the fragment up by its class-name tag first means one the system restored is reused.
     * A fragment not yet added is added, and one that is added but detached is reattached.
     */
    private void showNotesFragment(){
        FragmentManager fm = getSupportFragmentManager();
        notesFragment = (BoardNotesFragment) fm.findFragmentByTag(BoardNotesFragment.class.getSimpleName());
        if(notesFragment == null){
            notesFragment = BoardNotesFragment.newInstance(board, boardId);
        }
        if(!notesFragment.isAdded()){
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.fl_note_on_board, notesFragment, BoardNotesFragment.class.getSimpleName());
            ft.commit();
        }else{
            if(notesFragment.isDetached()){
                FragmentTransaction ft = fm.beginTransaction();
                ft.attach(notesFragment);
                ft.commit();
            }
        }
    }

    /**
     * The fragment's notes are cleared before the usual back handling.
     */
    @Override
    public void onBackPressed() {
        if(notesFragment != null){
            notesFragment.clearNotes();
        }
        super.onBackPressed();
    }
}
