/*
 * Click listener that passes a tap on to its ChoosePicFragment's openPicSelector.
 */
package com.obletix.publicnote.android.fragments;

import android.view.View;

class AddPicClickListener implements View.OnClickListener {

    final ChoosePicFragment fragment;

    AddPicClickListener(ChoosePicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.openPicSelector();
    }
}
