/*
 * Reads a service method's annotations once into a reusable description, then builds an OkHttp
 * Request from that description on each call. parse records the verb, URL, body style and fixed
 * headers, and stores each parameter's kind, name and encoding in parallel arrays indexed by
 * position. create walks the arguments in that same order, adding query parameters to the resolved
 * URL and putting form fields, a body or multipart parts into the request body. RestClient caches
 * one instance per method, so parse always comes before create.
 */
package com.jaltalor.net;

import com.jaltalor.network.annotation.Field2;
import com.jaltalor.network.annotation.GetRequest;
import com.jaltalor.network.annotation.PostRequest;
import com.jaltalor.network.annotation.Query2;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okio.BufferedSink;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Query;

/**
 * Reads a service method's annotations once and builds its requests. Both annotation sets mean
 * the same: GET/GetRequest and POST/PostRequest give the method and the URL (relative to the base
 * URL, or absolute), Query/Query2 query parameters, Field/Field2 form fields (with
 * FormUrlEncoded), Body the whole body, PartMap the parts of a Multipart body, Headers the
 * headers ("Name: value"). A null argument is left out.
 */
public final class RequestFactory {

    /**
     * These kinds are stored in kinds; -1 marks a parameter with no recognised annotation, and
     * parse rejects such a parameter.
     */
    private static final int QUERY = 0, FIELD = 1, BODY = 2, PART_MAP = 3;

    private String httpMethod;
    private String url;
    private boolean formEncoded;
    private boolean multipart;
    /**
     * Holds the fixed headers. Content-Type is kept apart in contentType because it types the body
     * instead of being sent as a header.
     */
    private final Headers.Builder headers = new Headers.Builder();
    private MediaType contentType;
    /**
     * These four arrays have one slot per method argument. names holds the query or field name,
     * encoded says whether that name is already percent-encoded, and partEncodings holds a
     * PartMap's transfer encoding.
     */
    private int[] kinds;
    private String[] names;
    private boolean[] encoded;
    private String[] partEncodings;

    private RequestFactory() {
    }

    static RequestFactory parse(Method method) {
        RequestFactory factory = new RequestFactory();
        // When a method has more than one verb annotation, the last one met wins, because
        // setMethod overwrites both fields.
        for (Annotation annotation : method.getAnnotations()) {
            if (annotation instanceof GET) {
                factory.setMethod("GET", ((GET) annotation).value());
            } else if (annotation instanceof POST) {
                factory.setMethod("POST", ((POST) annotation).value());
            } else if (annotation instanceof GetRequest) {
                // Only the first URL of GetRequest or PostRequest is used; an empty array fails
                // here with an index error.
                factory.setMethod("GET", ((GetRequest) annotation).value()[0]);
            } else if (annotation instanceof PostRequest) {
                factory.setMethod("POST", ((PostRequest) annotation).value()[0]);
            } else if (annotation instanceof FormUrlEncoded
                    || annotation instanceof com.jaltalor.network.annotation.FormUrlEncoded) {
                factory.formEncoded = true;
            } else if (annotation instanceof Multipart) {
                factory.multipart = true;
            } else if (annotation instanceof retrofit2.http.Headers) {
                factory.addHeaders(((retrofit2.http.Headers) annotation).value());
            } else if (annotation instanceof com.jaltalor.network.annotation.Headers) {
                factory.addHeaders(((com.jaltalor.network.annotation.Headers) annotation).value());
            }
        }
        if (factory.httpMethod == null) {
            throw new IllegalArgumentException("No HTTP method annotation on " + method);
        }
        Annotation[][] parameterAnnotations = method.getParameterAnnotations();
        int count = parameterAnnotations.length;
        factory.kinds = new int[count];
        factory.names = new String[count];
        factory.encoded = new boolean[count];
        factory.partEncodings = new String[count];
        for (int i = 0; i < count; i++) {
            // The slot stays -1 until an annotation is recognised. If several are recognised, the
            // last one wins, and unknown annotations are skipped.
            factory.kinds[i] = -1;
            for (Annotation annotation : parameterAnnotations[i]) {
                if (annotation instanceof Query) {
                    factory.setParameter(i, QUERY, ((Query) annotation).value(), ((Query) annotation).encoded());
                } else if (annotation instanceof Query2) {
                    factory.setParameter(i, QUERY, ((Query2) annotation).value(), ((Query2) annotation).encoded());
                } else if (annotation instanceof Field) {
                    factory.setParameter(i, FIELD, ((Field) annotation).value(), ((Field) annotation).encoded());
                } else if (annotation instanceof Field2) {
                    factory.setParameter(i, FIELD, ((Field2) annotation).value(), ((Field2) annotation).encoded());
                } else if (annotation instanceof Body) {
                    factory.setParameter(i, BODY, null, false);
                } else if (annotation instanceof PartMap) {
                    factory.setParameter(i, PART_MAP, null, false);
                    factory.partEncodings[i] = ((PartMap) annotation).encoding();
                }
            }
            // A parameter with no recognised annotation would have no place in the request, so the
            // whole method is rejected on its first call.
            if (factory.kinds[i] < 0) {
                throw new IllegalArgumentException("No annotation on parameter " + i + " of " + method);
            }
        }
        return factory;
    }

    private void setMethod(String httpMethod, String url) {
        this.httpMethod = httpMethod;
        this.url = url;
    }

    private void addHeaders(String[] values) {
        for (String value : values) {
            // The value is split at the first colon, so "X-Time: 10:30" gives name X-Time and
            // value 10:30. A value with no colon makes substring throw.
            int colon = value.indexOf(':');
            String name = value.substring(0, colon).trim();
            String headerValue = value.substring(colon + 1).trim();
            // The name is matched in any case, so "content-type: application/json" also sets the
            // media type used for a @Body value or an empty POST body.
            if ("Content-Type".equalsIgnoreCase(name)) {
                contentType = MediaType.parse(headerValue);
            } else {
                headers.add(name, headerValue);
            }
        }
    }

    private void setParameter(int index, int kind, String name, boolean isEncoded) {
        kinds[index] = kind;
        names[index] = name;
        encoded[index] = isEncoded;
    }

    Request create(RestClient client, Object[] args) {
        // Resolution follows standard URL rules: a base ending in /api/ with url user gives
        // .../api/user, a base ending in /api gives .../user, and an absolute url replaces the
        // base. A null result means the url is malformed.
        HttpUrl resolved = client.baseUrl().resolve(url);
        if (resolved == null) {
            throw new IllegalArgumentException("Malformed URL: " + client.baseUrl() + " + " + url);
        }
        HttpUrl.Builder urlBuilder = resolved.newBuilder();
        // A null builder tells the argument loop and the end of create which body style the method
        // asked for.
        FormBody.Builder form = formEncoded ? new FormBody.Builder() : null;
        MultipartBody.Builder parts = multipart ? new MultipartBody.Builder().setType(MultipartBody.FORM) : null;
        okhttp3.RequestBody body = null;
        int count = args == null ? 0 : args.length;
        for (int i = 0; i < count; i++) {
            Object arg = args[i];
            // A null argument is left out entirely, so an unset optional query parameter or field
            // is simply not sent.
            if (arg == null) {
                continue;
            }
            switch (kinds[i]) {
                case QUERY:
                    if (encoded[i]) {
                        // Encoded names and values go in unchanged; otherwise OkHttp
                        // percent-encodes them, so "a b" becomes a%20b.
                        urlBuilder.addEncodedQueryParameter(names[i], String.valueOf(arg));
                    } else {
                        urlBuilder.addQueryParameter(names[i], String.valueOf(arg));
                    }
                    break;
                case FIELD:
                    if (form == null) {
                        // This check runs per argument, so a method with @Field but no
                        // @FormUrlEncoded only fails once a non-null field value is passed.
                        throw new IllegalStateException("@Field without @FormUrlEncoded: " + url);
                    }
                    if (encoded[i]) {
                        form.addEncoded(names[i], String.valueOf(arg));
                    } else {
                        form.add(names[i], String.valueOf(arg));
                    }
                    break;
                case BODY:
                    // The factory receives the method's Content-Type, and the wrapper keeps the
                    // result from being a FormBody. A form or multipart body built below replaces
                    // this body.
                    body = new ProxyRequestBody(client.requestBody(arg, contentType));
                    break;
                case PART_MAP:
                    // Each non-null entry becomes one part, named by the key's string form and
                    // carrying the PartMap's encoding. The parts builder exists only when the
                    // method has @Multipart.
                    for (Map.Entry<?, ?> entry : ((Map<?, ?>) arg).entrySet()) {
                        if (entry.getValue() == null) {
                            continue;
                        }
                        Headers partHeaders = Headers.of(
                                "Content-Disposition", "form-data; name=\"" + entry.getKey() + "\"",
                                "Content-Transfer-Encoding", partEncodings[i]);
                        // A null content type lets each factory choose its own default, such as
                        // text/plain for a String.
                        parts.addPart(partHeaders, client.requestBody(entry.getValue(), null));
                    }
                    break;
                default:
                    break;
            }
        }
        if (form != null) {
            body = form.build();
        } else if (parts != null) {
            // OkHttp's MultipartBody.Builder.build throws when no part was added, so a multipart
            // call whose maps are all empty or null fails here.
            body = new ProxyRequestBody(parts.build());
        }
        // OkHttp refuses a POST without a body, so a POST with no body arguments sends an empty
        // body, typed by the method's Content-Type if it has one.
        if (body == null && "POST".equals(httpMethod)) {
            body = okhttp3.RequestBody.create(contentType, new byte[0]);
        }
        // headers.build() takes a snapshot of the shared builder, so each request gets its own
        // Headers. OkHttp rejects a GET that ends up with a body.
        return new Request.Builder()
                .url(urlBuilder.build())
                .headers(headers.build())
                .method(httpMethod, body)
                .build();
    }

    /**
     * A body handed on as it is (a JSON or multipart body): the common parameters are added only to
     * form bodies, which are sent as plain FormBody.
     */
    public static class ProxyRequestBody extends okhttp3.RequestBody {
        private final okhttp3.RequestBody delegate;

        public ProxyRequestBody(okhttp3.RequestBody delegate) {
            this.delegate = delegate;
        }

        public okhttp3.RequestBody getDelegate() {
            return delegate;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return delegate.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            delegate.writeTo(sink);
        }
    }
}
