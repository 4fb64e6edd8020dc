/*
 * Makes a click on its view behave like the system Back key by calling the edit-self activity's
 * onBackPressed.
 */
package com.obletix.publicnote.android.activities;

import android.view.View;

class EditSelfBackClickListener implements View.OnClickListener {
    final EditSelfActivity editSelfActivity;

    EditSelfBackClickListener(EditSelfActivity editSelfActivity) {
        this.editSelfActivity = editSelfActivity;
    }

    @Override
    public void onClick(View v) {
        editSelfActivity.onBackPressed();
    }
}
