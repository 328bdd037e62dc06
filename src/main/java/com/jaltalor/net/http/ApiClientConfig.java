/*
 * Builds request builders for the REST client, each tied to one of two lazily created OkHttp
 * clients (chosen by the serverCache flag) and to one shared lenient Gson. Every client stamps the
 * five common parameters from the constructor onto GET query strings and form bodies. The caching
 * client also sets Cache-Control on requests and responses according to connectivity, and keeps
 * responses in a disk cache. Each client captures the common parameters once, when it is created.
 */
package com.jaltalor.net.http;

import android.content.Context;

import com.jaltalor.net.RequestFactory;
import com.jaltalor.net.RestClient;
import com.jaltalor.net.adapter.signature.SignatureInterceptorFactory;
import com.jaltalor.net.converter.RequestConverterFactory;
import com.jaltalor.net.converter.ResponseConverterFactory;
import com.jaltalor.net.converter.gson.GsonInterceptorFactory;
import com.jaltalor.net.converter.simple.SimpleConverterFactory;
import com.jaltalor.net.logging.LoggingInterceptor;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public final class ApiClientConfig {

    private Context context;
    private final boolean debugMode;

    private final String version;
    private final int clientOsType;
    private final String deviceId;
    private final String sn;
    private final String appKey;

    private Gson gson;
    private OkHttpClient cachedClient;
    private OkHttpClient uncachedClient;

    public ApiClientConfig(Context context, boolean debugMode, String version, int clientOsType, String deviceId, String sn, String appKey) {
        this.context = context;
        this.debugMode = debugMode;
        this.version = version;
        this.clientOsType = clientOsType;
        this.deviceId = deviceId;
        this.sn = sn;
        this.appKey = appKey;
    }

    /**
     * Each call returns a new builder. The OkHttp client and Gson behind it are shared by every
     * request made with the same serverCache value.
     */
    public RestClient.RequestBuilder newRequest(String jaltalorBaseUrl, boolean serverCache) {
        RestClient.RequestBuilder requestBuilder = new RestClient.RequestBuilder();
        requestBuilder.client(getClient(serverCache));
        requestBuilder.baseUrl(jaltalorBaseUrl);
        requestBuilder.addFactory(new RequestConverterFactory());
        requestBuilder.addFactory(SimpleConverterFactory.create());
        requestBuilder.addFactory(new ResponseConverterFactory());
        requestBuilder.addFactory(GsonInterceptorFactory.create(getGson()));
        requestBuilder.addFactory(SignatureInterceptorFactory.create());
        return requestBuilder;
    }

    /**
     * Created on first use and reused afterwards. Lenient parsing, alias-aware names and written
     * nulls apply to every builder from newRequest.
     */
    private Gson getGson() {
        if (null == gson) {
            final GsonBuilder builder = new GsonBuilder();
            builder.setLenient();   // Json宽松
            builder.setFieldNamingStrategy(new AliasFieldNamingStrategy());
            //设置字段为null时也返回
            builder.serializeNulls();
            gson = builder.create();
        }

        return gson;
    }

    /**
     * A field annotated with SerializedAlias gets that alias as its JSON name. Any other field
     * keeps its Java name unchanged: an alias "user_name" on userName gives user_name, and an
     * unannotated userName stays userName.
     */
    private static class AliasFieldNamingStrategy implements FieldNamingStrategy {

        @Override
        public String translateName(Field field) {
            final SerializedAlias serializedAlias = field.getAnnotation(SerializedAlias.class);
            return (serializedAlias != null) ? serializedAlias.value() : FieldNamingPolicy.IDENTITY.translateName(field);
        }
    }

    private OkHttpClient createClient(boolean serverCache) {
        try {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.readTimeout(30, TimeUnit.SECONDS);
            builder.connectTimeout(30, TimeUnit.SECONDS);
            builder.writeTimeout(30, TimeUnit.SECONDS);
            // Interceptors added with addInterceptor run in the order added. On the caching client
            // a request therefore passes HeaderInterceptor, then the common-parameter rewrite,
            // then CacheControlInterceptor, then logging if enabled.
            if (serverCache) {
                builder.addInterceptor(new HeaderInterceptor(context));
            }
            builder.addInterceptor(new CommonParamInterceptor(getCommonParams()));
            if (serverCache) {
                builder.addInterceptor(new CacheControlInterceptor(context));
                //设置缓存文件
                File cacheFile = new File(context.getCacheDir(), "responses");
                //设置缓存 50M
                builder.cache(new Cache(cacheFile, 50 * 1024 * 1024));
            }
            //开启Log
            if (debugMode) {
                // Added last, so it logs requests after the headers and parameters above have been
                // applied.
                LoggingInterceptor logging = new LoggingInterceptor();
                logging.setLevel(LoggingInterceptor.Level.BODY);
                builder.addInterceptor(logging);
            }

            // Replaces this builder's socket factory and hostname verifier with those from
            // UnsafeSslClientFactory; any failure here or above is rethrown unchecked.
            UnsafeSslClientFactory sslClientFactory = new UnsafeSslClientFactory();
            sslClientFactory.configureClient(builder);

            return builder.build();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns a new map on each call, with clientOsType written in decimal (2 becomes "2").
     * HashMap iteration order decides the order in which the interceptor appends these keys.
     */
    public Map<String, String> getCommonParams() {
        final Map<String, String> commonParams = new HashMap<>();
        commonParams.put("version", version);
        commonParams.put("clientOsType", String.valueOf(clientOsType));
        commonParams.put("sn", sn);
        commonParams.put("deviceId", deviceId);
        commonParams.put("appKey", appKey);

        return commonParams;
    }

    /**
     * Builds each client on the first request for its flag and then keeps returning it, so all
     * requests of that kind share its connections and disk cache.
     */
    private OkHttpClient getClient(boolean serverCache) {
        if (serverCache) {
            if (cachedClient == null) {
                cachedClient = createClient(true);
            }
            return cachedClient;
        } else {
            if (uncachedClient == null) {
                uncachedClient = createClient(false);
            }
            return uncachedClient;
        }
    }

    /**
     * 缓存拦截器
     */
    private static class HeaderInterceptor implements Interceptor {

        private Context context;

        HeaderInterceptor(Context context) {
            this.context = context;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {

            Request request = chain.request();

            Request.Builder builder = request.newBuilder();
            builder.addHeader("Accept", "application/json;versions=1");
            // Online requests accept cached responses up to 60 seconds old. Offline requests may
            // only use the cache, accepting entries up to 2,419,200 seconds (28 days) past expiry.
            if (ConnectivityChecker.isConnected(context)) {
                int maxAge = 60;
                builder.addHeader("Cache-Control", "public, max-age=" + maxAge);
            } else {
                int maxStale = 60 * 60 * 24 * 28;
                builder.addHeader("Cache-Control", "public, only-if-cached, max-stale=" + maxStale);
            }

            return chain.proceed(builder.build());
        }
    }

    /**
     * 在无网络的时候使用缓存
     */
    private static class CacheControlInterceptor implements Interceptor {

        private Context context;

        CacheControlInterceptor(Context context) {
            this.context = context;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {

            // Used only offline. max-age=0 with max-stale of 365 days (31,536,000 seconds) accepts
            // any cached response up to a year past expiry.
            CacheControl.Builder cacheBuilder = new CacheControl.Builder();
            cacheBuilder.maxAge(0, TimeUnit.SECONDS);
            cacheBuilder.maxStale(365, TimeUnit.DAYS);
            CacheControl cacheControl = cacheBuilder.build();

            Request request = chain.request();
            // Request.Builder.cacheControl replaces the Cache-Control header, so offline the
            // 28-day value set earlier by HeaderInterceptor becomes the 365-day one. Online, the
            // request passes through unchanged.
            Response originalResponse = chain.proceed(!ConnectivityChecker.isConnected(context) ? request.newBuilder().cacheControl(cacheControl).build() : request);
            if (ConnectivityChecker.isConnected(context)) {
                int maxAge = 0;
                return originalResponse.newBuilder()
                        .removeHeader("Pragma")
                        .header("Cache-Control", "public ,max-age=" + maxAge)
                        .build();
            } else {
                //无网络时，设置超时为4周
                int maxStale = 60 * 60 * 24 * 28;
                return originalResponse.newBuilder()
                        .removeHeader("Pragma")
                        .header("Cache-Control", "public, only-if-cached, max-stale=" + maxStale)
                        .build();
            }
        }
    }

    /**
     * Applies the map given at construction to GET URLs and to form bodies, including form bodies
     * wrapped in RequestFactory.ProxyRequestBody. Any other body is sent untouched.
     */
    public static class CommonParamInterceptor implements Interceptor {

        private final Map<String, String> commonParams;

        public CommonParamInterceptor(Map<String, String> commonParams) {
            this.commonParams = commonParams;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            if ("GET".equals(request.method())) {
                // The replaceJaltalorCommonParam query parameter opts a request out: the marker is
                // removed and no common parameters are added.
                if (request.url().queryParameter("replaceJaltalorCommonParam") != null) {
                    HttpUrl httpUrl = request.url().newBuilder()
                            .removeAllQueryParameters("replaceJaltalorCommonParam")
                            .build();
                    request = request.newBuilder().url(httpUrl).build();
                } else {
                    HttpUrl.Builder httpUrl = request.url().newBuilder();
                    Set<String> set = commonParams.keySet();
                    // Removing before adding leaves one value per key, taken from the map. For
                    // example, ?sn=old&page=2 becomes page=2 followed by all five configured keys,
                    // sn included.
                    for (String o : set) {
                        httpUrl.removeAllQueryParameters(o);
                        httpUrl.addQueryParameter(o, commonParams.get(o));
                    }
                    request = request.newBuilder().url(httpUrl.build()).build();
                }
            } else if (request.body() instanceof FormBody) {
                request = replaceFormParams(request, (FormBody) request.body());
            } else if (request.body() instanceof RequestFactory.ProxyRequestBody) {
                // The rebuilt body is a plain FormBody, so the proxy wrapper is not kept.
                RequestBody requestBody = ((RequestFactory.ProxyRequestBody) request.body()).getDelegate();
                if (requestBody instanceof FormBody) {
                    request = replaceFormParams(request, (FormBody) requestBody);
                }
            }
            return chain.proceed(request);
        }

        /**
         * Keeps the body's own fields in order except those named like a common param, then
         * appends every common param. The result keeps the original request method.
         */
        private final Request replaceFormParams(Request request, FormBody formBody) {
            final FormBody.Builder formBuilder = new FormBody.Builder();
            final int bodyParamsCount = formBody.size();
            // Names are compared in encoded form. The common keys do not change under encoding, so
            // a body field sn=x is dropped here and re-added below with the configured value.
            for (int index = 0; index < bodyParamsCount; ++index) {
                final String encodedName = formBody.encodedName(index);
                if (!commonParams.keySet().contains(encodedName)) {
                    formBuilder.addEncoded(encodedName, formBody.encodedValue(index));
                }
            }
            for (String key : commonParams.keySet()) {
                formBuilder.add(key, commonParams.get(key));
            }
            // For example, a POST with a=1&version=0 becomes a=1 followed by the five common
            // parameters, still as a POST; body values are kept as already encoded, while common
            // values are encoded once.
            return request.newBuilder().method(request.method(), formBuilder.build()).build();
        }
    }
}
