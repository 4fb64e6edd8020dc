package com.obletix.publicnote.android.adapter;

import android.view.View;

/**
 * Sends clicks on the address view to the same item listener as whole-row clicks. The listener
 * tells them apart by the view argument.
 */
class BaseBoardAddrClickListener implements View.OnClickListener {

    final BaseBoardAdapter adapter;
    final BaseBoardAdapter.BoardViewHolder holder;
    final BaseLoadMoreAdapter.OnItemClickListener listener;
    BaseBoardAddrClickListener(
            BaseBoardAdapter adapter, BaseBoardAdapter.BoardViewHolder holder, BaseLoadMoreAdapter.OnItemClickListener listener){
        this.adapter = adapter;
        this.holder = holder;
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // The position is read when the click happens, not when the row was bound.
        int adapterPosition = holder.getLayoutPosition();
        listener.onItemClick(adapter, view, adapterPosition);
    }
}
