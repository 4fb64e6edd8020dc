/*
 * Routes clicks on a note's action views to the matching NoteDetailFragment method. Praise,
 * attention, share and expand pass along the host's current note, a click on the user icon opens
 * personal info, and any other view id is ignored.
 */
package com.obletix.publicnote.android.fragments;

import android.view.View;

import com.obletix.publicnote.android.R;

/**
 * 点击事件处理
 */
class NoteActionClickListener implements View.OnClickListener {

    /**
     * host.note is read at click time, so each click acts on whatever note the fragment holds at
     * that moment.
     */
    final NoteDetailFragment host;

    NoteActionClickListener(NoteDetailFragment noteDetailFragment) {
        this.host = noteDetailFragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_note_praise:
                host.onPraiseClick(v, host.note);
                break;
            case R.id.tv_note_attention:
                host.onAttentionClick(v, host.note);
                break;
            case R.id.tv_note_share:
                host.onShareClick(v, host.note);
                break;
            case R.id.tv_note_all_content://展开
                host.onExpandClick(host.note);
                break;
            case R.id.iv_user_icon:
                host.openPersonalInfo();
                break;
        }
    }


}
