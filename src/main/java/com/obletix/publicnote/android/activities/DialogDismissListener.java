/*
 * Click handler for an onboarding dialog: any click stores "isFirstOpen" as false in
 * AppPreferences, then dismisses the dialog it was built with.
 */
package com.obletix.publicnote.android.activities;

import android.app.Dialog;
import android.view.View;

import com.obletix.publicnote.android.utils.AppPreferences;

class DialogDismissListener implements View.OnClickListener
{
	public void onClick(View v) {
		// The preference is written before dismissing, so it is saved even if dismissal triggers
		// other callbacks.
		AppPreferences.getInstance().setBoolean("isFirstOpen", false);
		dialog.dismiss();
	}
	final BaseNotesOnBoardActivity activity;
	final Dialog dialog;
	DialogDismissListener(BaseNotesOnBoardActivity base, Dialog dialog)
	{
		activity = base;
		this.dialog = dialog;
	}
}
