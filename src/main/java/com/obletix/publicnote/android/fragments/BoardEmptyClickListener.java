/*
 * Reloads the board list when the empty-state view is tapped, giving the user a way to retry.
 */
package com.obletix.publicnote.android.fragments;

import android.view.View;

class BoardEmptyClickListener implements View.OnClickListener {
    final BaseBoardFragment fragment;

    BoardEmptyClickListener(BaseBoardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.reload();
    }
}
