/*
 * A first-match request body factory for platform RequestBody parts, ready-made OkHttp bodies and
 * strings. Any other value returns null, so later factories are asked.
 */
package com.jaltalor.net.converter;

import com.jaltalor.net.RequestBody;
import com.jaltalor.net.RestClient;

import okhttp3.MediaType;

/**
 * Request bodies for the platform's own {@link RequestBody} parts, for OkHttp bodies handed in as
 * they are, and for String bodies (sent as given, with the method's Content-Type header).
 */
public class RequestConverterFactory extends RestClient.Factory {

    private static final MediaType TEXT = MediaType.parse("text/plain; charset=utf-8");

    @Override
    public okhttp3.RequestBody requestBody(Object value, MediaType contentType) {
        if (value instanceof RequestBody) {
            return ((RequestBody) value).toOkHttpBody();
        }
        if (value instanceof okhttp3.RequestBody) {
            return (okhttp3.RequestBody) value;
        }
        if (value instanceof String) {
            // A String is sent as given, typed by the method's Content-Type if there is one, or by
            // UTF-8 text/plain otherwise.
            return okhttp3.RequestBody.create(contentType != null ? contentType : TEXT, (String) value);
        }
        return null;
    }
}
