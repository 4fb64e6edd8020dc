package com.obletix.publicnote.android.fragments;

import android.view.View;

class NoteToolbarClickListener implements View.OnClickListener {
    final BaseNoteFragment fragment;

    NoteToolbarClickListener(BaseNoteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.refresh();
    }
}
