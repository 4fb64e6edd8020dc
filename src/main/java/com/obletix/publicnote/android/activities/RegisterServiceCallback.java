/*
 * On bind, copies the login manager and the user-account manager from the bound service into
 * RegisterByPhoneActivity. On unbind it sets both to null, so activity code must handle null
 * between bindings.
 */
package com.obletix.publicnote.android.activities;

import com.obletix.publicnote.android.NoteServer.ManagerServiceBinder;

class RegisterServiceCallback extends ManagerServiceBinder
{
	public void onServiceBound() {
		activity.loginManager = activity.serverListener.getService().getLoginManager();
		activity.accountStore = activity.serverListener.getService().getUserAccountManager();
	}

	public void onServiceUnbound() {
		activity.loginManager = null;
		activity.accountStore = null;
	}
	final RegisterByPhoneActivity activity;
	RegisterServiceCallback(RegisterByPhoneActivity activity)
	{		
		this.activity = activity;
	}
}
