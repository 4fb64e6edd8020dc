/*
 * Deferred scroll of the comment fragment's refresh layout to a fixed position, which takes effect
 * whenever the runnable is run.
 */
package com.obletix.publicnote.android.fragments;

class NoteCommentScrollRunnable implements Runnable {
    final NoteCommentFragment fragment;
    final int position;

    NoteCommentScrollRunnable(NoteCommentFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void run() {
        fragment.refreshLayout.scrollToPosition(position);
    }
}
