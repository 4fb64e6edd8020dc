/*
 * Forwards a tap on a board row's address text to the item-click callback, passing the adapter,
 * the tapped view and the position fixed when the row was bound.
 */
package com.obletix.publicnote.android.adapter;

import android.view.View;

class BlackBoardAddrClickListener implements View.OnClickListener {
    final BlackBoardAdapter adapter;
    final BaseLoadMoreAdapter.OnItemClickListener listener;
    final int position;

    BlackBoardAddrClickListener(BlackBoardAdapter adapter, BaseLoadMoreAdapter.OnItemClickListener listener, int position) {
        this.adapter = adapter;
        this.listener = listener;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        listener.onItemClick(adapter,v,position);
    }
}
