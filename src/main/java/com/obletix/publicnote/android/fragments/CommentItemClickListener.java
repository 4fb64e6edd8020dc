/*
 * Sends taps and long presses on comment list rows to the comment fragment, picking the action by
 * the tapped view's id. A tap on the row body shows a reply hint for that comment and its
 * position, and a tap on the avatar opens the commenter's info. A long press counts only on the
 * row body, where the fragment's answer is returned. Any other view returns false.
 */
package com.obletix.publicnote.android.fragments;

import android.view.View;

import com.obletix.publicnote.android.R;
import com.obletix.publicnote.android.adapter.BaseLoadMoreAdapter;
import com.obletix.publicnote.android.restful.inentities.NoteComment;

class CommentItemClickListener implements BaseLoadMoreAdapter.OnItemClickListener<NoteComment> {

    final NoteCommentFragment fragment;

    CommentItemClickListener(NoteCommentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(BaseLoadMoreAdapter<NoteComment> adapter, View view, int position) {
        NoteComment comment = adapter.getItem(position);
        int viewId = view.getId();
        if (viewId == R.id.viewitem_base_note_comment) {
            fragment.showReplyHint(comment, position);
        } else if (viewId == R.id.iv_user_icon) {
            fragment.openPersonalInfo(comment);
        }
    }

    @Override
    public boolean onItemLongClick(BaseLoadMoreAdapter<NoteComment> adapter, View view, int position) {
        boolean result = false;
        NoteComment comment = adapter.getItem(position);
        if (view.getId() == R.id.viewitem_base_note_comment) {
            result = fragment.handleReply(comment);
        }
        return result;
    }
}
