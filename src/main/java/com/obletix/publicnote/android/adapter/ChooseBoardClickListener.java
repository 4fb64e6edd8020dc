package com.obletix.publicnote.android.adapter;

import android.view.View;

/**
 * Holds the position given at bind time and reports it on every click.
 */
class ChooseBoardClickListener implements View.OnClickListener {

    final ChooseBoardAdapter adapter;

    final BaseLoadMoreAdapter.OnItemClickListener listener;

    final int position;

    ChooseBoardClickListener(ChooseBoardAdapter adapter, BaseLoadMoreAdapter.OnItemClickListener listener, int position){
        this.adapter = adapter;
        this.listener = listener;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // The position is the stored one, not the holder's current one.
        listener.onItemClick(adapter, view, position);
    }
}
