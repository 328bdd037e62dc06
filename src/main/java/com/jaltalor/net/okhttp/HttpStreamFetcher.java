package com.jaltalor.net.okhttp;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Fetches one URL per call and keeps the last response body and wrapped stream so cancel() can
 * close them; one instance is meant for one fetch at a time.
 */
public class HttpStreamFetcher implements DataFetcher {

    private final OkHttpClient client;
    private final StreamWrapper wrapper;
    private ResponseBody body;
    private InputStream stream;

    // Client shared by all fetchers created through create()
    private static OkHttpClient sharedClient;

    /**
     * Interface for wrapping the returned input stream.
     */
    public interface StreamWrapper {
        InputStream wrapper(InputStream source, long contentLength);
    }

    // Package-private constructor, use create() from outside
    HttpStreamFetcher(OkHttpClient client, StreamWrapper wrapper) {
        this.client = client;
        this.wrapper = wrapper;
    }

    @Override
    public InputStream fetch(Map<String, String> headers, String url) throws IOException {
        // 1. Copy the headers map into the request
        Request.Builder requestBuilder = new Request.Builder()
            .url(url);

        // addHeader appends rather than replaces, so each map key yields exactly one header line.
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            requestBuilder.addHeader(entry.getKey(), entry.getValue());
        }

        Request request = requestBuilder.build();

        // 2. Execute Request (Synchronous)
        Response response = client.newCall(request).execute();
        // The body is stored before the status check, so a failed response can still be closed by
        // cancel() after the IOException is thrown.
        body = response.body();

        if (!response.isSuccessful()) {
            throw new IOException("Request failed with code: " + response.code());
        }

        // OkHttp reports -1 when the length is unknown, so wrappers must accept -1.
        long contentLength = body.contentLength();
        InputStream source = body.byteStream();

        // 3. Let the wrapper wrap the body stream
        stream = wrapper.wrapper(source, contentLength);

        return stream;
    }

    @Override
    public void cancel() {
        // Close resources immediately
        if (stream != null) {
            try {
                // The wrapped stream is closed first so a wrapper can release its own state before
                // the underlying body goes away.
                stream.close();
            } catch (IOException e) {
                // Ignore close errors
            }
        }
        if (body != null) {
            body.close();
        }
    }

    /**
     * Creates a fetcher that uses the lazily created shared client.
     */
    public static HttpStreamFetcher create(StreamWrapper wrapper) {
        // Lazy creation is not synchronized; two threads racing here can each build a client, and
        // only the last one assigned stays shared.
        if (sharedClient == null) {
            sharedClient = new OkHttpClient.Builder().build();
        }
        return new HttpStreamFetcher(sharedClient, wrapper);
    }
}
