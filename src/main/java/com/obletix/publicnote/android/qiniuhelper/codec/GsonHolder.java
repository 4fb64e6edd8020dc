/*
 * Lazily builds a single shared Gson with complex map key serialization enabled, checking for null
 * both before and inside a lock on the class.
 */
package com.obletix.publicnote.android.qiniuhelper.codec;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonHolder {
	private static Gson gson;

	public static Gson getGson() {
		if (gson == null) {
			synchronized (GsonHolder.class) {
				if (gson == null) {
					gson = new GsonBuilder().enableComplexMapKeySerialization()
							.create();
				}
			}
		}
		return gson;
	}
}
