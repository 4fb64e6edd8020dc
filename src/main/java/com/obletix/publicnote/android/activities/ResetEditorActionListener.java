/*
 * Editor action listener that submits the password-reset form when the keyboard's Go action is
 * pressed.
 */
package com.obletix.publicnote.android.activities;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class ResetEditorActionListener implements TextView.OnEditorActionListener
{
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handled = false;
		if (actionId == EditorInfo.IME_ACTION_GO) {
			activity.onSubmit();
			handled = true;
		}
		// Returning false for any other action leaves it to the framework's default handling.
		return handled;
	}
	final ResetPWActivity activity;

	ResetEditorActionListener(ResetPWActivity activity)
	{		
		this.activity = activity;
	}
}
