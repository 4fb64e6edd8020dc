/*
 * Forwards swipe-to-refresh gestures to PersonalBoardFragment.refreshBoards, ignoring its result;
 * the spinner is stopped when the board list event arrives.
 */
package com.obletix.publicnote.android.fragments;

import android.support.v4.widget.SwipeRefreshLayout;

///////////////////////////////////////////////////////////////////////////////////////////////////
/// PersonalBoardRefreshListener
///////////////////////////////////////////////////////////////////////////////////////////////////
class PersonalBoardRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final PersonalBoardFragment owner;
    PersonalBoardRefreshListener(PersonalBoardFragment fragment){
        owner = fragment;
    }

    @Override
    public void onRefresh() {
        owner.refreshBoards();
    }
}
