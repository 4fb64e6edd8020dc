/*
 * Key listener that submits the reset form when the Enter key is pressed.
 */
package com.obletix.publicnote.android.activities;

import android.view.KeyEvent;
import android.view.View;

class ResetEnterKeyListener implements View.OnKeyListener
{
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only ACTION_UP submits, so one press submits once; the down event and other keys return
		// false and pass on.
		if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_UP) 
		{
			activity.onSubmit();
			return true;
		} else {
			return false;
		} 
	}
	final ResetPWActivity activity;
	ResetEnterKeyListener(ResetPWActivity activity)
	{
		this.activity = activity;		
	}
}
