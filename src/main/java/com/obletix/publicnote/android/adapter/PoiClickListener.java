/*
 * Forwards a tap on a place search row to the item-click callback with the adapter, the tapped
 * view and the position captured at bind time.
 */
package com.obletix.publicnote.android.adapter;

import android.view.View;

class PoiClickListener implements View.OnClickListener {
    final PoiAdapter adapter;
    final BaseLoadMoreAdapter.OnItemClickListener listener;
    final int position;

    PoiClickListener(PoiAdapter adapter, BaseLoadMoreAdapter.OnItemClickListener listener, int position) {
        this.adapter = adapter;
        this.listener = listener;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        listener.onItemClick(adapter,v,position);
    }
}
