/*
 * Returns each Retrofit error unchanged, so failure callbacks receive the original RetrofitError.
 */
package com.obletix.publicnote.android.restful;

import retrofit.ErrorHandler;
import retrofit.RetrofitError;

final class ApiErrorHandler implements ErrorHandler {

	@Override
	public Throwable handleError(RetrofitError error) {
		return error;
	}
}
