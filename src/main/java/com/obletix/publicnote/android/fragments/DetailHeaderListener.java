/*
 * Keeps the note-detail header in step with the comment fragment. When the header view is attached
 * while the fragment is active, it redraws the note detail and gives the header the fragment's
 * comment click handler. On detach it removes that handler again.
 */
package com.obletix.publicnote.android.fragments;

import com.obletix.publicnote.android.adapter.NoteDetailAdapter;

class DetailHeaderListener implements NoteDetailAdapter.NoteDetailListener {
    final NoteCommentFragment fragment;

    DetailHeaderListener(NoteCommentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onHeaderAttached(NoteDetailAdapter.DetailHeaderViewHolder viewHolder) {
        // Both flags are checked, so a header attached while the fragment is paused or not resumed
        // is left without a click handler.
        if(!fragment.isPaused && fragment.isResumed()){
            fragment.showNoteDetail();
            // Reattach listeners
            viewHolder.itemView.setOnClickListener(fragment.commentClickListener);
        }
    }

    @Override
    public void onHeaderRecycled(NoteDetailAdapter.DetailHeaderViewHolder viewHolder) {

    }

    @Override
    public void onHeaderDetached(NoteDetailAdapter.DetailHeaderViewHolder viewHolder) {
        // Detach listeners
        viewHolder.itemView.setOnClickListener(null);
    }
}
