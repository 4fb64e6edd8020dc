/*
 * Click listener whose onClick does nothing, holding a reference to a NoteListAdapter.
 */
package com.obletix.publicnote.android.adapter;

import android.view.View;

class EmptyClickListener implements View.OnClickListener {
    final NoteListAdapter adapter;
    EmptyClickListener(NoteListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {

    }
}
