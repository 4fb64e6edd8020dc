package com.obletix.publicnote.android.adapter;

import android.view.View;

class NoteItemPraiseClickListener implements View.OnClickListener {
    final NoteListAdapter fragment;
    final NoteListAdapter.NoteItemViewHolder holder;
    final BaseLoadMoreAdapter.OnItemClickListener listener;
    NoteItemPraiseClickListener(NoteListAdapter fragment, NoteListAdapter.NoteItemViewHolder holder, BaseLoadMoreAdapter.OnItemClickListener listener) {
        this.fragment = fragment;
        this.holder = holder;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int position = holder.getLayoutPosition();
        listener.onItemClick(fragment,v,position);
    }
}
