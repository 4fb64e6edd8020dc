/*
 * Declares the note endpoints as a Retrofit interface: creating, querying, commenting on, reacting
 * to and deleting notes. Only createNote blocks and returns an InEntityPage; every other method is
 * void and delivers its result through an ApiCallback. Ids go into the URL through Path arguments,
 * QueryMap entries become query parameters with encoded names, and Body arguments become the
 * request body.
 */
package com.obletix.publicnote.android.restful.api;

import com.obletix.publicnote.android.entities.NoteEventType;
import com.obletix.publicnote.android.restful.ApiCallback;
import com.obletix.publicnote.android.restful.inentities.InEntityPage;
import com.obletix.publicnote.android.restful.inentities.InNoteInfo;
import com.obletix.publicnote.android.restful.inentities.NoteComment;
import com.obletix.publicnote.android.restful.outentities.OutComment;
import com.obletix.publicnote.android.restful.outentities.OutKeyValue;
import com.obletix.publicnote.android.restful.outentities.OutLocation;
import com.obletix.publicnote.android.restful.outentities.OutNoteInfo;

import java.util.Map;

import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.QueryMap;

public interface NoteApi {
    /**
     * Blocking call: it runs the request on the calling thread and returns the parsed page.
     */
    @POST("/notes")
    public InEntityPage<InNoteInfo> createNote(@Body OutNoteInfo entity);
    @POST("/notes/square")
    public void querySquareNotes(@Body OutLocation location,
                                 @QueryMap(encodeNames = true)
                                   Map<String, Integer> queryMap, ApiCallback<InNoteInfo> apiCallback);
    @GET("/notes/noteinfo/{noteId}")
    public void getNoteInfo(@Path("noteId") String noteId, ApiCallback<InNoteInfo> apiCallback);
    @POST("/notes/{noteId}/comment")
    public void addNoteComment(@Path("noteId") String noteId,
                                       @Body OutComment outComment, ApiCallback<NoteComment> apiCallback);
    /**
     * The URL needs both the board id and the note id, and the event key is a NoteEventType.
     */
    @POST("/notes/{boardId}/{noteId}/events")
    public void postNoteEvent(@Path("boardId") String boardId, @Path("noteId") String noteId,
                                   @Body OutKeyValue<NoteEventType> outKeyValue, ApiCallback<Void>
                                           apiCallback);
    /**
     * A DELETE carries no body here, so any extra data must travel as String entries of the query
     * map.
     */
    @DELETE("/notes/{boardId}/{noteId}")
    public void deleteNote(@Path("boardId") String boardId, @Path("noteId") String noteId, @QueryMap(encodeNames = true) Map<String, String> outKeyValues, ApiCallback<Void> apiCallback);

    /**
     * The noteId goes in the path and the Integer map in the query string; comments come back
     * typed as NoteComment.
     */
    @GET("/notes/{noteId}/querycomments_new")
    public void queryNoteComments(@Path("noteId") String noteId, @QueryMap(encodeNames = true) Map<String, Integer> queryMap, ApiCallback<NoteComment> apiCallback);

    /**
     * The location is a plain String body, and both it and the query map must be supplied.
     */
    @POST("/notes/hotnotes")
    public void queryHotNotes(@QueryMap(encodeNames = true) Map<String, Integer> queryMap,
                              @Body String location, ApiCallback<InNoteInfo> apiCallback);

    /**
     * Like deleteNote, extra data goes into the query string as String entries, beside the note
     * and comment ids in the path.
     */
    @DELETE("/notes/{noteId}/comments/{commentId}")
    public void deleteNoteComment(@Path("noteId") String noteId, @Path("commentId") String commentId,
                                  @QueryMap(encodeNames = true) Map<String, String> outKeyValues, ApiCallback<Void> apiCallback);

    /**
     * Although declared here, this call targets a path under /boards and returns notes for the
     * given board.
     */
    @GET("/boards/{boardId}/notes")
    public void queryBoardNotes(@Path("boardId") String boardId,
                                @QueryMap(encodeNames = true) Map<String, Integer> queryMap, ApiCallback<InNoteInfo> apiCallback);
}
