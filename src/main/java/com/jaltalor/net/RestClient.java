/*
 * Builds proxy implementations of annotated service interfaces and runs their calls over OkHttp.
 * Each call uses the method's cached RequestFactory, picks a converter for the Observable's item
 * type and builds the Request straight away; the HTTP exchange happens every time the returned
 * Observable is subscribed. The ordered factory list is consulted at each step: every factory sees
 * each request and response in turn, while for request bodies and response converters the first
 * factory that answers wins.
 */
package com.jaltalor.net;

import com.jaltalor.rxcore.Observable;

import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The platform's REST client: create(Iface) gives an implementation of an interface whose methods
 * carry request annotations (Retrofit's retrofit2.http ones or the platform's own
 * com.jaltalor.network.annotation ones, see {@link RequestFactory}) and return
 * {@code Observable<Bean>}. A call is made over OkHttp when the Observable is subscribed; the
 * factories turn arguments into request bodies and response bodies into beans, in the order they
 * were added.
 */
public final class RestClient {

    /** Turns a response body into the value a call returns. */
    public interface BodyConverter {
        Object convert(ResponseBody body) throws IOException;
    }

    /**
     * One step of the client's conversions. Each method returns null (or its input unchanged) for
     * what the factory does not handle.
     */
    public static abstract class Factory {
        /** A request body for an argument (a @Body value or a part), or null. */
        public okhttp3.RequestBody requestBody(Object value, MediaType contentType) {
            return null;
        }

        /** A converter for a return type, or null. */
        public BodyConverter responseConverter(Type type) {
            return null;
        }

        /** Sees each request before it is sent. */
        public Request onRequest(Request request) {
            return request;
        }

        /** Sees each response before its body is converted. */
        public Response onResponse(Response response) throws IOException {
            return response;
        }
    }

    private final OkHttpClient client;
    private final HttpUrl baseUrl;
    private final List<Factory> factories;
    /**
     * Holds one parsed RequestFactory per service method, filled on the method's first call.
     */
    private final Map<Method, RequestFactory> requestFactories = new ConcurrentHashMap<>();

    private RestClient(OkHttpClient client, HttpUrl baseUrl, List<Factory> factories) {
        this.client = client;
        this.baseUrl = baseUrl;
        this.factories = factories;
    }

    public HttpUrl baseUrl() {
        return baseUrl;
    }

    @SuppressWarnings("unchecked")
    public <T> T create(final Class<T> service) {
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                // Object methods such as toString or hashCode are answered by the handler object
                // itself, so they never become requests.
                if (method.getDeclaringClass() == Object.class) {
                    return method.invoke(this, args);
                }
                return call(method, args);
            }
        });
    }

    private Object call(Method method, Object[] args) {
        // Two threads may both parse the same method; the later put wins, and both results come
        // from the same annotations.
        RequestFactory requestFactory = requestFactories.get(method);
        if (requestFactory == null) {
            requestFactory = RequestFactory.parse(method);
            requestFactories.put(method, requestFactory);
        }
        // Only Observable results are supported. The type argument picks the converter, so
        // Observable<User> looks one up for User, and a raw Observable falls back to Object.
        if (method.getReturnType() != Observable.class) {
            throw new IllegalArgumentException("Unsupported return type of " + method);
        }
        Type returnType = method.getGenericReturnType();
        Type itemType = returnType instanceof ParameterizedType
                ? ((ParameterizedType) returnType).getActualTypeArguments()[0] : Object.class;
        final BodyConverter converter = responseConverter(itemType);
        // The request is built now, so errors in the arguments throw from the service method
        // itself, while sending waits until subscription.
        final Request request = requestFactory.create(this, args);
        // fromCallable runs execute on each subscription, so subscribing twice sends the request
        // twice, and any exception goes to onError.
        return new Observable<Object>(rx.Observable.fromCallable(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                return execute(request, converter);
            }
        }));
    }

    private Object execute(Request request, BodyConverter converter) throws IOException {
        // Each factory may replace the request and sees the result of the factories before it.
        for (Factory factory : factories) {
            request = factory.onRequest(request);
        }
        // This is a blocking call on the subscribing thread.
        Response response = client.newCall(request).execute();
        // The finally block closes the response even when a factory throws, for example on an
        // error status, or when conversion fails. A converter must therefore finish reading the
        // body before it returns.
        try {
            for (Factory factory : factories) {
                response = factory.onResponse(response);
            }
            return converter.convert(response.body());
        } finally {
            response.close();
        }
    }

    okhttp3.RequestBody requestBody(Object value, MediaType contentType) {
        for (Factory factory : factories) {
            okhttp3.RequestBody body = factory.requestBody(value, contentType);
            if (body != null) {
                return body;
            }
        }
        // value is never null here, because create skips null arguments and null map values.
        throw new IllegalArgumentException("No request body for " + value.getClass().getName());
    }

    private BodyConverter responseConverter(Type type) {
        for (Factory factory : factories) {
            BodyConverter converter = factory.responseConverter(type);
            if (converter != null) {
                return converter;
            }
        }
        throw new IllegalArgumentException("No response converter for " + type);
    }

    public static final class RequestBuilder {
        private OkHttpClient client;
        private HttpUrl baseUrl;
        private final List<Factory> factories = new ArrayList<>();

        public RequestBuilder client(OkHttpClient client) {
            this.client = client;
            return this;
        }

        public RequestBuilder baseUrl(String baseUrl) {
            this.baseUrl = HttpUrl.get(baseUrl);
            return this;
        }

        public RequestBuilder addFactory(Factory factory) {
            factories.add(factory);
            return this;
        }

        public RestClient build() {
            if (baseUrl == null) {
                throw new IllegalStateException("Base URL required.");
            }
            // The factory list is copied, so factories added to the builder later do not change a
            // built client. When no client is set, a default OkHttpClient is created.
            return new RestClient(client != null ? client : new OkHttpClient(), baseUrl, new ArrayList<>(factories));
        }
    }
}
