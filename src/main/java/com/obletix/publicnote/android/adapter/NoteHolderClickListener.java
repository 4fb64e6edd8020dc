/*
 * Forwards a tap on a whole note row to the item-click callback with the adapter, the tapped view
 * and the position captured when NoteAdapter bound it.
 */
package com.obletix.publicnote.android.adapter;

import android.view.View;

class NoteHolderClickListener implements View.OnClickListener {
    final NoteAdapter adapter;
    final BaseLoadMoreAdapter.OnItemClickListener listener;
    final int position;

    NoteHolderClickListener(NoteAdapter adapter, BaseLoadMoreAdapter.OnItemClickListener listener, int position) {
        this.adapter = adapter;
        this.listener = listener;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        listener.onItemClick(adapter,v,position);
    }
}
