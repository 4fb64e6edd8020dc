package com.obletix.publicnote.android.fragments;

import android.view.View;

class BaseBoardToggleClickListener implements View.OnClickListener {
    final BaseBoardFragment fragment;

    BaseBoardToggleClickListener(BaseBoardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.toggle();
    }
}
