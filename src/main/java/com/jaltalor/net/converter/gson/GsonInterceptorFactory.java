/*
 * A Gson-based factory that answers for every request body and every response type. It serialises
 * arguments to JSON text and parses responses with the Gson adapter for the method's item type.
 * Because it never declines, factories added after it are never asked for bodies or converters.
 */
package com.jaltalor.net.converter.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.jaltalor.net.RestClient;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

/**
 * JSON through Gson: response bodies into the method's bean type, other request bodies into JSON.
 */
public class GsonInterceptorFactory extends RestClient.Factory {

    private static final MediaType JSON = MediaType.parse("application/json; charset=UTF-8");

    private final Gson gson;

    private GsonInterceptorFactory(Gson gson) {
        this.gson = gson;
    }

    public static GsonInterceptorFactory create(Gson gson) {
        return new GsonInterceptorFactory(gson);
    }

    @Override
    public okhttp3.RequestBody requestBody(Object value, MediaType contentType) {
        // The method's Content-Type takes precedence over the JSON default.
        return okhttp3.RequestBody.create(contentType != null ? contentType : JSON, gson.toJson(value));
    }

    @Override
    public RestClient.BodyConverter responseConverter(Type type) {
        // The adapter is looked up once per service method invocation, when RestClient picks the
        // converter, and not when the body arrives.
        final TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new RestClient.BodyConverter() {
            @Override
            public Object convert(ResponseBody body) throws IOException {
                JsonReader reader = gson.newJsonReader(body.charStream());
                return adapter.read(reader);
            }
        };
    }
}
