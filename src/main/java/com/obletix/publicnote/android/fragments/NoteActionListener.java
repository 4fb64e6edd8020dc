/*
 * Answers the note adapter's questions about whether a row's attention and praise buttons are
 * active by asking the fragment's delegate, which must be set before rows are bound.
 */
package com.obletix.publicnote.android.fragments;

import com.obletix.publicnote.android.adapter.NoteAdapter;
import com.obletix.publicnote.android.entities.INote;

class NoteActionListener implements NoteAdapter.NoteActionChecker {
    final BaseNoteFragment fragment;

    NoteActionListener(BaseNoteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean isAttentionActive(INote note) {
        return fragment.delegate.isAttended(note);
    }

    @Override
    public boolean isPraiseActive(INote note) {
        return fragment.delegate.isPraised(note);
    }
}
