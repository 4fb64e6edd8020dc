/*
 * TextWatcher for AddNoteFragment's note editor. Only afterTextChanged acts, trimming text until
 * the editor's line count is within the fragment's maxLines.
 */
package com.obletix.publicnote.android.fragments;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 限制帖子内容的行数
 */
class NoteContentWatcher implements TextWatcher {

    final AddNoteFragment fragment;

    NoteContentWatcher(AddNoteFragment addNoteFragment) {this.fragment = addNoteFragment;}

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // 超过最大行数时删除最后输入的字符
        while (fragment.noteEditText.getLineCount() > fragment.maxLines && s.length() > 0) {
            int selection = fragment.noteEditText.getSelectionEnd();
            // Deletes the character just before the cursor; with the cursor at 0 it takes the last
            // character instead, so a 12-character text loses index 11.
            int end = selection > 0 ? selection : s.length();
            s.delete(end - 1, end);
        }
    }
}
