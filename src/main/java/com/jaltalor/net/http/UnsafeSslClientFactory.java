/*
 * Equips an OkHttp client with a TLS socket factory and a hostname verifier that hand every
 * decision to the platform defaults. createSslSocketFactory builds a TLS context around a
 * TrustAllManager and stores that manager in a field. The manager wraps the first X509 trust
 * manager of the default trust store. configureClient and createClient pass the factory and that
 * same manager to OkHttp, and hostname checks go to the default HttpsURLConnection verifier.
 */
package com.jaltalor.net.http;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

public class UnsafeSslClientFactory {

    /**
     * Set by createSslSocketFactory and read by the callers right after it, so it pairs with the
     * factory just built.
     */
    private TrustAllManager trustManager;

    private SSLSocketFactory createSslSocketFactory() {
        SSLSocketFactory ssfFactory = null;

        try {
            trustManager = new TrustAllManager();
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, new TrustManager[]{trustManager}, new SecureRandom());
            ssfFactory = sc.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ssfFactory;
    }

    public OkHttpClient createClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Java evaluates arguments left to right, so createSslSocketFactory runs and sets
        // trustManager before that field is read as the second argument.
        builder.sslSocketFactory(createSslSocketFactory(), trustManager)
                .hostnameVerifier(new PermissiveHostnameVerifier());
        return builder.build();
    }

    public void configureClient(OkHttpClient.Builder builder) {
        // Same order as in createClient, but applied to the caller's builder so its other settings
        // are kept.
        builder.sslSocketFactory(createSslSocketFactory(), trustManager)
                .hostnameVerifier(new PermissiveHostnameVerifier());
    }

    private class PermissiveHostnameVerifier implements HostnameVerifier {

        @Override
        public boolean verify(String hostname, SSLSession session) {
            // Accepts a host only when the default HttpsURLConnection verifier does.
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    }

    /**
     * Checks certificates against the platform's default trust store.
     */
    public class TrustAllManager implements X509TrustManager {

        private final X509TrustManager defaultTrustManager;

        public TrustAllManager() throws GeneralSecurityException {
            // A factory initialised with a null KeyStore uses the platform's default trust store.
            // The first X509TrustManager found is kept, and if none is found an
            // IllegalStateException is thrown.
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            X509TrustManager found = null;
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    found = (X509TrustManager) manager;
                    break;
                }
            }
            if (found == null) {
                throw new IllegalStateException("No default X509TrustManager");
            }
            defaultTrustManager = found;
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            // All three methods delegate, so a chain the default manager rejects raises its
            // CertificateException here as well.
            defaultTrustManager.checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            defaultTrustManager.checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return defaultTrustManager.getAcceptedIssuers();
        }
    }
}
