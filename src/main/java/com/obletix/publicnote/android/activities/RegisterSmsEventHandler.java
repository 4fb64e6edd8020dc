/*
 * SMS verification callback for registration: a completed code submission calls onCodeVerified,
 * completed events of other kinds are ignored, and any failure becomes an error toast on the UI
 * thread.
 */
package com.obletix.publicnote.android.activities;

import android.text.TextUtils;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

class RegisterSmsEventHandler extends EventHandler 
{
	public void afterEvent(int event, int result, Object data) {
		if (result == SMSSDK.RESULT_COMPLETE) {
			if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
				activity.onCodeVerified();
			}
		} else {
			// data is cast to Throwable only on this failure branch; a message containing "520"
			// maps to the invalid-code text, and anything else, including a null or empty message,
			// maps to the general failure text.
			String message = ((Throwable) data).getMessage();
			if (!TextUtils.isEmpty(message) && message.contains("520"))
				message = "无效验证码";
			else
				message = "手机验证失败";
			// runOnUiThread moves the dialog and toast work onto the UI thread, whatever thread
			// afterEvent runs on.
			activity.runOnUiThread(new ShowRegisterErrorRunnable(this,message));
		}
	}
	
	final RegisterByPhoneActivity activity;
	
	RegisterSmsEventHandler(RegisterByPhoneActivity activity)
	{		
		this.activity = activity;
	}	
}
