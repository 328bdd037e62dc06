/*
 * Sends OkHttp requests asynchronously through one of a few clients that differ only in their
 * timeouts. The default client has 20-second connect, write and read timeouts and sets up TLS from
 * the platform's default trust store and hostname verifier. enqueueWithTimeout maps 2, 3, 5 or 10
 * seconds to a client derived from the default through newBuilder, built on first use and then
 * kept in a static field; any other value uses the default client. Responses and failures go to
 * the caller's Callback.
 */
package com.lannezo.robot.phone.core.network;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class OkHttpHelper {

    /**
     * Built when the class loads; if createSslSocketFactory throws there, the class fails to
     * initialize and every method here fails with it.
     */
    private static final OkHttpClient defaultClient = new OkHttpClient.Builder()
            .sslSocketFactory(createSslSocketFactory())
            .hostnameVerifier(createHostnameVerifier())
            .connectTimeout(20L, TimeUnit.SECONDS)
            .writeTimeout(20L, TimeUnit.SECONDS)
            .readTimeout(20L, TimeUnit.SECONDS)
            .build();

    /**
     * Returns at once; OkHttp calls the callback on its own dispatcher thread, not the Android
     * main thread, so UI work in the callback has to be posted.
     */
    public static void enqueue(Request request, Callback callback) {
        defaultClient.newCall(request).enqueue(callback);
    }

    /**
     * Each stays null until a request first asks for that timeout, and is reused after that.
     */
    private static OkHttpClient timeout2Client;
    private static OkHttpClient timeout3Client;
    private static OkHttpClient timeout5Client;
    private static OkHttpClient timeout10Client;

    public static void enqueueWithTimeout(Request request, int timeout, Callback callback) {
        OkHttpClient client;
        // Example: timeout 5 gives timeout5Client with 5-second limits; timeout 7 or 0 falls to
        // the default client with 20 seconds, not a 7-second one.
        switch (timeout) {
            case 2:
                if (timeout2Client == null) {
                    // newBuilder keeps the default client's connection pool and dispatcher, so all
                    // these clients share connections and request limits; only the SSL factory,
                    // verifier and timeouts are set anew.
                    timeout2Client = defaultClient.newBuilder()
                            .sslSocketFactory(createSslSocketFactory())
                            .hostnameVerifier(createHostnameVerifier())
                            .connectTimeout(timeout, TimeUnit.SECONDS)
                            .writeTimeout(timeout, TimeUnit.SECONDS)
                            .readTimeout(timeout, TimeUnit.SECONDS)
                            .build();
                }
                client = timeout2Client;
                break;
            case 3:
                if (timeout3Client == null) {
                    timeout3Client = defaultClient.newBuilder()
                            .sslSocketFactory(createSslSocketFactory())
                            .hostnameVerifier(createHostnameVerifier())
                            .connectTimeout(timeout, TimeUnit.SECONDS)
                            .writeTimeout(timeout, TimeUnit.SECONDS)
                            .readTimeout(timeout, TimeUnit.SECONDS)
                            .build();
                }
                client = timeout3Client;
                break;
            case 5:
                if (timeout5Client == null) {
                    timeout5Client = defaultClient.newBuilder()
                            .sslSocketFactory(createSslSocketFactory())
                            .hostnameVerifier(createHostnameVerifier())
                            .connectTimeout(timeout, TimeUnit.SECONDS)
                            .writeTimeout(timeout, TimeUnit.SECONDS)
                            .readTimeout(timeout, TimeUnit.SECONDS)
                            .build();
                }
                client = timeout5Client;
                break;
            case 10:
                if (timeout10Client == null) {
                    timeout10Client = defaultClient.newBuilder()
                            .sslSocketFactory(createSslSocketFactory())
                            .hostnameVerifier(createHostnameVerifier())
                            .connectTimeout(timeout, TimeUnit.SECONDS)
                            .writeTimeout(timeout, TimeUnit.SECONDS)
                            .readTimeout(timeout, TimeUnit.SECONDS)
                            .build();
                }
                client = timeout10Client;
                break;
            default:

                client = defaultClient;
                break;
        }
        client.newCall(request).enqueue(callback);
    }

    public static SSLSocketFactory createSslSocketFactory() {
        try {
            // Null key managers mean no client certificate is offered; the trust managers decide
            // which server certificates are accepted.
            SSLContext sc = SSLContext.getInstance("SSL");
            sc.init(null, createTrustManagers(), new SecureRandom());
            return sc.getSocketFactory();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    // trust managers backed by the platform's default certificate store
    private static TrustManager[] createTrustManagers() throws GeneralSecurityException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init((KeyStore) null);
        return factory.getTrustManagers();
    }

    public static HostnameVerifier createHostnameVerifier() {
        // Returns the verifier HttpsURLConnection uses by default, which matches the requested
        // host against the server certificate.
        return HttpsURLConnection.getDefaultHostnameVerifier();
    }

}
