/*
 * Password key listener that reports a text-password input type and only lets through ASCII
 * letters, digits and the punctuation listed in getAcceptedChars.
 */
package com.obletix.publicnote.android.activities;

import android.text.InputType;
import android.text.method.DigitsKeyListener;

class RegisterPasswordKeyListener extends DigitsKeyListener
{

	public int getInputType() {
		return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
	}

	/**
	 * DigitsKeyListener filters out any typed character not in this array, so spaces and non-ASCII
	 * input are dropped.
	 */
	protected char[] getAcceptedChars() {
		return "qwertyuioplkjhgfdsazxcvbnmQWERTYUIOPLKJHGFDSAZXCVBNM0123456789~`@#$%^&*()-_+=?/|.,\"<>{}[]':;!\\".toCharArray();
	}
	final RegisterByPhoneActivity activity;
	RegisterPasswordKeyListener(RegisterByPhoneActivity activity)
	{
		this.activity = activity;
	}
}
