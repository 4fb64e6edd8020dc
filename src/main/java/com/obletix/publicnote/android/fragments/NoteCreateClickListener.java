/*
 * Forwards taps on the floating add button to the delegate's onAddNoteClick, but only when a user
 * is logged in; MyNotesFragment's implementation of that callback does nothing.
 */
package com.obletix.publicnote.android.fragments;

import android.view.View;

import com.obletix.publicnote.android.R;

class NoteCreateClickListener implements View.OnClickListener {
    final BaseNoteFragment fragment;

    NoteCreateClickListener(BaseNoteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fab_add_btn
                && fragment.isLoggedIn()) {
            fragment.delegate.onAddNoteClick();
        }
    }
}
