/*
 * On bind, copies the login manager and the user-account manager from the bound service into
 * ResetPWActivity. On unbind it nulls both, so callers must check for null.
 */
package com.obletix.publicnote.android.activities;

import com.obletix.publicnote.android.NoteServer.ManagerServiceBinder;

class ResetServiceCallback extends ManagerServiceBinder
{
	public void onServiceBound() {
		activity.loginManager = activity.serverListener.getService().getLoginManager();
		activity.accountStore = activity.serverListener.getService().getUserAccountManager();
	}
	public void onServiceUnbound() {
		activity.loginManager = null;
		activity.accountStore = null;
	}
	final ResetPWActivity activity;
	ResetServiceCallback(ResetPWActivity activity)
	{		
		this.activity = activity;
	}
}
