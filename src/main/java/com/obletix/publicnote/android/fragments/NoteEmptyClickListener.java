/*
 * Tapping the empty-state view starts a refresh of the note list, letting the user retry.
 */
package com.obletix.publicnote.android.fragments;

import android.view.View;

class NoteEmptyClickListener implements View.OnClickListener {
    final BaseNoteFragment fragment;

    NoteEmptyClickListener(BaseNoteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.refresh();
    }
}
