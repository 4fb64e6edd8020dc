/*
 * Starts board creation from the floating add button, but only when the fragment reports a
 * logged-in user; taps on other views and taps while logged out do nothing.
 */
package com.obletix.publicnote.android.fragments;

import android.content.Intent;
import android.view.View;

import com.obletix.publicnote.android.R;

class BoardCreateClickListener implements View.OnClickListener {
    final BaseBoardFragment fragment;

    BoardCreateClickListener(BaseBoardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fab_add_btn
                && fragment.isLoggedIn()) {
            // An implicit intent addressed by action string; startActivity throws
            // ActivityNotFoundException if no activity declares this action.
            Intent intent = new Intent("com.obletix.publicnote.android.create.board");
            fragment.startActivity(intent);
        }
    }
}
