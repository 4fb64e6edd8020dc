/*
 * Forwards a click on whatever view it is attached to into RegisterByPhoneActivity's
 * onBackPressed, acting like the Back key.
 */
package com.obletix.publicnote.android.activities;

import android.view.View;

class RegisterBackClickListener implements View.OnClickListener
{
	public void onClick(View v) {
		activity.onBackPressed();
	}
	final RegisterByPhoneActivity activity;
	RegisterBackClickListener(RegisterByPhoneActivity activity)
	{
		this.activity = activity;
	}
}
