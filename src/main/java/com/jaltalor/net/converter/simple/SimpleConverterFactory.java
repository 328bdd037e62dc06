/*
 * A converter factory for String results only; it declines every other type so later factories can
 * handle them.
 */
package com.jaltalor.net.converter.simple;

import com.jaltalor.net.RestClient;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

/**
 * Responses read as plain text: methods that return String get the body as it is.
 */
public class SimpleConverterFactory extends RestClient.Factory {

    public static SimpleConverterFactory create() {
        return new SimpleConverterFactory();
    }

    @Override
    public RestClient.BodyConverter responseConverter(Type type) {
        if (type != String.class) {
            return null;
        }
        return new RestClient.BodyConverter() {
            @Override
            public Object convert(ResponseBody body) throws IOException {
                // string() reads the whole body in its charset before RestClient closes the
                // response.
                return body.string();
            }
        };
    }
}
