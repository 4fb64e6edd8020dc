/*
 * Forwards a click on whatever view it is attached to into PersonalInfoActivity's onBackPressed,
 * so the view acts like the Back key.
 */
package com.obletix.publicnote.android.activities;

import android.view.View;

class PersonalInfoBackClickListener implements View.OnClickListener
{

	public void onClick(View v) {
		activity.onBackPressed();
	}
	final PersonalInfoActivity activity;
	PersonalInfoBackClickListener(PersonalInfoActivity activity)
	{		
		this.activity = activity;
	}
}
