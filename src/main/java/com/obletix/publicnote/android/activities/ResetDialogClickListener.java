/*
 * Dialog button listener that calls the activity's onDialogConfirm for any button, because the
 * which argument is never checked.
 */
package com.obletix.publicnote.android.activities;

import android.content.DialogInterface;

class ResetDialogClickListener implements DialogInterface.OnClickListener
{
	public void onClick(DialogInterface dialog, int which) {
		activity.onDialogConfirm();
	}

	final ResetPWActivity activity;
	ResetDialogClickListener(ResetPWActivity activity)
	{
		this.activity = activity;
	}
}
