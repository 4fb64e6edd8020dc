/*
 * Binds the edit-self activity to the manager service: once bound it stores the user account
 * manager and then shows the activity's fragments; on unbind the stored manager is set to null.
 */
package com.obletix.publicnote.android.activities;

import com.obletix.publicnote.android.NoteServer.ManagerServiceBinder;

class EditSelfServiceCallback extends ManagerServiceBinder {
    final EditSelfActivity editSelfActivity;

    EditSelfServiceCallback(EditSelfActivity editSelfActivity) {
        super();
        this.editSelfActivity = editSelfActivity;
    }

    @Override
    public void onServiceBound() {
        editSelfActivity.userAccountManager = editSelfActivity.noteServerClient.getService().getUserAccountManager();
        editSelfActivity.showFragments();
    }

    @Override
    public void onServiceUnbound() {
        editSelfActivity.userAccountManager = null;
    }
}
