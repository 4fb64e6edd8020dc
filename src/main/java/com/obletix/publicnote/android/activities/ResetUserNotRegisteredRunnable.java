/*
 * Closes the reset activity's blocking dialog, then shows a toast saying the user is not
 * registered.
 */
package com.obletix.publicnote.android.activities;

class ResetUserNotRegisteredRunnable implements Runnable
{
	public void run() {
		activity.dismissBlockDialog();
		activity.showCustomToast("该用户未注册");
	}
	final ResetPWActivity activity;
	ResetUserNotRegisteredRunnable(ResetPWActivity activity)
	{
		this.activity = activity;
	}
}
