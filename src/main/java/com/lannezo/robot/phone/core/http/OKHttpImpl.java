/*
 * Keeps one static client, with a 15 s connect timeout and 30 s read and write timeouts, that
 * every request shares.
 */
package com.lannezo.robot.phone.core.http;

import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The task engine's one OkHttp client. A positive connect timeout (seconds) gives the call its
 * own timeout; otherwise the client's defaults hold.
 */
public class OKHttpImpl {
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build();

    public static OkHttpClient getClient() {
        return client;
    }

    /**
     * Example: a connectTimeout of 5 gives a call a 5 s connect limit and keeps the 30 s read and
     * write limits; 0 or less uses the shared client's 15 s. newBuilder shares the base client's
     * connection pool, and enqueue returns at once, with the outcome arriving on the callback.
     */
    public static void enqueue(Request request, int connectTimeout, Callback callback) {
        OkHttpClient c = connectTimeout > 0
                ? client.newBuilder().connectTimeout(connectTimeout, TimeUnit.SECONDS).build()
                : client;
        c.newCall(request).enqueue(callback);
    }
}
