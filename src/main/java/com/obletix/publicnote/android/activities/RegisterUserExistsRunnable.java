/*
 * Closes the activity's blocking dialog, then shows a toast saying the user is already registered.
 */
package com.obletix.publicnote.android.activities;

class RegisterUserExistsRunnable implements Runnable
{
	public void run() {
		activity.dismissBlockDialog();
		activity.showCustomToast("该用户已注册");
	}
	final RegisterByPhoneActivity activity;
	RegisterUserExistsRunnable(RegisterByPhoneActivity activity)
	{
		this.activity = activity;
	}
	
}
