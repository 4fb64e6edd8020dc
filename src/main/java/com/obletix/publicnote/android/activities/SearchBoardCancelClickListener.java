/*
 * Cancel handler for the search activity's filter dialog. When the dialog exists it is dismissed
 * and the search closed; with no dialog the click does nothing.
 */
package com.obletix.publicnote.android.activities;

import android.view.View;

class SearchBoardCancelClickListener implements View.OnClickListener {
    final SearchBoardActivity searchBoardActivity;

    SearchBoardCancelClickListener(SearchBoardActivity searchBoardActivity) {
        this.searchBoardActivity = searchBoardActivity;
    }

    @Override
    public void onClick(View view) {
        if (searchBoardActivity.filterDialog != null) {
            searchBoardActivity.filterDialog.dismiss();
            searchBoardActivity.closeSearch();
        }
    }
}
