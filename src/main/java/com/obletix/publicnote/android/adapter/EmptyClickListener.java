package com.obletix.publicnote.android.adapter;

import android.view.View;

class EmptyClickListener implements View.OnClickListener {
    final NoteListAdapter fragment;
    EmptyClickListener(NoteListAdapter fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {

    }
}
