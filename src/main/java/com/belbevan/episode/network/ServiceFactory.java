/*
 * Builds the config server's Retrofit through ApiClient.build, so it shares the Gson setup and
 * differs only in its base address.
 */
package com.belbevan.episode.network;

import retrofit2.Retrofit;

/**
 * Retrofit for the app's config server. The system property config.api.url sets its address; the
 * default is the stand-in server of stubs/ on this machine.
 */
public class ServiceFactory {

    public static final String BASE_URL = "http://127.0.0.1:8080/";

    public static Retrofit getClient() {
        return ApiClient.build(System.getProperty("config.api.url", BASE_URL));
    }
}
