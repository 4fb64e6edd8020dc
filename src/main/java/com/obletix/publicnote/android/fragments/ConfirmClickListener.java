/*
 * Dialog confirm handler that asks the owning fragment's comment manager to remove the given
 * comment for the account key stored in the app preferences.
 */
package com.obletix.publicnote.android.fragments;

import android.content.DialogInterface;

import com.obletix.publicnote.android.restful.inentities.NoteComment;
import com.obletix.publicnote.android.utils.AppPreferences;

class ConfirmClickListener implements DialogInterface.OnClickListener {

    final NoteCommentFragment fragment;
    final NoteComment comment;

    ConfirmClickListener(NoteCommentFragment fragment, NoteComment comment) {
        this.fragment = fragment;
        this.comment = comment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        //请求删除
        String accountKey = AppPreferences.getInstance().getAccountKey();
        // The button index is ignored, and commentManager is not checked for null here, so this
        // relies on the manager service being bound when the dialog is confirmed.
        fragment.commentManager.removeReplyForUser(comment, accountKey);
    }
}
