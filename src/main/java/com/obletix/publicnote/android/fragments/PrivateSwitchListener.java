/*
 * Toggle handler for the comment input's private switch. When checked, it sets the input container
 * to the private background and the button to the private label; when unchecked, it restores the
 * normal background and the comment label.
 */
package com.obletix.publicnote.android.fragments;

import android.widget.CompoundButton;

import com.obletix.publicnote.android.R;

class PrivateSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final NoteCommentFragment fragment;

    PrivateSwitchListener(NoteCommentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        //选中状态改变显示文字
        if(isChecked) {
            fragment.commentContainer.setBackgroundResource(R.color.input_private_bg);
            fragment.commentButton.setText(R.string.cna_private);
        } else {
            fragment.commentContainer.setBackgroundResource(R.color.input_nom_bg);
            fragment.commentButton.setText(R.string.cna_comment);
        }
    }
}
