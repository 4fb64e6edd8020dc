/*
 * Click handler tied to the search activity's filter dialog. If the dialog exists, the result
 * fragment is set to empty type 5 and the dialog closed; otherwise nothing happens.
 */
package com.obletix.publicnote.android.activities;

import android.view.View;

class SearchBoardFilterClickListener implements View.OnClickListener {
    final SearchBoardActivity searchBoardActivity;

    SearchBoardFilterClickListener(SearchBoardActivity searchBoardActivity) {
        this.searchBoardActivity = searchBoardActivity;
    }

    @Override
    public void onClick(View view) {
        if (searchBoardActivity.filterDialog != null) {
            searchBoardActivity.resultFragment.setEmptyType(5);
            searchBoardActivity.filterDialog.dismiss();
        }
    }
}
