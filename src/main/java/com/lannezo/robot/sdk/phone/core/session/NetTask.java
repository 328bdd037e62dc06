/*
 * Each NetTask is a mutable builder whose setters return this, and executeWithRetry hands runTask
 * to a static four-thread pool. runTask loops over attempts: open sets timeouts, headers and the
 * POST body, a 2xx answer is either streamed to a file through DownloadTask or read and parsed,
 * and any other status or exception moves on to the next attempt. Results and failures reach the
 * callbacks through the main-thread Handler of SdkCore's Settings, so Settings.init must have run.
 */
package com.lannezo.robot.sdk.phone.core.session;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lannezo.robot.sdk.app.appbean.base.Request;
import com.lannezo.robot.sdk.phone.core.SdkCore;
import com.lannezo.robot.sdk.phone.core.download.DownloadTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One HTTP call of the reading SDK, built step by step (SdkCore.newDataTask()): a GET, a JSON POST
 * (post/postJson with setRequest/request; a Request's actiondata carries the login token), a form POST (postForm with params, asLogin), or a file
 * download (download/asFileDownload into the folder savePath/setSaveDir, under the URL's file
 * name). The answer is parsed with Gson into
 * the given result type and handed to the callbacks on the main thread.
 */
public class NetTask {

    /**
     * Shared by every NetTask, so at most four requests run at once and the rest wait in order.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(4);
    /**
     * One Gson for all threads, since Gson instances keep no per-call state.
     */
    private static final Gson gson = new Gson();

    private String url;
    private String method = "GET";
    /**
     * false sends the request object as JSON; true sends params as a urlencoded form.
     */
    private boolean form;
    private Object request;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final Map<String, String> params = new LinkedHashMap<>();
    private Type resultType;
    private boolean download;
    private String savePath;
    private String saveDir;
    private boolean stop;
    /**
     * Extra attempts after the first, never negative.
     */
    private int retries;
    /**
     * 0 means the defaults in open: 15 s to connect, 30 s to read.
     */
    private int timeoutMillis;
    private SdkCore.TaskCallback callback;
    private SdkCore.TaskResultCallback resultCallback;
    private SdkCore.PreTaskCallback preCallback;
    private SdkCore.DownloadProgressListener progressListener;

    // ---- address and method ----
    public NetTask url(String url) { this.url = url; return this; }
    public NetTask setUrl(String url) { this.url = url; return this; }
    public NetTask apiRequest() { return postJson(); }
    /**
     * Leaves form unchanged, so the body is JSON unless postForm or asLogin set it.
     */
    public NetTask post() { method = "POST"; return this; }
    public NetTask postJson() { method = "POST"; form = false; return this; }
    public NetTask postForm() { method = "POST"; form = true; return this; }
    public NetTask addHeader(String key, String value) { headers.put(key, value); return this; }
    public NetTask noCache() { headers.put("Cache-Control", "no-cache"); return this; }

    /** The OAuth token request: a form POST with the account that the settings hold. */
    public NetTask asLogin() {
        postForm();
        // These params join any given through params(Bundle), and same-named keys replace earlier
        // ones.
        params.put("grant_type", "client_credentials");
        params.put("client_id", SdkCore.getSettings().getKey());
        return this;
    }

    // ---- body ----
    public NetTask request(Object request) { this.request = request; return this; }
    public NetTask setRequest(Object request) { this.request = request; return this; }
    /**
     * Later keys overwrite earlier ones; String.valueOf turns a null value into the text "null".
     */
    public NetTask params(Bundle bundle) {
        for (String key : bundle.keySet()) {
            params.put(key, String.valueOf(bundle.get(key)));
        }
        return this;
    }

    // ---- result ----
    public NetTask resultType(Type type) { resultType = type; return this; }
    public NetTask setResultType(Type type) { resultType = type; return this; }
    public NetTask setType(Type type) { resultType = type; return this; }
    public NetTask entityType(Type type) { resultType = type; return this; }
    /**
     * A Class is a Type, so this sets the same field as the four methods above.
     */
    public NetTask resultClass(Class<?> type) { resultType = type; return this; }
    /**
     * parseJson and loadContent change nothing: parsing depends only on resultType.
     */
    public NetTask parseJson() { return this; }
    public NetTask loadContent() { return this; }

    // ---- downloads ----
    public NetTask download() { download = true; return this; }
    public NetTask asFileDownload() { download = true; return this; }
    public NetTask savePath(String path) { savePath = path; return this; }
    public NetTask setSaveDir(String dir) { saveDir = dir; return this; }
    /**
     * Does not cancel by itself: the next execute then stops the running download of this URL
     * instead of sending a request.
     */
    public NetTask stop() { stop = true; return this; }

    // ---- callbacks ----
    public NetTask callback(SdkCore.TaskCallback callback) { this.callback = callback; return this; }
    public NetTask setCallback(SdkCore.TaskCallback callback) { this.callback = callback; return this; }
    public NetTask setOkListener(SdkCore.TaskCallback callback) { this.callback = callback; return this; }
    public NetTask resultCallback(SdkCore.TaskResultCallback callback) { resultCallback = callback; return this; }
    public NetTask setPreCallback(SdkCore.PreTaskCallback callback) { preCallback = callback; return this; }
    public NetTask progressListener(SdkCore.DownloadProgressListener listener) { progressListener = listener; return this; }
    public NetTask progressCallback(SdkCore.DownloadProgressListener listener) { progressListener = listener; return this; }

    // ---- running ----
    public NetTask build() { return this; }
    public void execute() { executeWithRetry(0); }
    public void start() { execute(); }
    /**
     * retry2 allows three attempts in all, execute only one.
     */
    public void retry2() { executeWithRetry(2); }

    /** Sends the request with this connect and read timeout in seconds (the online search's growing per-try timeouts). */
    public void submit(int timeoutSeconds) {
        // submit(5) gives 5000 ms for both timeouts; 0 or less keeps the defaults.
        timeoutMillis = timeoutSeconds * 1000;
        execute();
    }

    /** Sends the request, trying again up to retry times on failure (-1, as 0: one try). */
    public void executeWithRetry(int retry) {
        // A stopped task never reaches the pool; DownloadTask ends that URL's download at its next
        // chunk.
        if (stop) {
            DownloadTask.stop(url);
            return;
        }
        retries = Math.max(retry, 0);
        if (download) {
            // Clears the global cancel as soon as any download is started, so cancelAllDownloads
            // only stops downloads that read a chunk before this.
            DownloadTask.setAllCancelled(false);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                runTask();
            }
        });
    }

    /** Stops every running download of the SDK; their callbacks are not called. */
    public static void cancelAllDownloads() {
        // Each running download then deletes its temporary file at its next chunk.
        DownloadTask.setAllCancelled(true);
    }

    /** A picture address as the image loader takes it: blanks trimmed, a missing scheme made https. */
    public static String normalizeUrl(String url) {
        if (url == null) {
            return "";
        }
        url = url.trim();
        return url.startsWith("//") ? "https:" + url : url;
    }

    private void runTask() {
        // Stays -1 when every attempt threw before a status code was read.
        int code = -1;
        Object error = null;
        // retries + 1 attempts: with retries 2, three tries.
        for (int attempt = 0; attempt <= retries; attempt++) {
            HttpURLConnection connection = null;
            try {
                connection = open();
                code = connection.getResponseCode();
                // Any status outside 200-299 keeps its error body and tries again; the last
                // attempt's code and body are what deliverFail reports.
                if (code / 100 != 2) {
                    error = readAll(connection.getErrorStream());
                    continue;
                }
                if (download) {
                    // savePath wins over saveDir, and both name a folder; the file takes the last
                    // path segment of the URL.
                    File target = new File(savePath != null ? savePath : saveDir, fileName(url));
                    boolean done = DownloadTask.download(url, connection, target, new DownloadTask.Progress() {
                        @Override
                        public void progress(int percent, int total) {
                            if (progressListener != null) {
                                progressListener.progress(url, percent, total);
                            }
                        }
                    });
                    // done is false when the download was stopped or the rename failed.
                    if (done) {
                        deliverOk(target);
                    }
                    // a cancelled download tells no one: its caller is gone, and its download
                    // chain (which tries a failed file again) must not start it again
                    return;
                }
                String body = readAll(connection.getInputStream());
                // Without a result type the raw body string is delivered.
                Object result = resultType == null ? body : gson.fromJson(body, resultType);
                if (preCallback != null) {
                    // Runs on the pool thread, before the hop to the main thread.
                    result = preCallback.taskPreOk(url, result);
                }
                deliverOk(result);
                return;
            } catch (Exception e) {
                // Parse errors count too, so a malformed answer is requested again until the tries
                // run out.
                error = e;
            } finally {
                if (connection != null) {
                    // finally also runs on the return paths, so each attempt's connection is
                    // disconnected.
                    connection.disconnect();
                }
            }
        }
        // Reached only after every attempt failed.
        deliverFail(code, error);
    }

    private HttpURLConnection open() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(timeoutMillis > 0 ? timeoutMillis : 15000);
        connection.setReadTimeout(timeoutMillis > 0 ? timeoutMillis : 30000);
        connection.setRequestMethod(method);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        if ("POST".equals(method)) {
            String body;
            if (form) {
                Uri.Builder builder = new Uri.Builder();
                for (Map.Entry<String, String> param : params.entrySet()) {
                    builder.appendQueryParameter(param.getKey(), param.getValue());
                }
                // An empty params map gives an empty body.
                body = TextUtils.isEmpty(builder.build().getEncodedQuery()) ? "" : builder.build().getEncodedQuery();
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            } else {
                // Writes the current login token into the caller's own request object, so it is
                // changed as well as sent.
                if (request instanceof Request && ((Request) request).actiondata != null) {
                    ((Request) request).actiondata.token = SdkCore.getSettings().getToken();
                }
                body = request == null ? "{}" : gson.toJson(request);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            }
            // Output is only opened for POST; a GET sends no body.
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes("UTF-8"));
            }
        }
        return connection;
    }

    private static String fileName(String url) {
        String path = Uri.parse(url).getPath();
        return path == null ? String.valueOf(url.hashCode()) : path.substring(path.lastIndexOf('/') + 1);
    }

    private static String readAll(InputStream in) throws IOException {
        // getErrorStream may return null, which gives an empty string.
        if (in == null) {
            return "";
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Decoded as UTF-8 whatever charset the server names.
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    @SuppressWarnings("unchecked")
    private void deliverOk(final Object result) {
        // When both are set, callback runs before resultCallback, in the same main-thread message.
        SdkCore.getSettings().post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.taskOk(url, result);
                if (resultCallback != null) resultCallback.taskOk(url, request, result);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void deliverFail(final int code, final Object error) {
        // Failures take the same path, in the same order.
        SdkCore.getSettings().post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.taskFail(url, code, error);
                if (resultCallback != null) resultCallback.taskFail(url, request, code, error);
            }
        });
    }
}
