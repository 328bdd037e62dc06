/*
 * Contract for streaming a URL's content with extra headers; cancel releases whatever fetch
 * opened.
 */
package com.jaltalor.net.okhttp;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * Fetches the bytes at a URL as a stream; cancel() closes what fetch opened.
 */
public interface DataFetcher {
    InputStream fetch(Map<String, String> headers, String url) throws IOException;

    void cancel();
}
