/*
 * Forwards a long press on a comment row to the item long-click callback with the bind-time
 * position. It returns the callback's result, which tells Android whether the press was consumed.
 */
package com.obletix.publicnote.android.adapter;

import android.view.View;

class NoteDetailLongClickListener implements View.OnLongClickListener {
    final NoteDetailAdapter adapter;
    final BaseLoadMoreAdapter.OnItemClickListener listener;
    final int position;

    NoteDetailLongClickListener(NoteDetailAdapter adapter, BaseLoadMoreAdapter.OnItemClickListener listener, int position) {
        this.adapter = adapter;
        this.listener = listener;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View v) {
        return listener.onItemLongClick(adapter,v,position);
    }
}
