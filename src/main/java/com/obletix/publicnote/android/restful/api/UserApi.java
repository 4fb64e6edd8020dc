/*
 * Declares the per-user endpoints as a Retrofit interface, each keyed by a userId path segment.
 * Every list of created, collected, commented, focused and praised boards or notes is reachable
 * two ways on the same path: a blocking method returning an InEntityPage and an Async twin that
 * delivers to an ApiCallback. The profile update, push-setting update and user-info read exist
 * only in callback form.
 */
package com.obletix.publicnote.android.restful.api;

import com.obletix.publicnote.android.restful.ApiCallback;
import com.obletix.publicnote.android.restful.inentities.InBoardInfo;
import com.obletix.publicnote.android.restful.inentities.InEntityPage;
import com.obletix.publicnote.android.restful.inentities.InNoteInfo;
import com.obletix.publicnote.android.restful.inentities.InUserInfo;
import com.obletix.publicnote.android.restful.outentities.OutKeyValue;
import com.obletix.publicnote.android.restful.outentities.OutUserProfile;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.PUT;
import retrofit.http.Path;

public interface UserApi {
    /**
     * Blocking variant; getCreatedBoardsAsync below hits the same path but returns through its
     * callback.
     */
    @GET("/users/{userId}/create-boards")
    public InEntityPage<InBoardInfo> getCreatedBoards(@Path("userId") String userId);

    @GET("/users/{userId}/create-boards")
    public void getCreatedBoardsAsync(@Path("userId") String userId, ApiCallback<InBoardInfo> apiCallback);

    /**
     * Uses PUT with a String key-value body; success or failure arrives through the Void callback.
     */
    @PUT("/users/ispush/{userId}")
    public void updatePushSetting(@Path("userId") String userId, @Body OutKeyValue<String> setting, ApiCallback<Void> apiCallback);

    /**
     * Uses PUT with the whole OutUserProfile as body, on the same base path as the user-info read.
     */
    @PUT("/users/{userId}")
    public void updateUser(@Path("userId") String userId, @Body OutUserProfile entity, ApiCallback<Void> apiCallback);

    @GET("/users/{userId}/collect-boards")
    public InEntityPage<InBoardInfo> getCollectedBoards(@Path("userId") String userId);

    @GET("/users/{userId}/collect-boards")
    public void getCollectedBoardsAsync(@Path("userId") String userId, ApiCallback<InBoardInfo> apiCallback);

    @GET("/users/{userId}/create-notes")
    public InEntityPage<InNoteInfo> getCreatedNotes(@Path("userId") String userId);

    @GET("/users/{userId}/create-notes")
    public void getCreatedNotesAsync(@Path("userId") String userId, ApiCallback<InNoteInfo> apiCallback);

    @GET("/users/{userId}/focus-notes")
    public InEntityPage<InNoteInfo> getFocusNotes(@Path("userId") String userId);

    @GET("/users/{userId}/focus-notes")
    public void getFocusNotesAsync(@Path("userId") String userId, ApiCallback<InNoteInfo> apiCallback);

    @GET("/users/{userId}/commente-notes")
    public InEntityPage<InNoteInfo> getCommentedNotes(@Path("userId") String userId);

    @GET("/users/{userId}/commente-notes")
    public void getCommentedNotesAsync(@Path("userId") String userId, ApiCallback<InNoteInfo> apiCallback);

    @GET("/users/{userId}/praise-notes")
    public InEntityPage<InNoteInfo> getPraisedNotes(@Path("userId") String userId);

    @GET("/users/{userId}/praise-notes")
    public void getPraisedNotesAsync(@Path("userId") String userId, ApiCallback<InNoteInfo> apiCallback);

    /**
     * Callback-only read of one user's info.
     */
    @GET("/users/{userId}/user-info")
    public void getUserInfo(@Path("userId") String userId, ApiCallback<InUserInfo> apiCallback);
}
