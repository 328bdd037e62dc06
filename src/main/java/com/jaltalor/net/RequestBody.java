/*
 * Request parts that RestClient accepts; each part turns itself into an OkHttp body when
 * RequestConverterFactory asks for one.
 */
package com.jaltalor.net;

import java.io.File;

import okhttp3.MediaType;

/**
 * A request part that the client turns into an OkHttp body (see RequestConverterFactory).
 */
public abstract class RequestBody {

    public abstract okhttp3.RequestBody toOkHttpBody();

    /** The bytes of a file. */
    public static class FileBody extends RequestBody {
        private final String path;

        public FileBody(String path) {
            this.path = path;
        }

        public String getPath() {
            return path;
        }

        @Override
        public okhttp3.RequestBody toOkHttpBody() {
            // The body streams the file when it is written, so the path is read at send time and
            // not here.
            return okhttp3.RequestBody.create(MediaType.parse("application/octet-stream"), new File(path));
        }
    }
}
