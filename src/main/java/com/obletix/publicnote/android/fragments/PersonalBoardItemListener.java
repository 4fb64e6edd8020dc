/*
 * Handles taps in the personal board list. Tapping a board row opens BaseNotesOnBoardActivity with
 * the board serialized under "BOARD_KEY", and tapping the address shows it in a popup under the
 * tapped view. position indexes owner.boardList directly, so that list must match what the adapter
 * shows. Long clicks return false, leaving them unconsumed.
 */
package com.obletix.publicnote.android.fragments;

import android.os.Bundle;
import android.view.View;

import com.obletix.publicnote.android.R;
import com.obletix.publicnote.android.activities.BaseNotesOnBoardActivity;
import com.obletix.publicnote.android.adapter.BaseLoadMoreAdapter;
import com.obletix.publicnote.android.entities.IBlackBoard;

///////////////////////////////////////////////////////////////////////////////////////////////////
/// PersonalBoardItemListener
///////////////////////////////////////////////////////////////////////////////////////////////////
class PersonalBoardItemListener implements BaseLoadMoreAdapter.OnItemClickListener<IBlackBoard> {
    final PersonalBoardFragment owner;
    PersonalBoardItemListener(PersonalBoardFragment fragment){
        owner = fragment;
    }
    @Override
    public void onItemClick(BaseLoadMoreAdapter<IBlackBoard> adapter, View view, int position) {
        int viewId = view.getId();
        IBlackBoard blackBoard = owner.boardList.get(position);

        if (viewId == R.id.rl_viewitem_base_board) {
            //跳转到版块页面
            IBlackBoard board = owner.boardList.get(position);
            if (board != null) {
                Bundle args = new Bundle();
                // The receiving activity has to read the board under this same key.
                args.putSerializable("BOARD_KEY", board);
                owner.openActivity(BaseNotesOnBoardActivity.class, args);
            }
        }else if (viewId == R.id.tv_board_addr) {
            owner.showPopup(view, blackBoard.getAddr());
        }
    }

    @Override
    public boolean onItemLongClick(BaseLoadMoreAdapter<IBlackBoard> adapter, View view, int position) {
        return false;
    }
}
