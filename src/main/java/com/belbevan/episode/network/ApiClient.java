/*
 * Builds a Retrofit instance with a Gson converter for a given base address; getClient reads the
 * system property on every call.
 */
package com.belbevan.episode.network;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit for the YouTube Data API v3. The system property youtube.api.url points it elsewhere.
 */
public class ApiClient {

    public static final String BASE_URL = "https://www.googleapis.com/youtube/v3/";

    public static Retrofit getClient() {
        return build(System.getProperty("youtube.api.url", BASE_URL));
    }

    /**
     * Package-private so ServiceFactory can reuse the same setup; Retrofit requires the base
     * address to end with a slash.
     */
    static Retrofit build(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
