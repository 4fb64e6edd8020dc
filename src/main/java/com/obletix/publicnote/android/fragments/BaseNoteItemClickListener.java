/*
 * Dispatches taps on a note row to the matching action on BaseNoteFragment, choosing the action by
 * the id of the tapped child view. The tapped note is first saved as the fragment's selectedNote,
 * so later callbacks act on it, such as MyNotesFragment's share-result handler reading
 * getSelectedNote(). Long presses are not consumed.
 */
package com.obletix.publicnote.android.fragments;

import android.view.View;

import com.obletix.publicnote.android.R;
import com.obletix.publicnote.android.adapter.BaseLoadMoreAdapter;
import com.obletix.publicnote.android.entities.INote;

class BaseNoteItemClickListener implements BaseLoadMoreAdapter.OnItemClickListener<INote> {
    final BaseNoteFragment fragment;

    BaseNoteItemClickListener(BaseNoteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(BaseLoadMoreAdapter<INote> adapter, View view, int position) {
        // Set before the switch, and also for view ids the switch does not handle.
        fragment.selectedNote = adapter.getItem(position);
        int viewId = view.getId();
        switch (viewId) {
            case R.id.tv_board_name:
                fragment.openBoardActivity(fragment.selectedNote);
                break;
            // The whole row, the comment count and the full-content text all lead to the same
            // comments screen.
            case R.id.viewitem_base_note:
                fragment.openComments(fragment.selectedNote);
                break;
            case R.id.iv_user_icon:
                fragment.openPersonalInfo();
                break;
            case R.id.tv_note_praise:
                fragment.praiseNote(view, fragment.selectedNote);
                break;
            case R.id.tv_note_attention:
                fragment.attentionNote(view, fragment.selectedNote);
                break;
            case R.id.tv_note_share:
                fragment.shareNote(view, fragment.selectedNote);
                break;
            case R.id.tv_comment_count:
                fragment.openComments(fragment.selectedNote);
                break;
            case R.id.tv_note_all_content:
                fragment.openComments(fragment.selectedNote);
                break;
        }
    }

    @Override
    public boolean onItemLongClick(BaseLoadMoreAdapter<INote> adapter, View view, int position) {
        return false;
    }
}
