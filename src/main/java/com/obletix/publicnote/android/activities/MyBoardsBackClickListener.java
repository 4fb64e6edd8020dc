/*
 * Makes a click on its view act like the system Back key by calling the boards activity's
 * onBackPressed.
 */
package com.obletix.publicnote.android.activities;

import android.view.View;

class MyBoardsBackClickListener implements View.OnClickListener {
    final MyBoardsActivity myBoardsActivity;

    MyBoardsBackClickListener(MyBoardsActivity myBoardsActivity) {
        this.myBoardsActivity = myBoardsActivity;
    }

    @Override
    public void onClick(View view) {
        myBoardsActivity.onBackPressed();
    }
}
