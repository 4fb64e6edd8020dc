/*
 * Dialog button handler that clears the edit-self activity's showCompleteDialog flag and closes
 * the dialog, whatever button index is passed.
 */
package com.obletix.publicnote.android.activities;

import android.content.DialogInterface;

class EditSelfDialogClickListener implements DialogInterface.OnClickListener {
    final EditSelfActivity editSelfActivity;

    EditSelfDialogClickListener(EditSelfActivity editSelfActivity) {
        this.editSelfActivity = editSelfActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        editSelfActivity.showCompleteDialog = false;
        dialog.dismiss();
    }
}
