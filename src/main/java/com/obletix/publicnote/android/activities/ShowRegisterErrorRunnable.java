package com.obletix.publicnote.android.activities;

/**
 * Posted via runOnUiThread. It hides the blocking dialog before showing the error message.
 */
class ShowRegisterErrorRunnable implements Runnable
{
	public void run() {
		handler.activity.dismissBlockDialog();
		handler.activity.showCustomToast(message);
	}
	final RegisterSmsEventHandler handler;
	final String message;
	ShowRegisterErrorRunnable(RegisterSmsEventHandler handler,String message)
	{
		this.handler = handler;
		this.message = message;
	}
}
