/*
 * Forwards a click on the attached view into ResetPWActivity's onBackPressed, so the view acts
 * like the Back key.
 */
package com.obletix.publicnote.android.activities;

import android.view.View;

class ResetBackClickListener implements View.OnClickListener
{
	public void onClick(View v) {
		activity.onBackPressed();
	}
	final ResetPWActivity activity;
	ResetBackClickListener(ResetPWActivity activity)
	{
		this.activity = activity;
	}
}
