/*
 * Retry click on ChooseBoardFragment's empty layout. It does nothing until both managers are
 * bound, fetches a location only when none is cached, then shows empty type 2 and reloads from the
 * current loadedCount.
 */
package com.obletix.publicnote.android.fragments;

import android.view.View;

class EmptyRetryListener implements View.OnClickListener {

    final ChooseBoardFragment fragment;

    EmptyRetryListener(ChooseBoardFragment f) {
        fragment = f;
    }

    @Override
    public void onClick(View v) {
        if (fragment.boardManager == null || fragment.locationManager == null) {
            return;
        }
        if (fragment.location == null) {
            fragment.location = fragment.fetchLocation();
        }
        fragment.emptyLayout.setEmptyType(2);
        fragment.loadBoardsAsync();
    }
}
