/*
 * Hosts a near-notes list and a hot-notes list in one container, and switches between them with a
 * radio group placed in the toolbar. loadData hides this fragment's own menu, installs the radio
 * group as the toolbar's custom view and then runs switchFragment. switchFragment finds or creates
 * both children by tag, adds or reattaches them, and shows the one matching checkedId while hiding
 * the other. It then checks the matching radio button. checkedId is the only state saved and
 * restored, and unloadData marks both children as neither menu-visible nor user-visible.
 */
package com.obletix.publicnote.android.fragments;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.obletix.publicnote.android.R;

public class NoteSquareFragment extends LazyLoadFragment implements RadioGroup.OnCheckedChangeListener {
    /**
     * The tab that is shown; it starts on the near-notes list.
     */
    private int checkedId = R.id.rb_near_note;
    private NearNoteFragment nearNoteFragment;
    /**
     * Holds the HotNoteFragment child, tagged by that class's simple name.
     */
    private HotNoteFragment followNoteFragment;
    private RadioGroup radioGroup;

    public static NoteSquareFragment newInstance() {
        return new NoteSquareFragment();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_note_square_container, container, false);
    }

    @Override
    protected void initViews(View parentView, Bundle savedInstanceState) {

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
        checkedId = savedInstanceState.getInt("currentCheckedId");
    }

    @Override
    protected void loadData() {
        // This fragment adds no menu items of its own; the visible child supplies them.
        setHasOptionsMenu(false);
        getActivity().supportInvalidateOptionsMenu();

        //设置TitleBar
        setupTitleBar();

        // Must run after setupTitleBar, because syncRadioChecked reads radioGroup, which is
        // created there.
        switchFragment();
    }

    private void switchFragment() {
        final FragmentManager fragmentManager = getChildFragmentManager();
        //近期
        nearNoteFragment = (NearNoteFragment) fragmentManager.findFragmentByTag(NearNoteFragment.class.getSimpleName());
        // Looking children up by tag first keeps recreation from adding duplicate lists.
        if (nearNoteFragment == null) {
            nearNoteFragment = NearNoteFragment.newInstance();
        }

        //热门
        followNoteFragment = (HotNoteFragment) fragmentManager.findFragmentByTag(HotNoteFragment.class.getSimpleName());
        if (followNoteFragment == null) {
            followNoteFragment = HotNoteFragment.newInstance();
        }

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (!nearNoteFragment.isAdded()) {
            fragmentTransaction.add(R.id.fragment_note_container, nearNoteFragment, NearNoteFragment.class.getSimpleName());
        } else if (nearNoteFragment.isDetached()) {
            fragmentTransaction.attach(nearNoteFragment);
        }
        if (!followNoteFragment.isAdded()) {
            fragmentTransaction.add(R.id.fragment_note_container, followNoteFragment, HotNoteFragment.class.getSimpleName());
        } else if (followNoteFragment.isDetached()) {
            fragmentTransaction.attach(followNoteFragment);
        }
        // Both children stay in the container and only their visibility changes, so each keeps its
        // state. The menu and user-visible flags follow the shown child.
        if (checkedId == R.id.rb_near_note) {
            //显示近期
            fragmentTransaction.show(nearNoteFragment).hide(followNoteFragment);
            nearNoteFragment.setMenuVisibility(true);
            nearNoteFragment.setUserVisibleHint(true);
            followNoteFragment.setMenuVisibility(false);
            followNoteFragment.setUserVisibleHint(false);
        } else {
            //显示热门
            fragmentTransaction.show(followNoteFragment).hide(nearNoteFragment);
            nearNoteFragment.setMenuVisibility(false);
            nearNoteFragment.setUserVisibleHint(false);
            followNoteFragment.setMenuVisibility(true);
            followNoteFragment.setUserVisibleHint(true);
        }
        fragmentTransaction.commit();

        syncRadioChecked();
    }

    private void syncRadioChecked() {
        // Assumes every child of the group is a RadioButton. The listener is removed while
        // checking so that setChecked doesn't call onCheckedChanged and rerun switchFragment; if
        // no id matches, nothing is checked.
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            RadioButton radioButton = (RadioButton) radioGroup.getChildAt(i);
            if (radioButton.getId() == checkedId) {
                radioGroup.setOnCheckedChangeListener(null);
                radioButton.setChecked(true);
                radioGroup.setOnCheckedChangeListener(this);
                break;
            }
        }
    }

    private void setupTitleBar() {
        if (getToolbar() != null) {
            getToolbar().setNavigationIcon(null);
            getToolbar().setNavigationOnClickListener(null);
        }
        //初始化标题栏的View
        View titleView = View.inflate(getActivity(), R.layout.viewitem_note_title, null);
        // A new title view and radio group are inflated on each call and replace the toolbar's
        // custom view.
        radioGroup = (RadioGroup) titleView.findViewById(R.id.rg_notes);
        radioGroup.setOnCheckedChangeListener(this);
        setToolbarCustomView(titleView);
    }

    @Override
    protected void unloadData() {
        // Null checks cover an unload before any load created the children.
        if (nearNoteFragment != null) {
            nearNoteFragment.setMenuVisibility(false);
            nearNoteFragment.setUserVisibleHint(false);
        }

        if (followNoteFragment != null) {
            followNoteFragment.setMenuVisibility(false);
            followNoteFragment.setUserVisibleHint(false);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        // Any id other than rb_near_note shows the hot list.
        checkedId = id;
        switchFragment();
    }
}
