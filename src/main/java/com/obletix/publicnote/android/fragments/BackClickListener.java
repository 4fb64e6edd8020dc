/*
 * Toolbar navigation listener that sends a click to the owning ChooseBoardFragment's activity as a
 * back press.
 */
package com.obletix.publicnote.android.fragments;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final ChooseBoardFragment owner;
    BackClickListener(ChooseBoardFragment fragment) {
        this.owner = fragment;
    }
    @Override
    public void onClick(View v) {
        owner.getActivity().onBackPressed();
    }
}
