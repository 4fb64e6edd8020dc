/*
 * Starts PoiSearchFragment's search from the keyboard's search action or the Enter key.
 */
package com.obletix.publicnote.android.fragments;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener {

    final PoiSearchFragment fragment;

    SearchEditorActionListener(PoiSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        boolean handled = false;
        if ((actionId == EditorInfo.IME_ACTION_SEARCH ||
                (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode()))) {
            // A key event searches only on ACTION_DOWN, so one press searches once, yet both down
            // and up are reported as handled; an IME action without a key event searches directly.
            if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                fragment.doSearch();
            }
            handled = true;
        }
        return handled;
    }
}
