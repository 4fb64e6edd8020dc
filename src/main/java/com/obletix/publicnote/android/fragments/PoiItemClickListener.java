/*
 * Turns a tap on a place row in the search list into a POI posted on the default event bus; long
 * presses are not consumed.
 */
package com.obletix.publicnote.android.fragments;

import android.view.View;

import com.obletix.publicnote.android.R;
import com.obletix.publicnote.android.adapter.BaseLoadMoreAdapter;
import com.obletix.publicnote.android.entities.POI;

import de.greenrobot.event.EventBus;

class PoiItemClickListener implements BaseLoadMoreAdapter.OnItemClickListener<POI> {

    final PoiSearchFragment fragment;

    PoiItemClickListener(PoiSearchFragment searchFragment){
        this.fragment=searchFragment;
    }

    @Override
    public void onItemClick(BaseLoadMoreAdapter<POI> adapter, View view, int position) {
        POI poi = adapter.getItem(position);

        // Only taps on the row layout itself count, and a place for which the fragment reports a
        // board id is not posted.
        if (poi != null && view.getId() == R.id.rl_viewitem_searchpoi &&
            !this.fragment.hasBoardId(poi)) {
            EventBus.getDefault().post(poi);
        }
    }

    @Override
    public boolean onItemLongClick(BaseLoadMoreAdapter<POI> adapter, View view, int position) {
        // Returning false leaves the long press to other handlers.
        return false;
    }
}
