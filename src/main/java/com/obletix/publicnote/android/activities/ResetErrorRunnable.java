/*
 * Closes the reset activity's blocking dialog, then shows the given message as a toast, reaching
 * the activity through the SMS handler.
 */
package com.obletix.publicnote.android.activities;

class ResetErrorRunnable implements Runnable
{
	public void run() {
		handler.activity.dismissBlockDialog();
		handler.activity.showCustomToast(message);
	}
	final ResetSmsEventHandler handler;
	final String message;
	ResetErrorRunnable(ResetSmsEventHandler handler,String message)
	{
		this.handler = handler;
		this.message = message;
	}

}
