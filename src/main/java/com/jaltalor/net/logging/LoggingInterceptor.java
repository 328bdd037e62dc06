/*
 * An OkHttp interceptor that logs each call to Logcat at the level set with setLevel. Each level
 * includes everything the levels before it log, following the order Level declares.
 */
package com.jaltalor.net.logging;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;

/**
 * Logs each call: BASIC the request line and the response status, HEADERS also the headers, BODY
 * also the bodies.
 */
public class LoggingInterceptor implements Interceptor {

    public enum Level {NONE, BASIC, HEADERS, BODY}

    private static final String TAG = "JaltalorHttp";
    private static final long MAX_BODY = 64 * 1024;

    /**
     * The field is volatile so that a level set from another thread applies to the next call.
     */
    private volatile Level level = Level.NONE;

    public void setLevel(Level level) {
        this.level = level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (level == Level.NONE) {
            return chain.proceed(request);
        }
        Log.d(TAG, "--> " + request.method() + " " + request.url());
        if (level.compareTo(Level.HEADERS) >= 0) {
            Log.d(TAG, request.headers().toString());
        }
        if (level == Level.BODY && request.body() != null) {
            Buffer buffer = new Buffer();
            request.body().writeTo(buffer);
            // A body of up to 64 KiB is logged as UTF-8 text; a 100000-byte body is logged only as
            // "(100000 bytes)".
            Log.d(TAG, buffer.size() <= MAX_BODY ? buffer.readUtf8() : "(" + buffer.size() + " bytes)");
        }
        long start = System.nanoTime();
        Response response = chain.proceed(request);
        // Elapsed time in milliseconds, measured around proceed.
        Log.d(TAG, "<-- " + response.code() + " " + request.url() + " (" + (System.nanoTime() - start) / 1000000 + " ms)");
        if (level.compareTo(Level.HEADERS) >= 0) {
            Log.d(TAG, response.headers().toString());
        }
        if (level == Level.BODY && response.body() != null) {
            // peekBody copies at most 64 KiB without consuming the body, so the caller can still
            // read all of it.
            Log.d(TAG, response.peekBody(MAX_BODY).string());
        }
        return response;
    }
}
