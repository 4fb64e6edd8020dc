/*
 * Decodes URL-safe Base64 text, written without line breaks, into raw bytes using Android's Base64
 * class.
 */
package com.obletix.publicnote.android.qiniuhelper.codec;

import android.util.Base64;

public final class  Base64Util {
	public static byte[] decode(String s) {
		return Base64.decode(s, Base64.URL_SAFE | Base64.NO_WRAP);
	}
}
