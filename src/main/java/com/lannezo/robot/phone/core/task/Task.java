/*
 * Collects a request in private fields through chained builder calls, many of which are aliases of
 * one another, and acts on them only in execute. execute takes one of three paths in a fixed
 * order: a stop request cancels OkHttp calls for the URL, a download fetches the file through
 * OKHttpImpl directly, and anything else becomes a TaskImpl from the engine. On the download path,
 * results reach the callback on the UI thread through runUIThread, and failures go through fail.
 * The send path leaves delivery to TaskImpl. Fields are not reset after execute, so a second call
 * sends the same request again.
 */
package com.lannezo.robot.phone.core.task;

import android.os.Bundle;

import com.lannezo.logging.Logger;
import com.lannezo.robot.app.appbean.base.Request;
import com.lannezo.robot.phone.core.CoreProvider;
import com.lannezo.robot.phone.core.http.OKHttpImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.URLEncoder;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * The session request that CoreProvider.createTask() and newTask() hand out: a builder
 * whose calls (in the several spellings the managers use) set up one request, which execute()
 * hands to the task engine (TaskImpl) and so to its token, 1401 re-login and error rules. A
 * request envelope as body makes it a token request. Without post() or get(), a request with a
 * body is a POST. Downloads save the URL's file under a new name in the savePath folder and
 * report their progress on the UI thread as a percent of 100, as the engine's own downloads do.
 */
public class Task {
    private static final String TAG = "Task";

    private String url;
    private Object body;
    private Type type;
    private Class<?> resultClass;
    /**
     * Stays 0 until post, get or asForm is called; send then infers the method.
     */
    private int method;
    private boolean json;
    private boolean form;
    private boolean download;
    private boolean stop;
    private String savePath;
    private Bundle params;
    private Bundle headers;
    private CoreProvider.TaskCallbackWithCode callback;
    private CoreProvider.TaskResultCallback resultCallback;
    private CoreProvider.PreTaskCallback preCallback;
    private CoreProvider.DownloadProgressListener progressListener;
    /**
     * Stays -1 until sendWithTimeout sets it, and is passed as is to TaskImpl.fire and
     * OKHttpImpl.enqueue.
     */
    private int timeout = -1;

    public Task url(String url) { this.url = url; return this; }
    public Task setUrl(String url) { return url(url); }

    public Task post() { method = com.lannezo.robot.phone.core.Task.HTTP_POST; return this; }
    public Task get() { method = com.lannezo.robot.phone.core.Task.HTTP_GET; return this; }
    public Task useGet() { return get(); }
    public Task create() { return this; }
    public Task build() { return this; }
    public Task newRequest() { return this; }
    public Task asAppRequest() { return this; }
    public Task parse() { return get(); }

    public Task body(Object body) { this.body = body; return this; }
    public Task setBody(Object body) { return body(body); }
    public Task request(Object body) { return body(body); }

    public Task resultType(Type type) { this.type = type; this.resultClass = null; return this; }
    public Task responseType(Type type) { return resultType(type); }
    public Task setResponseType(Type type) { return resultType(type); }
    public Task type(Type type) { return resultType(type); }
    public Task resultClass(Class<?> cls) { this.resultClass = cls; this.type = null; return this; }

    public Task json() { json = true; return this; }
    public Task asJson() { return json(); }
    public Task jsonMode() { return json(); }
    public Task postJson() { return post().json(); }
    public Task plainMode() { json = false; return this; }
    /**
     * A form request is always a POST, and its params become an encoded body instead of going
     * through setParams.
     */
    public Task asForm() { form = true; return post(); }

    public Task params(Bundle bundle) { params = bundle; return this; }
    public Task param(String key, String value) {
        if (params == null) params = new Bundle();
        params.putString(key, value);
        return this;
    }
    public Task header(String key, String value) {
        if (headers == null) headers = new Bundle();
        headers.putString(key, value);
        return this;
    }

    /** Sends the session token as the bearer Authorization header, as the app's REST calls do. */
    public Task withHeaders() {
        // Reads the token when this is called, so a later re-login does not change a header that
        // was already added.
        return header("Authorization", "Bearer " + CoreProvider.getPreferences().getToken());
    }

    public Task callback(CoreProvider.TaskCallbackWithCode callback) { this.callback = callback; return this; }
    public Task setCallback(CoreProvider.TaskCallbackWithCode callback) { return callback(callback); }
    public Task resultCallback(CoreProvider.TaskResultCallback callback) { this.resultCallback = callback; return this; }
    public Task preCallback(CoreProvider.PreTaskCallback callback) { this.preCallback = callback; return this; }
    public Task setPreCallback(CoreProvider.PreTaskCallback callback) { return preCallback(callback); }

    public Task savePath(String path) { savePath = path; return this; }
    public Task saveDir(String path) { return savePath(path); }
    public Task download() { download = true; return this; }
    public Task asDownload() { return download(); }
    public Task asFile() { return download(); }
    public Task progress(CoreProvider.DownloadProgressListener listener) { progressListener = listener; return this; }
    public Task progressListener(CoreProvider.DownloadProgressListener listener) { return progress(listener); }
    /** Turns this request into cancelling the running calls of its URL. */
    public Task stop() { stop = true; return this; }

    public void start() { execute(); }
    public void sendWithTimeout(int seconds) { timeout = seconds; execute(); }
    public void startWithCode(int seconds) { sendWithTimeout(seconds); }

    public void execute() {
        // stop is checked first, so a task marked both stop and download only cancels and never
        // downloads.
        if (stop) {
            cancel(url);
        } else if (download) {
            startDownload();
        } else {
            send();
        }
    }

    private void send() {
        // The URL also serves as the task id, which listeners receive in taskOk and taskFail.
        TaskImpl task = com.lannezo.robot.phone.core.Task.start().taskId(url);
        // Example: with a url and a param but no method call and no body, the request is a GET
        // with the params; the same request with a body becomes a POST.
        if (method == com.lannezo.robot.phone.core.Task.HTTP_GET || (method == 0 && body == null && !form)) {
            task.get();
            if (params != null) task.setParams(params);
        } else {
            task.post();
            if (form) {
                // The encoded params are passed with addData, in place of setParams and from.
                task.addData(formBody());
            } else {
                if (params != null) task.setParams(params);
                task.from(body);
            }
        }
        if (json) task.applicationJson();
        if (body instanceof Request) task.v2();
        if (headers != null) task.setHeader(headers);
        // resultClass is checked first, but since each setter clears the other, at most one of
        // them is set.
        if (resultClass != null) task.responseClass(resultClass);
        else if (type != null) task.responseType(type);
        // The pre-callback is wrapped in the engine's OnRreOK, and its return value is handed back
        // to TaskImpl.
        if (preCallback != null) {
            task.setPreOkTask(new com.lannezo.robot.phone.core.Task.OnRreOK() {
                @Override
                public Object taskPreOk(String taskId, Object result) {
                    return preCallback.taskPreOk(taskId, result);
                }
            });
        }
        if (callback != null) {
            task.setHttpListener(new com.lannezo.robot.phone.core.Task.OnHttp() {
                @Override
                public void taskOk(String taskId, Object model) {
                    callback.taskOk(taskId, model);
                }

                @Override
                public void taskFail(String taskId, int errorCode, Object errorInfo) {
                    callback.taskFail(taskId, errorCode, errorInfo);
                }
            });
        }
        // This branch passes the body with from and sets an OnHttp2 listener, whose calls also
        // carry the request object alongside the result.
        if (resultCallback != null) {
            task.from(body);
            task.setHttpListener(new com.lannezo.robot.phone.core.Task.OnHttp2() {
                @Override
                public void taskOk(String taskId, Object request, Object model) {
                    resultCallback.taskOk(taskId, request, model);
                }

                @Override
                public void taskFail(String taskId, Object request, int errorCode, Object errorInfo) {
                    resultCallback.taskFail(taskId, request, errorCode, errorInfo);
                }
            });
        }
        task.fire(timeout);
    }

    /**
     * Example: params a = "x y" and b = "1" give a=x+y&b=1, in the Bundle's key order. Values of
     * any type become text through String.valueOf, so a null value becomes the text null.
     */
    private String formBody() {
        StringBuilder sb = new StringBuilder();
        if (params != null) for (String key : params.keySet()) {
            try {
                if (sb.length() > 0) sb.append('&');
                sb.append(URLEncoder.encode(key, "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(params.get(key)), "UTF-8"));
            } catch (IOException e) {
                // A field that fails to encode is logged, and the loop moves on to the next key.
                Logger.error(TAG, "form field " + key + ": " + e);
            }
        }
        return sb.toString();
    }

    private static void cancel(String url) {
        // Checks both the running and the queued calls of the shared client. A call matches only
        // when its URL, as OkHttp prints it, equals url exactly, query included.
        for (Call call : OKHttpImpl.getClient().dispatcher().runningCalls()) {
            if (call.request().url().toString().equals(url)) call.cancel();
        }
        for (Call call : OKHttpImpl.getClient().dispatcher().queuedCalls()) {
            if (call.request().url().toString().equals(url)) call.cancel();
        }
    }

    private void startDownload() {
        final String taskUrl = url;
        okhttp3.Request request;
        try {
            // A malformed URL makes the builder throw, which is reported as code -1 on the UI
            // thread.
            request = new okhttp3.Request.Builder().url(taskUrl).build();
        } catch (IllegalArgumentException e) {
            fail(-1, e);
            return;
        }
        OKHttpImpl.enqueue(request, timeout, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(com.lannezo.robot.phone.core.Task.ERROR_NETWORK, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // An HTTP error is reported with its status code and the response object as the
                // error. The response is closed first so its connection is released.
                if (!response.isSuccessful()) {
                    response.close();
                    fail(response.code(), response);
                    return;
                }
                // a new name for each download, as the engine's own downloads have: the callers move
                // the file to its place, which may carry the URL's name (the app update's apk)
                final File file = new File(savePath, java.util.UUID.randomUUID().toString());
                try {
                    // mkdirs creates the savePath folder when it does not exist yet.
                    file.getParentFile().mkdirs();
                    long total = response.body().contentLength();
                    InputStream in = response.body().byteStream();
                    FileOutputStream out = new FileOutputStream(file);
                    byte[] buf = new byte[8192];
                    long done = 0;
                    int n, shown = -1;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                        done += n;
                        // Example: with a length of 20000 bytes, reads of 8192 give 40, 81 and
                        // then 100, each reported once because shown only rises. An unknown length
                        // gives -1, which is never above shown, so no progress is reported.
                        final int percent = total > 0 ? (int) (done * 100 / total) : -1;
                        if (progressListener != null && percent > shown) {
                            shown = percent;
                            com.lannezo.robot.phone.core.Task.engine().runUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressListener.progress(taskUrl, percent, 100);
                                }
                            });
                        }
                    }
                    out.close();
                    response.close();
                } catch (IOException e) {
                    // Deletes the partial file so a failed download leaves no partial file behind.
                    file.delete();
                    fail(com.lannezo.robot.phone.core.Task.ERROR_DOWNLOAD, e);
                    return;
                }
                // The File reaches the callback only after the stream and response are closed, and
                // it keeps its random name.
                com.lannezo.robot.phone.core.Task.engine().runUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) callback.taskOk(taskUrl, file);
                    }
                });
            }
        });
    }

    /**
     * Posts to the UI thread, so failures on the download path reach the callback on the same
     * thread as its success; url serves as the task id.
     */
    private void fail(final int code, final Object error) {
        com.lannezo.robot.phone.core.Task.engine().runUIThread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.taskFail(url, code, error);
            }
        });
    }
}
