/*
 * Toolbar screen that switches between two child board lists, NearBoardFragment and
 * HotBoardFragment, through a radio group placed in the toolbar. loadData builds the title view
 * first; then showBoardFragments adds or re-attaches both children in one container, shows the one
 * matching checkedId and hides the other. A radio change updates checkedId and runs
 * showBoardFragments again. checkedId is saved to and restored from the instance state, so the
 * same list is shown after recreation.
 */
package com.obletix.publicnote.android.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.obletix.publicnote.android.R;
import com.obletix.publicnote.android.activities.SearchBoardActivity;

public class BoardSquareFragment extends BaseToolbarFragment implements RadioGroup.OnCheckedChangeListener {

    private NearBoardFragment boardFragment;
    private HotBoardFragment squareFragment;

    private RadioGroup boardRadioGroup;

    /**
     * Id of the checked radio button; it decides which child is shown, and it starts on the
     * near-board list.
     */
    private int checkedId = R.id.rb_near_board;

    public BoardSquareFragment() {
    }

    public static BoardSquareFragment newInstance() {
        return new BoardSquareFragment();
    }

    @Override
    protected void onRestoreView() {
    }

    @Override
    protected void onSaveState(Bundle outState) {
        outState.putInt("currentCheckedId", checkedId);
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        // Reads the key written by onSaveState. Bundle.getInt returns 0 when the key is absent,
        // and 0 matches no radio button, so the hot list would be shown and no button checked.
        checkedId = savedInstanceState.getInt("currentCheckedId");
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_board_square_container, container, false);
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
    }

    @Override
    protected void loadData() {
        //初始化
        initTitleView();
        setHasOptionsMenu(true);
        // Rebuilds the activity's options menu so this fragment's onCreateOptionsMenu is
        // consulted.
        getActivity().supportInvalidateOptionsMenu();
        // initTitleView must run before this call, because showBoardFragments ends in
        // syncRadioChecked, which reads boardRadioGroup.
        showBoardFragments();
    }

    //添加子页面并显示选中的看板列表
    private void showBoardFragments() {
        android.support.v4.app.FragmentManager fragmentManager = getChildFragmentManager();
        // Children are looked up by their class-name tag first, so instances restored by the child
        // FragmentManager after recreation are reused rather than added a second time.
        boardFragment = (NearBoardFragment) fragmentManager.findFragmentByTag(NearBoardFragment.class.getSimpleName());
        if (boardFragment == null) {
            boardFragment = NearBoardFragment.newInstance();
        }

        squareFragment = (HotBoardFragment) fragmentManager.findFragmentByTag(HotBoardFragment.class.getSimpleName());
        if (squareFragment == null) {
            squareFragment = HotBoardFragment.newInstance();
        }
        android.support.v4.app.FragmentTransaction transaction = fragmentManager.beginTransaction();

        // Both children share one container and only their visibility changes below, so switching
        // tabs does not rebuild either list.
        if (!boardFragment.isAdded()) {
            transaction.add(R.id.fragment_board_container, boardFragment, NearBoardFragment.class.getSimpleName());
        } else if (boardFragment.isDetached()) {
            transaction.attach(boardFragment);
        }

        if (!squareFragment.isAdded()) {
            transaction.add(R.id.fragment_board_container, squareFragment, HotBoardFragment.class.getSimpleName());
        } else if (squareFragment.isDetached()) {
            transaction.attach(squareFragment);
        }

        if (checkedId == R.id.rb_near_board) {
            transaction.show(boardFragment).hide(squareFragment);
            // Menu visibility and the user-visible hint are set by hand alongside show and hide,
            // so only the shown child adds menu items and treats itself as visible.
            boardFragment.setMenuVisibility(true);
            boardFragment.setUserVisibleHint(true);

            squareFragment.setMenuVisibility(false);
            squareFragment.setUserVisibleHint(false);
        } else {
            transaction.show(squareFragment).hide(boardFragment);
            boardFragment.setMenuVisibility(false);
            boardFragment.setUserVisibleHint(false);

            squareFragment.setMenuVisibility(true);
            squareFragment.setUserVisibleHint(true);
        }
        transaction.commit();

        syncRadioChecked();
    }

    //刷新单选框
    private void syncRadioChecked() {
        for (int i = 0; i < boardRadioGroup.getChildCount(); i++) {
            // Every child of the group is cast to RadioButton, so the title layout must hold only
            // radio buttons.
            RadioButton radioButton = (RadioButton) boardRadioGroup.getChildAt(i);
            if (radioButton.getId() == checkedId) {
                // The listener is removed while the button is checked, so this change made in code
                // does not call onCheckedChanged and re-enter showBoardFragments.
                boardRadioGroup.setOnCheckedChangeListener(null);
                radioButton.setChecked(true);
                boardRadioGroup.setOnCheckedChangeListener(BoardSquareFragment.this);
                break;
            }
        }
    }

    //初始化TitleView
    private void initTitleView() {
        View view = View.inflate(getActivity(), R.layout.viewitem_board_title, null);
        boardRadioGroup = (RadioGroup) view.findViewById(R.id.rg_boards);
        boardRadioGroup.setOnCheckedChangeListener(this);
        setToolbarCustomView(view);
    }

    @Override
    protected void unloadData() {
        // Clears both children's menus and visibility hints while this page is unloaded;
        // showBoardFragments in loadData sets them again.
        if (boardFragment != null) {
            boardFragment.setMenuVisibility(false);
            boardFragment.setUserVisibleHint(false);
        }
        if (boardFragment != null) {
            squareFragment.setMenuVisibility(false);
            squareFragment.setUserVisibleHint(false);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_board_square, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isOnOption = false;
        switch (item.getItemId()) {
            case R.id.menu_search_board:
                // Search is handled here; any other item is passed to the superclass, and its
                // result is returned.
                isOnOption = true;
                startActivity(new Intent(getActivity(), SearchBoardActivity.class));
                break;
            default:
                isOnOption = super.onOptionsItemSelected(item);
        }
        return isOnOption;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        this.checkedId = checkedId;
        showBoardFragments();
    }
}
