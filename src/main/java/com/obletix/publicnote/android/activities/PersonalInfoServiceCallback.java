/*
 * Service-binding callback for PersonalInfoActivity: on bind it copies the user manager from the
 * bound service into the activity.
 */
package com.obletix.publicnote.android.activities;

import com.obletix.publicnote.android.NoteServer.ManagerServiceBinder;

class PersonalInfoServiceCallback extends ManagerServiceBinder
{
	public void onServiceBound() {
		activity.userManager = activity.serverListener.getService().getUserManager();
		// userManager is assigned first so onServiceReady can use it; unbinding only clears the
		// field and notifies nothing.
		activity.onServiceReady();
	}

	public void onServiceUnbound() {
		activity.userManager = null;
	}
	final PersonalInfoActivity activity;
	PersonalInfoServiceCallback(PersonalInfoActivity activity)
	{		
		this.activity = activity;
	}
}
