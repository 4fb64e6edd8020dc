/*
 * Forwards any click on the view it is attached to into the notes activity's onBackPressed, so the
 * tap acts the same as the system Back key.
 */
package com.obletix.publicnote.android.activities;

import android.view.View;

class BaseNotesBackClickListener implements View.OnClickListener {
    final BaseNotesOnBoardActivity baseNotesOnBoardActivity;

    BaseNotesBackClickListener(BaseNotesOnBoardActivity baseNotesOnBoardActivity) {
        this.baseNotesOnBoardActivity = baseNotesOnBoardActivity;
    }

    @Override
    public void onClick(View view) {
        baseNotesOnBoardActivity.onBackPressed();
    }
}
