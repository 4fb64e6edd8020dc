/*
 * Parses an upload token made of three colon-separated parts, whose third part is URL-safe Base64
 * JSON, into its scope, deadline and return URL. parse returns null in four cases: null input, the
 * wrong number of parts, a non-JSON payload, or a payload that lacks a scope or a nonzero
 * deadline. Otherwise the private constructor reads the same fields. isExpired treats the deadline
 * as seconds and compares it with the current time.
 */
package com.obletix.publicnote.android.qiniuhelper.token;

import org.json.JSONException;
import org.json.JSONObject;

import com.obletix.publicnote.android.qiniuhelper.codec.Base64Util;

public class UploadToken {

	/**
	 * 上传凭证
	 */
	public final String token;

	/**
	 * 存储空间
	 */
	private final String scope;
	/**
	 * unix时间戳
	 */
	public final long deadline;
	/**
	 * 授权完成接调返回URL
	 */
	private final String returnUrl;

	/**
	 * @param token
	 * @return 不合法的Token返回null
	 */
	public static UploadToken parse(String token) {
		UploadToken result = null;
		String[] pats;
		try {
			pats = token.split(":");
		} catch (Exception e) {
			return result;
		}
		// Exactly three parts are required. split drops trailing empty strings, so a token ending
		// in a colon fails here.
		if (pats.length == 3) {
			byte[] decode = Base64Util.decode(pats[2]);
			JSONObject configJson;
			try {
				configJson = new JSONObject(new String(decode));
			} catch (JSONException e) {
				return result;
			}
			String scope = configJson.optString("scope");
			long deadline = configJson.optLong("deadline");
			// optString gives an empty string and optLong gives 0 for missing keys, so both fields
			// must be present and non-empty or nonzero.
			if (!scope.equals("") && deadline != 0) {
				result = new UploadToken(configJson, token);
			}
		}
		return result;
	}

	private UploadToken(JSONObject configJson, String token) {
		scope = configJson.optString("scope");
		deadline = configJson.optLong("deadline");
		returnUrl = configJson.optString("returnUrl");
		this.token = token;

	}

	@Override
	public String toString() {
		return token;
	}

	public boolean isExpired() {
		// The deadline is multiplied by 1000 to get milliseconds, so a deadline of 100 is compared
		// against 100000 ms.
		return System.currentTimeMillis() > deadline * 1000;
	}
}
