/*
 * Stand-in for the simpletour api-control library (com.simpletour.lib.apicontrol): hands out one
 * Retrofit instance over an OkHttp client. Its services take a full @Url, so the base url is
 * only a placeholder.
 */
package com.simpletour.lib.apicontrol;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class RetrofitApi {

    private static final String BASE_URL = "http://localhost/";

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
                    .baseUrl(BASE_URL)
                    .client(client)
                    .build();
        }
        return sRetrofit;
    }
}
