package com.obletix.publicnote.android.fragments;

import android.view.View;

class DismissDialogClickListener implements View.OnClickListener {
    final AddNoteFragment fragment;

    DismissDialogClickListener(AddNoteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if(fragment.emptyTipsDialog != null) {
            fragment.emptyTipsDialog.dismiss();
        }
    }
}
