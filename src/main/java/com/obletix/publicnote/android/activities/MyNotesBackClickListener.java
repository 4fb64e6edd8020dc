/*
 * Makes a click on its view act like the system Back key by calling onBackPressed on the notes
 * activity.
 */
package com.obletix.publicnote.android.activities;

import android.view.View;

class MyNotesBackClickListener implements View.OnClickListener {
    final MyNotesActivity myNotesActivity;

    MyNotesBackClickListener(MyNotesActivity myNotesActivity) {
        this.myNotesActivity = myNotesActivity;
    }

    @Override
    public void onClick(View v) {
        myNotesActivity.onBackPressed();
    }
}
