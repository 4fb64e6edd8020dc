/*
 * Declares two report endpoints, one for notes and one for note comments; each posts its body and
 * reports only success or failure through a Void callback.
 */
package com.obletix.publicnote.android.restful.api;

import com.obletix.publicnote.android.restful.ApiCallback;
import com.obletix.publicnote.android.restful.outentities.OutInformComment;
import com.obletix.publicnote.android.restful.outentities.OutInformNote;

import retrofit.http.Body;
import retrofit.http.POST;

public interface InformApi {
    @POST("/informs/note")
    public void reportNote(@Body OutInformNote outInformNote, ApiCallback<Void> apiCallback);
    /**
     * Interface methods are public even without the modifier, so this is as callable as
     * reportNote.
     */
    @POST("/informs/note-comment")
    void reportNoteComment(@Body OutInformComment outInformComment, ApiCallback<Void> apiCallback);
}
