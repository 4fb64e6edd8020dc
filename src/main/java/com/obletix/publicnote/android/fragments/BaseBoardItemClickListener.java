/*
 * Routes taps on board list items to the BaseBoardFragment: tapping the address text shows that
 * board's address, and tapping the rest of the row opens the board. Long presses are not consumed.
 */
package com.obletix.publicnote.android.fragments;

import android.view.View;

import com.obletix.publicnote.android.R;
import com.obletix.publicnote.android.adapter.BaseLoadMoreAdapter;
import com.obletix.publicnote.android.entities.IBlackBoard;

class BaseBoardItemClickListener implements BaseLoadMoreAdapter.OnItemClickListener<IBlackBoard> {
    final BaseBoardFragment fragment;

    BaseBoardItemClickListener(BaseBoardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(BaseLoadMoreAdapter<IBlackBoard> adapter, View view, int position) {
        IBlackBoard board = adapter.getItem(position);
        // A null item at this position is ignored, so neither handler ever receives a null board.
        if (board != null) {
            // Child views other than the two ids below fall through both branches and do nothing.
            int viewId = view.getId();
            if (viewId == R.id.tv_board_addr) {
                fragment.showBoardAddress(view, board.getAddr());
            } else if (viewId == R.id.rl_viewitem_base_board) {
                fragment.openBoard(board);
            }
        }
    }

    @Override
    public boolean onItemLongClick(BaseLoadMoreAdapter<IBlackBoard> adapter, View view, int position) {
        return false;
    }
}
