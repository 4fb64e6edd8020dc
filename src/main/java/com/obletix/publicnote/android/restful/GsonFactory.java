/*
 * Builds a new Gson on each call that serializes complex map keys and ignores fields lacking
 * @Expose; RetrofitClient uses it as the converter.
 */
package com.obletix.publicnote.android.restful;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonFactory {

	public static Gson createGson() {
		GsonBuilder builder = new GsonBuilder();
		builder.enableComplexMapKeySerialization().excludeFieldsWithoutExposeAnnotation();
		return builder.create();
	}
}
