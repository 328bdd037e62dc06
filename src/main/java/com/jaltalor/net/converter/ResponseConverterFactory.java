/*
 * A factory that rejects unsuccessful responses before they are converted, and supplies the
 * converter for ResponseBody return types.
 */
package com.jaltalor.net.converter;

import com.jaltalor.net.RestClient;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Fails a call whose HTTP status is not 2xx (the observer's onError gets it), and hands the raw
 * body to methods that return ResponseBody.
 */
public class ResponseConverterFactory extends RestClient.Factory {

    @Override
    public Response onResponse(Response response) throws IOException {
        if (!response.isSuccessful()) {
            // isSuccessful covers codes 200 to 299, so a 404 fails with "HTTP 404" followed by the
            // status message, and RestClient still closes the response.
            throw new IOException("HTTP " + response.code() + " " + response.message());
        }
        return response;
    }

    @Override
    public RestClient.BodyConverter responseConverter(Type type) {
        if (type != ResponseBody.class) {
            return null;
        }
        return new RestClient.BodyConverter() {
            @Override
            public Object convert(ResponseBody body) throws IOException {
                // The bytes are copied into a new body because RestClient closes the response
                // right after conversion.
                return ResponseBody.create(body.contentType(), body.bytes());
            }
        };
    }
}
