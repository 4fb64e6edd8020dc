/*
 * Holds the key field from an upload reply. Gson fills it from the JSON name key, and getKey
 * exposes it read-only.
 */
package com.obletix.publicnote.android.qiniuhelper.token;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UploadResult {
	@Expose
	@SerializedName("key")
	private String key;


	/**
	 * @return key
	 */
	public String getKey() {
		return key;
	}

}
