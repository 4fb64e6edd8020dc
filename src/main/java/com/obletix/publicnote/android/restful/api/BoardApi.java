/*
 * Declares the board endpoints as a Retrofit interface, from which Retrofit 1's RestAdapter builds
 * the HTTP calls. Methods that return InEntityPage block until the response is parsed, while void
 * methods take an ApiCallback as their last parameter and receive the result through it. Path
 * placeholders are filled from the Path arguments, QueryMap entries are appended as query
 * parameters with their names encoded, and Body arguments are converted into the request body.
 */
package com.obletix.publicnote.android.restful.api;

import com.obletix.publicnote.android.entities.BoardEventType;
import com.obletix.publicnote.android.restful.ApiCallback;
import com.obletix.publicnote.android.restful.inentities.InBoardInfo;
import com.obletix.publicnote.android.restful.inentities.InEntityPage;
import com.obletix.publicnote.android.restful.outentities.OutBoardInfo;
import com.obletix.publicnote.android.restful.outentities.OutKey;
import com.obletix.publicnote.android.restful.outentities.OutKeyValue;
import com.obletix.publicnote.android.restful.outentities.OutLocation;

import java.util.List;
import java.util.Map;

import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.QueryMap;

public interface BoardApi {

    @POST("/boards")
    public InEntityPage<InBoardInfo> createBoard(@Body OutBoardInfo entity);

    /**
     * Blocking form of the square query: querySquareBoardsAsync posts the same location and query
     * map to the same path but hands the result to its callback instead of returning it.
     */
    @POST("/boards/square")
    public InEntityPage<InBoardInfo> querySquareBoards(@Body OutLocation location,
                                                                  @QueryMap(encodeNames = true)
                                                                  Map<String, Integer> queryMap);

    @POST("/boards/square")
    public void querySquareBoardsAsync(@Body OutLocation location,
                                                                  @QueryMap(encodeNames = true)
                                                                  Map<String, Integer> queryMap, ApiCallback<InBoardInfo> apiCallback);

    @POST("/boards/searches")
    public void searchBoards(@Body OutKey outKey, @QueryMap(encodeNames = true)
                             Map<String, Integer> queryMap, ApiCallback<InBoardInfo> apiCallback);

    @GET("/boards/boardinfo/{boardId}")
    public void getBoardInfo(@Path("boardId") String boardId, ApiCallback<InBoardInfo> apiCallback);

    /**
     * Sends one board event whose key is a BoardEventType; the callback is typed Void, so only
     * success or failure reaches the caller.
     */
    @POST("/boards/{boardId}/events")
    public void postBoardEvent(@Path("boardId") String boardId,
                                @Body OutKeyValue<BoardEventType> outKeyValue, ApiCallback<Void>
                                apiCallback);

    /**
     * Uses GET on the collector path, while removeBoardCollector sends DELETE to that same path;
     * both ids go into the URL.
     */
    @GET("/boards/{boardId}/collectors/{userId}")
    public void getBoardCollector(@Path("boardId") String boardId, @Path("userId") String userId, ApiCallback<Void> apiCallback);

    @POST("/boards/poi-searchers")
    public void searchBoardPois(@Body List<String> poiIds, ApiCallback<InBoardInfo> apiCallback);

    /**
     * Unlike the square query, the location here is a plain String body rather than an
     * OutLocation, and the Integer map goes into the query string.
     */
    @POST("/boards/hotboards")
    public void queryHotBoards(@QueryMap(encodeNames = true) Map<String, Integer> queryMap,
                               @Body String location, ApiCallback<InBoardInfo> apiCallback);

    @DELETE("/boards/{boardId}/collectors/{userId}")
    public void removeBoardCollector(@Path("boardId") String boardId, @Path("userId") String userId, ApiCallback<Void> apiCallback);
}
