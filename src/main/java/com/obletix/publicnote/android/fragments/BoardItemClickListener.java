package com.obletix.publicnote.android.fragments;

import android.view.View;

import com.obletix.publicnote.android.adapter.BaseLoadMoreAdapter;
import com.obletix.publicnote.android.entities.IBlackBoard;

/**
 * Handles taps in ChooseBoardFragment's board list. A non-null tapped board is stored in the
 * fragment's selectedBoard field and a confirmation dialog for it is shown.
 */
class BoardItemClickListener implements BaseLoadMoreAdapter.OnItemClickListener<IBlackBoard> {
    final ChooseBoardFragment owner;
    BoardItemClickListener(ChooseBoardFragment fragment) {
        this.owner = fragment;
    }
    @Override
    public void onItemClick(BaseLoadMoreAdapter<IBlackBoard> adapter, View view, int position) {
        IBlackBoard selectedBoard = adapter.getItem(position);
        if (selectedBoard != null) {
            // The field is set before the dialog opens, so the later submit step can read the
            // chosen board from the fragment.
            owner.selectedBoard = selectedBoard;
            owner.showConfirmDialog(owner.selectedBoard);
        }
    }

    @Override
    public boolean onItemLongClick(BaseLoadMoreAdapter<IBlackBoard> adapter, View view, int position) {
        // Returning false leaves long presses unconsumed.
        return false;
    }
}
