/*
 * Declares two Retrofit GET endpoints, each returning the raw body as a Gson JsonObject that
 * callers parse themselves. Both paths are resolved against whatever base address the client was
 * built with.
 */
package com.belbevan.episode.network;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The app's config (ServiceFactory) and the YouTube Data API v3 playlistItems call (ApiClient).
 */
public interface PlaylistService {

    @GET("config")
    Call<JsonObject> getConfig();

    /**
     * Paging uses pageToken: Retrofit leaves out a query parameter whose value is null, which is
     * how the first page is asked for.
     */
    @GET("playlistItems")
    Call<JsonObject> getPlaylistItems(@Query("part") String part,
                                      @Query("playlistId") String playlistId,
                                      @Query("key") String key,
                                      @Query("maxResults") int maxResults,
                                      @Query("type") String type,
                                      @Query("videoEmbeddable") boolean videoEmbeddable,
                                      @Query("pageToken") String pageToken);
}
