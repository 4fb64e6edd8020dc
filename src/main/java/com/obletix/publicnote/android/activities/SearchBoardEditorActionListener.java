/*
 * Starts a board search from the keyboard: the IME search action or an Enter key event stores the
 * trimmed input as the activity's keyword and then searches for it.
 */
package com.obletix.publicnote.android.activities;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SearchBoardEditorActionListener implements TextView.OnEditorActionListener {
    final SearchBoardActivity searchBoardActivity;

    SearchBoardEditorActionListener(SearchBoardActivity searchBoardActivity) {
        this.searchBoardActivity = searchBoardActivity;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        // The event can be null, hence the check. Returning false for other actions leaves their
        // default handling in place.
        if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            searchBoardActivity.keyword = searchBoardActivity.searchInput.getText().toString().trim();
            searchBoardActivity.search(searchBoardActivity.keyword);
            return true;
        }
        return false;
    }
}
