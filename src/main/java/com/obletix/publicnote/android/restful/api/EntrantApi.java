/*
 * Declares the entrant endpoints as a Retrofit interface: registration, the three login variants,
 * the registration-status query, password reset, logout and push-token update. Registration and
 * login block and return an InEntityPage of user info, while the other calls are void and report
 * through an ApiCallback.
 */
package com.obletix.publicnote.android.restful.api;

import com.obletix.publicnote.android.restful.ApiCallback;
import com.obletix.publicnote.android.restful.inentities.InEntityPage;
import com.obletix.publicnote.android.restful.inentities.InUserInfo;
import com.obletix.publicnote.android.restful.outentities.OutKeyValue;
import com.obletix.publicnote.android.restful.outentities.OutOauthBind;
import com.obletix.publicnote.android.restful.outentities.OutOauthLogin;
import com.obletix.publicnote.android.restful.outentities.OutPushRegistration;
import com.obletix.publicnote.android.restful.outentities.OutUserProfile;

import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.POST;
import retrofit.http.Path;

public interface EntrantApi {
    @POST("/entrants/register")
    public InEntityPage<InUserInfo> registerEntrant(@Body OutUserProfile userSignInfo);
    @POST("/entrants/others")
    public InEntityPage<InUserInfo> loginWithOthers(@Body OutOauthLogin oauthBandInfo);
    @POST("/entrants/token-entrant")
    public InEntityPage<InUserInfo> loginWithToken(@Body OutPushRegistration pushRegistration);
    /**
     * The body is a key-value pair with a String value, and the answer arrives as a Boolean in the
     * callback.
     */
    @POST("/entrants/queryregedit")
    public void queryRegisterStatus(@Body OutKeyValue<String> outKeyValue, ApiCallback<Boolean> apiCallback);

    @POST("/entrants/reset")
    public void resetPassword(@Body OutOauthBind outOauthBind, ApiCallback<InUserInfo> apiCallback);

    /**
     * Uses DELETE with the user id in the path and sends no body.
     */
    @DELETE("/entrants/logout/{userId}")
    public void logoutEntrant(@Path("userId") String userId, ApiCallback<Void> apiCallback);

    @POST("/entrants/pushtoken/{userId}")
    public void updatePushToken(@Path("userId") String userId, @Body OutKeyValue<String> outKeyValue, ApiCallback<Void> apiCallback);

    /**
     * Shares the OutOauthLogin body type with loginWithOthers but posts it to a different path.
     */
    @POST("/entrants/mobileLogin")
    public InEntityPage<InUserInfo> loginWithMobile(@Body OutOauthLogin outOauthLogin);
}
