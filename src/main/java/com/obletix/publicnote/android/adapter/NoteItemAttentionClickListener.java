/*
 * Click handler tied to a NoteListAdapter item holder that forwards the tap to the item-click
 * callback. It reads the holder's layout position at click time, so the reported position follows
 * the row if items moved after binding.
 */
package com.obletix.publicnote.android.adapter;

import android.view.View;

class NoteItemAttentionClickListener implements View.OnClickListener {
    final NoteListAdapter adapter;
    final NoteListAdapter.NoteItemViewHolder holder;
    final BaseLoadMoreAdapter.OnItemClickListener listener;
    NoteItemAttentionClickListener(NoteListAdapter adapter, NoteListAdapter.NoteItemViewHolder holder, BaseLoadMoreAdapter.OnItemClickListener listener) {
        this.adapter = adapter;
        this.holder = holder;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int position = holder.getLayoutPosition();
        listener.onItemClick(adapter,v,position);
    }
}
