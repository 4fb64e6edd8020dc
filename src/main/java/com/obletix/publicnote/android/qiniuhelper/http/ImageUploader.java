/*
 * Uploads one local image file to the default upload URL as a multipart form with key, token and
 * file fields, using a synchronous OkHttp call. The arguments are checked first. An empty token or
 * key, a null or unreadable file, or a token that UploadToken.parse rejects each raises
 * IllegalArgumentException. A 200 reply body is parsed with the shared Gson into an UploadResult,
 * and any other status returns null.
 */
package com.obletix.publicnote.android.qiniuhelper.http;

import android.text.TextUtils;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;
import com.obletix.publicnote.android.qiniuhelper.codec.GsonHolder;
import com.obletix.publicnote.android.qiniuhelper.token.UploadOptions;
import com.obletix.publicnote.android.qiniuhelper.token.UploadResult;
import com.obletix.publicnote.android.qiniuhelper.token.UploadToken;

import java.io.File;

public class ImageUploader {
	private static final MediaType IMAGE_TYPE = MediaType.parse("image/*");
	private OkHttpClient client;

	public ImageUploader(OkHttpClient client) {
		// A supplied client is cloned with OkHttp's clone rather than used directly. A null
		// argument gets a new default client.
		if (client == null) {
			this.client = new OkHttpClient();
		} else {
			this.client = client.clone();
		}

	}

	public UploadResult upload(String token, String key, File file)
			throws Exception {
		if(TextUtils.isEmpty(token) || TextUtils.isEmpty(key) || file == null){
			throw new IllegalArgumentException("Null REQ");
		}
		
		// Only the token's shape and its scope and deadline fields are checked here; an expired
		// deadline is not rejected.
		if(UploadToken.parse(token) == null){
			throw new IllegalArgumentException("invalid token");
		}
		
		if(!file.exists() || !file.canRead()){
			throw new IllegalArgumentException("invalid file");
		}
		
		
		String filename = file.getName();
		
		MultipartBuilder accordBuilder = new MultipartBuilder().type(MultipartBuilder.FORM);
		accordBuilder.addFormDataPart("key", key);
		accordBuilder.addFormDataPart("token", token);
		accordBuilder.addFormDataPart("file", filename, RequestBody.create(IMAGE_TYPE, file));
		
		RequestBody body = accordBuilder.build();
		
		Request request = new Request.Builder().url(UploadOptions.DEFAULT.uploadUrl).post(body).build();
		// execute is synchronous and blocks the calling thread until the response arrives.
		Response response = client.newCall(request).execute();
		UploadResult result = null;
		// A non-200 status raises nothing and leaves result null, so callers must check for null.
		if(response.code() == 200){
			ResponseBody entity = response.body();
			try {
				result =   GsonHolder.getGson().fromJson(entity.string(), UploadResult.class);
			} catch (Exception e) {
				// A body that cannot be read or parsed surfaces as IllegalArgumentException with
				// the message Parse error.
				throw new IllegalArgumentException("Parse error");
			}
		}
		
		return result;
		
	}
}
