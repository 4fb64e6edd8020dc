package com.obletix.publicnote.android.fragments;

import android.content.DialogInterface;

/**
 * Dialog button handler that asks the owning ChooseBoardFragment to submit its note, then
 * dismisses the dialog.
 */
class ConfirmDialogClickListener implements DialogInterface.OnClickListener {
    final ChooseBoardFragment owner;
    ConfirmDialogClickListener(ChooseBoardFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.submitNote();
        dialog.dismiss();
    }
}
