/*
 * Handles the positive button of the logout confirmation dialog: it asks the fragment to log out
 * and then closes the dialog.
 */
package com.obletix.publicnote.android.fragments;

import android.content.DialogInterface;

class LogoutConfirmListener implements DialogInterface.OnClickListener {

    final SelfDetailFragment fragment;

    LogoutConfirmListener(SelfDetailFragment detailFragment){
        this.fragment=detailFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.fragment.doLogout();
        dialog.dismiss();
    }
}
