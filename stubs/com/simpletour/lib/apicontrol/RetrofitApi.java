/*
 * Stand-in for the simpletour api-control library (com.simpletour.lib.apicontrol): hands out one
 * Retrofit instance over an OkHttp client. Its base url comes from the system property
 * "retrofitapi.baseUrl" (or setBaseUrl); services that take a full @Url do not depend on it.
 */
package com.simpletour.lib.apicontrol;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class RetrofitApi {

    public static final String BASE_URL_PROPERTY = "retrofitapi.baseUrl";
    private static final String DEFAULT_BASE_URL = "http://localhost/";

    private static String sBaseUrl;
    private static Retrofit sRetrofit;

    private RetrofitApi() {
    }

    public static synchronized Retrofit getInstance() {
        if (sRetrofit == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .build();
            sRetrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl())
                    .client(client)
                    .build();
        }
        return sRetrofit;
    }

    public static synchronized void setBaseUrl(String baseUrl) {
        sBaseUrl = baseUrl;
        sRetrofit = null;
    }

    private static String baseUrl() {
        String url = sBaseUrl != null ? sBaseUrl : System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL);
        return url.endsWith("/") ? url : url + "/";
    }
}
