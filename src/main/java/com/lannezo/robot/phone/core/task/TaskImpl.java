/*
 * Builds and runs one request-like job through chained setters: the caller picks a kind (get,
 * post, download, download stop, local only), adds url, headers, params, body and listeners, then
 * calls fire. fire checks the network and a call cap, and submit dispatches on taskType to an
 * OkHttp request, a download-manager task or a background AsyncTask. HTTP replies are parsed into
 * classOfT or type and handed to the pre-ok listener in the response callback. Ok and fail results
 * then reach the two HTTP listeners on the UI thread through UIOkRunnable and UIFailRunnable. A
 * 401 status or a token-broken body starts a login call whose success fires the same task again.
 */
package com.lannezo.robot.phone.core.task;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.lannezo.robot.app.appbean.base.BaseResponse;
import com.lannezo.robot.app.appbean.base.Request;
import com.lannezo.robot.app.config.Action;
import com.lannezo.robot.app.debug.DocDownload;
import com.lannezo.robot.app.debug.DocNet;
import com.lannezo.robot.phone.core.Task;
import com.lannezo.robot.phone.core.http.OKHttpImpl;
import com.lannezo.robot.phone.core.utils.AsyncTask;
import com.lannezo.robot.phone.core.utils.JsonTricks;
import com.lannezo.robot.phone.core.utils.Msg;
import com.lannezo.robot.phone.core.utils.NetTricks;
import com.lannezo.logging.Logger;

import git.dzc.downloadmanagerlib.download.DownloadManager;
import git.dzc.downloadmanagerlib.download.DownloadTask;
import git.dzc.downloadmanagerlib.download.DownloadTaskListener;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Fields such as url, taskId, taskType, headers, params, hostError and the listeners come from
 * TaskModel; this class adds the build steps and runs them, and one instance can be fired more
 * than once for retries.
 */
public class TaskImpl extends TaskModel {
    /**
     * JSON is the body type only after applicationJson() was called; otherwise the body is sent as
     * PLAN (text/plain).
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType PLAN = MediaType.parse("text/plain; charset=utf-8");
    private static final String TOKEN_KEYWORD = "access_token";
    private static final String TTAG = "task";
    private static final String HTAG = "http";
    private static final boolean IS_USE_TOKEN = true;
    /**
     * Shared by every instance and created on first use by any download, stop or resume, so a url
     * registered by one task can be paused or cancelled by another task holding the same url.
     */
    private static DownloadManager downloadManager;
    /**
     * Created on the first constructor call and never reset, so ids keep rising across all
     * instances; taskID is used only as a log prefix.
     */
    private static AtomicInteger taskIDCreater;
    private static final boolean isDebugHttp = true;
    /**
     * Counts fire calls on this instance since the last reset; fire zeroes it when it refuses,
     * whether for no network or for the cap.
     */
    private int fireCount = 0;
    /**
     * asyncHttpTask sends the request only while this is at most 3, and a successful re-login in
     * getTokenTask resets it to zero.
     */
    private int broken_token_count = 0;
    private int taskID;
    public TaskImpl() {
        if (taskIDCreater==null)taskIDCreater = new AtomicInteger(0);
        // incrementAndGet gives the first instance id 1, the second 2, and so on.
        taskID = taskIDCreater.incrementAndGet();
    }

    /**
     * 服务器端使用access token版本
     */
    public TaskImpl v2() {
        // For a v2 task that needs a token, asyncHttpTask writes the engine token into the
        // Request's actiondata, and a parsed reply is checked for a token-broken flag.
        isTokenVersion = true;
        return this;
    }

    public TaskImpl applicationJson() {
        isApplicationJson = true;
        return this;
    }

    public TaskImpl taskId(String taskId) {
        this.taskId = taskId;
        return this;
    }

    public TaskImpl get() {
        // taskType codes are read only by submit: 1 and 2 both send HTTP, with 2 adding a POST
        // body in httpTask.
        taskType = 1;
        return this;
    }

    public TaskImpl post() {
        taskType = 2;
        return this;
    }

    public TaskImpl onlyTask() {
        taskType = 5;
        return this;
    }

    public TaskImpl download() {
        taskType = 3;
        return this;
    }
    /**
     * Only the exact value "downLoadSkin" changes anything, routing a type 3 task through
     * addDownloadSkinTask; any other value, or null, uses the plain download.
     */
    String downLoadType;
    public TaskImpl downLoadType(String type) {
        downLoadType = type;
        return this;
    }

    public TaskImpl downloadStop() {
        // Type 7 does not simply stop: asyncDownloadStopTask(false) resumes a task whose status is
        // 6 and pauses any other status.
        taskType = 7;
        return this;
    }

    public TaskImpl responseClass(Class claz) {
        classOfT = claz;
        // Only one parse target is kept; onResponse tries classOfT first, then type, and with
        // neither set a successful reply becomes a failure with code 0.
        type = null;
        return this;
    }

    public TaskImpl responseType(Type typeOfT) {
        type = typeOfT;
        classOfT = null;
        return this;
    }


    public void fire() {
        // -1 is handed on unchanged as the connect timeout to OKHttpImpl.enqueue.
        fire(-1);
    }

    /**
     * Holds this instance once getTokenTask runs, so the login callback can fire the same task
     * again with the new token.
     */
    private TaskImpl lastTask;
    public void fire(int connectOutTime) {
        // Counted before the checks: calls 1, 2 and 3 submit, call 4 sees 4 > 3, resets to zero
        // and does nothing, and call 5 submits again as count 1. Retries from a host error or
        // re-login count as well.
        fireCount++;
        if (!NetTricks.use().isNetWork(Task.engine().getContext())) {
            fireCount = 0;
            Logger.error(TTAG, "task:" + this + "...net work is error ..stop talk......" + url + "   " + taskId);
            // With no network the listeners get a failure with code -1 and a null payload, and the
            // call count starts over.
            Task.engine().runUIThread(new UIFailRunnable(taskId, -1, null));
            return;
        }
        if (fireCount > 3) {
            fireCount = 0;
            Logger.error(TTAG, "task:" + this + "...fireCount is more than 3,so stop task......" + url + "   " + taskId);
            // Hitting the cap only logs; no listener is told.
            return;
        }
        submit(connectOutTime);
    }

    public TaskImpl setHeader(Bundle bundle) {
        this.headers = bundle;
        return this;
    }

    public TaskImpl setParams(Bundle bundle) {
        this.params = bundle;
        return this;
    }

    public TaskImpl addHeader(String k, String v) {
        // The add methods create the Bundle on first use and merge into it, while setHeader and
        // setParams replace the whole Bundle.
        if (headers == null) headers = new Bundle();
        headers.putString(k, v);
        return this;
    }

    public TaskImpl addParams(String k, String v) {
        if (params == null) params = new Bundle();
        params.putString(k, v);
        return this;
    }

    public TaskImpl addData(String str) {
        // A non-empty postData is sent as given and fromObj is then not serialized.
        postData = str;
        return this;
    }

    public TaskImpl setHttpListener(Task.OnHttp listener) {
        // Both listener kinds may be set at once; each delivery runnable calls every one that is
        // non-null, and OnHttp2 also receives fromObj.
        httpListener = listener;
        return this;
    }

    public TaskImpl setHttpListener(Task.OnHttp2 listener) {
        httpListener2 = listener;
        return this;
    }

    public TaskImpl setPreOkTask(Task.OnRreOK preOk) {
        // Called with the parsed result before the UI listeners; for HTTP it runs directly in the
        // response callback, for downloads it is posted to the UI thread with the File.
        preSucListener = preOk;
        return this;
    }

    public TaskImpl setPreTask(Task.OnTask task) {
        // Runs inside doTask before the request body or local result is produced; its return value
        // replaces fromObj.
        preListener = task;
        return this;
    }

    public TaskImpl setProgress(Task.OnProgress progress) {
        progressListener = progress;
        return this;
    }

    /**
     * 执行和界面相关的任务
     */
    public TaskImpl setLoaderTask(Task.OnUILoad task) {
        uiListener = task;
        return this;
    }

    public TaskImpl setFilePath(String str) {
        // Used as the download folder; a "/" is appended before the downloaded file name.
        file = str;
        return this;
    }

    public TaskImpl from(Object o) {
        // fromObj is the object serialized into a POST body, the value passed through preListener,
        // the input of a local task, and the extra value passed back to OnHttp2 listeners.
        fromObj = o;
        return this;
    }


    private void submit(int connectOutTime) {
        // A taskType not listed here, such as 0 when no kind was chosen, makes fire do nothing
        // after its checks.
        switch (taskType) {
            case 1:
            case 2:
                asyncHttpTask(connectOutTime);
                break;
            case 3:
                if ("downLoadSkin".equals(downLoadType)) {
                    asyncDownloadSkinTask();
                } else {
                    asyncDownloadTask();
                }
                break;
            case 5:
                asyncLocalTask();
                break;
            case 7:
                asyncDownloadStopTask(false);
                break;
            case 8:
                asyncDownloadStopTask(true);
                break;
        }
    }

    /**
     * 异步下载任务开启
     */
    private void asyncDownloadTask() {
        // Without a url the taskId is used, so the taskId is both the download address and the
        // download id.
        if (TextUtils.isEmpty(url)) url = taskId;
        if (downloadManager == null) {
            downloadManager = DownloadManager.getInstance(Task.engine().getContext());
        }
        final DownloadTask task = new DownloadTask();
        // The url is the download id, so stop, resume and cancel calls made later with the same
        // url reach this download.
        task.setId(url);
        try {
            task.setSaveDirPath(file + "/");
            task.setUrl(url);
            // A random UUID name puts each download in a new file under file, so an earlier file
            // of the same url is not overwritten.
            task.setFileName(UUID.randomUUID().toString());
            downloadManager.addDownloadTask(task, new DownloadTaskListener() {
                @Override
                public void onPrepare(DownloadTask downloadTask) {
                    lddd("download onPrepare: " + file + " " + task.getFileName());
                }

                @Override
                public void onStart(DownloadTask downloadTask) {
                    lddd("download onStart: " + task.getFileName());
                }

                @Override
                public void onDownloading(final DownloadTask downloadTask) {
                    //显示下载进度
                    lddd("run: " + downloadTask.getPercent());
                    if (progressListener != null) {
                        Task.engine().runUIThread(new Runnable() {
                            @Override
                            public void run() {
                                // The percent is cast to int and reported as progress out of a
                                // fixed total of 100.
                                progressListener.progress(taskId, (int) downloadTask.getPercent(), 100);
                            }
                        });
                    }
                }

                @Override
                public void onPause(DownloadTask downloadTask) {
                    lddd("download onPause: ");
                }

                @Override
                public void onCancel(DownloadTask downloadTask) {
                    lddd("download cancel...");
                }

                // When the file is missing the listeners hear of a failure, not of that missing
                // File.
                @Override
                public void onCompleted(DownloadTask downloadTask) {
                    //您可以在下载完成后在该方法里处理任务完成之后的事情
                    final File downloadFile = new File(downloadTask.getSaveDirPath() + downloadTask.getFileName());
                    if (!downloadFile.exists()) {
                        downloadManager.cancel(downloadTask);
                        // The failure carries code -1, the missing File as payload and fromObj.
                        Task.engine().runUIThread(new UIFailRunnable(taskId, -1, downloadFile, fromObj));
                        return;
                    }
                    if (preSucListener != null) {
                        try {
                            Task.engine().runUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    preSucListener.taskPreOk(taskId, downloadFile);
                                }
                            });
                        } catch (Exception e) {
                            Logger.error(TTAG, "preOkTask run error...:taskId:" + taskId + ";error:" + e);
                            e.printStackTrace();
                        }
                    }
                    if (httpListener != null) {
                        // Ok results of a download are the saved File, not parsed data.
                        Task.engine().runUIThread(new UIOkRunnable(taskId, downloadFile));
                    }
                    if (httpListener2 != null) {
                        Task.engine().runUIThread(new UIOkRunnable(taskId, downloadFile, fromObj));
                    }
                    lddd("download onCompleted: " + downloadFile.getAbsolutePath());
                }

                @Override
                public void onError(DownloadTask downloadTask, int errCode) {
                    lddd("onError: " + downloadTask.getErrMsg() + ";file:" + downloadTask.getFileName() + ";dir:" + downloadTask.getSaveDirPath());
                    // A partial file is deleted before the failure is reported, so a failed
                    // download leaves no file behind under its UUID name.
                    File file = new File(downloadTask.getSaveDirPath() + downloadTask.getFileName());
                    if (file != null && file.exists()) {
                        file.delete();
                    }
                    // The task is cancelled before the listeners are told; the error code and
                    // message reach them as code and payload.
                    downloadManager.cancel(task, downloadTask.getErrMsg());
                    if (httpListener != null) {
                        //TODO 长度可以加上
                        Task.engine().runUIThread(new UIFailRunnable(taskId, errCode, downloadTask.getErrMsg()));
                    }
                    if (httpListener2 != null) {
                        //TODO 长度可以加上
                        Task.engine().runUIThread(new UIFailRunnable(taskId, errCode, downloadTask.getErrMsg(), fromObj));
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // The task returned for this url is inspected: a status of 5 is handled as already
        // finished, and the first registered listener's onCompleted is called directly so callers
        // still get the file.
        DownloadTask downloadTask = downloadManager.resume(url);

        Logger.debug(TTAG, "asyncDownloadTask: "+downloadTask.getDownloadStatus());
        // Status 5 or an empty url sends the task to onCompleted, which checks whether the file
        // exists.
        if (downloadTask.getDownloadStatus() == 5||TextUtils.isEmpty(url)) {
            List<DownloadTaskListener> l = downloadTask.getDownloadListener();
            if (l != null && l.size() > 0) {
                l.get(0).onCompleted(downloadTask);
            }
        }

    }

    /**
     * 异步下载任务开启
     */
    private void asyncDownloadSkinTask() {
        // Follows asyncDownloadTask step for step but registers through addDownloadSkinTask.
        if (TextUtils.isEmpty(url)) url = taskId;
        if (downloadManager == null) {
            downloadManager = DownloadManager.getInstance(Task.engine().getContext());
        }
        final DownloadTask task = new DownloadTask();
        task.setId(url);
        try {
            task.setSaveDirPath(file + "/");
            task.setUrl(url);
            task.setFileName(UUID.randomUUID().toString());
            downloadManager.addDownloadSkinTask(task, new DownloadTaskListener() {
                @Override
                public void onPrepare(DownloadTask downloadTask) {
                    lddd("download onPrepare: " + file + " " + task.getFileName());
                }

                @Override
                public void onStart(DownloadTask downloadTask) {
                    lddd("download onStart: " + task.getFileName());
                }

                @Override
                public void onDownloading(final DownloadTask downloadTask) {
                    //显示下载进度
                    lddd("run: " + downloadTask.getPercent());
                    if (progressListener != null) {
                        Task.engine().runUIThread(new Runnable() {
                            @Override
                            public void run() {
                                progressListener.progress(taskId, (int) downloadTask.getPercent(), 100);
                            }
                        });
                    }
                }

                @Override
                public void onPause(DownloadTask downloadTask) {
                    lddd("download onPause: ");
                }

                @Override
                public void onCancel(DownloadTask downloadTask) {
                    lddd("download cancel...");
                }

                @Override
                public void onCompleted(DownloadTask downloadTask) {
                    //您可以在下载完成后在该方法里处理任务完成之后的事情
                    final File downloadFile = new File(downloadTask.getSaveDirPath() + downloadTask.getFileName());
                    // Unlike the plain download, a missing file only cancels the task here; the
                    // pre-ok and ok listeners are still called with that File.
                    if (!downloadFile.exists()) {
                        downloadManager.cancel(downloadTask);
                    }
                    if (preSucListener != null) {
                        try {
                            Task.engine().runUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    preSucListener.taskPreOk(taskId, downloadFile);
                                }
                            });
                        } catch (Exception e) {
                            Logger.error(TTAG, "preOkTask run error...:taskId:" + taskId + ";error:" + e);
                            e.printStackTrace();
                        }
                    }
                    if (httpListener != null) {
                        Task.engine().runUIThread(new UIOkRunnable(taskId, downloadFile));
                    }
                    if (httpListener2 != null) {
                        Task.engine().runUIThread(new UIOkRunnable(taskId, downloadFile, fromObj));
                    }
                    lddd("download onCompleted: " + downloadFile.getAbsolutePath());
                }

                @Override
                public void onError(DownloadTask downloadTask, int errCode) {
                    lddd("onError: " + downloadTask.getErrMsg() + ";file:" + downloadTask.getFileName() + ";dir:" + downloadTask.getSaveDirPath());
                    // Here the failure is posted before the task is cancelled, and no file is
                    // deleted.
                    if (httpListener != null) {
                        //TODO 长度可以加上
                        Task.engine().runUIThread(new UIFailRunnable(taskId, errCode, downloadTask.getErrMsg()));
                    }
                    if (httpListener2 != null) {
                        //TODO 长度可以加上
                        Task.engine().runUIThread(new UIFailRunnable(taskId, errCode, downloadTask.getErrMsg(), fromObj));
                    }
                    downloadManager.cancel(task);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        DownloadTask downloadTask = downloadManager.resume(url);
        Logger.debug(TTAG, "asyncDownloadTask: "+downloadTask.getDownloadStatus());
        if (downloadTask.getDownloadStatus() == 5||TextUtils.isEmpty(url)) {
            List<DownloadTaskListener> l = downloadTask.getDownloadListener();
            if (l != null && l.size() > 0) {
                l.get(0).onCompleted(downloadTask);
            }
        }

    }

    private void asyncDownloadStopTask(boolean isDel) {
        if (TextUtils.isEmpty(url)) url = taskId;
        if (downloadManager == null) {
            downloadManager = DownloadManager.getInstance(Task.engine().getContext());
        }
        // isDel comes from type 8 and cancels by url; otherwise a task known to the manager
        // toggles between pause and resume, and an unknown url does nothing.
        if (isDel) {
            downloadManager.cancel(url);
        } else {
            DownloadTask task = downloadManager.getCurrentTaskById(url);
            if (task != null) {
                if (task.getDownloadStatus() == 6) {
                    downloadManager.resume(url);
                } else {
                    downloadManager.pause(url);
                }
            }
        }
    }

    private File storeTask() {
        // The file is named by taskId under the engine's local path, and both this task and that
        // file are passed to JsonTricks.loadJsonObj.
        File file = new File(Task.engine().getLocalPath(), taskId);
        JsonTricks.loadJsonObj(this, file);
        return file;
    }

    /**
     * 预处理task，主要是后台进行一些数据处理
     */
    private Object doTask() {
        if (preListener != null) {
            try {
                // If preListener throws, the error is logged and fromObj keeps its old value, so
                // the task goes on with the unprocessed object.
                fromObj = preListener.taskDo(taskId, fromObj);
            } catch (Exception e) {
                Logger.error(TTAG, "task:" + taskId + ",taskdo error:" + e);
                e.printStackTrace();
            }
        }
        return fromObj;
    }


    /**
     * 本地异步数据处理
     */
    private void asyncLocalTask() {
        // runLocalTask is posted to the UI thread, so the AsyncTask is built and executed there
        // and its onPostExecute delivers the result there.
        Task.engine().runUIThread(new Runnable() {
            @Override
            public void run() {
                runLocalTask();
            }
        });
    }

    /**
     * 本地异步数据处理
     */
    private void runLocalTask() {
        AsyncTask asyncTask = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                return doTask();
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                if (uiListener != null) {
                    try {
                        // The result is doTask's return, fromObj after preListener, or the
                        // unchanged fromObj when none is set.
                        uiListener.loadData(taskId, result);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.error(TTAG, "taskid:" + taskId + ";uiListener 's loadData has error:" + e);
                    }
                } else {
                    Logger.error(TTAG, "asyncLocalTask 's uiListener is null..... ");
                }
            }
        };
        asyncTask.execute(fromObj);
    }

    /**
     * 异步http数据处理
     */
    private void asyncHttpTask(final int connectOutTime) {
        // The whole condition holds exactly when broken_token_count is at most 3, because its
        // second half alone already requires that.
        if ((TextUtils.isEmpty(Task.engine().getToken()) && isUseToken()&&broken_token_count<=3)||broken_token_count<=3) {
            if ((isUseToken()&& isTokenVersion)) {
                // A v2 task that needs a token must carry a Request or null in fromObj; the
                // current engine token is written into actiondata on every fire, so a retry after
                // re-login sends the new token.
                if (fromObj != null && ((Request) fromObj).actiondata != null) {
                    ((Request) fromObj).actiondata.token = Task.engine().getToken();
                }
            }
            // doTask and the request run together on Task.bizCenter(), so preListener has finished
            // before fromObj is serialized as the body.
            Task.bizCenter().post(new Runnable() {
                @Override
                public void run() {
                    doTask();
                    try {
                        // Exceptions while building or enqueueing the request are only logged; no
                        // listener is told.
                        httpTask(connectOutTime);
                    } catch (Exception e) {
                        lhe("http task :" + taskId + ",has error:" + e);
                        e.printStackTrace();
                    }
                }
            });
        } else {
            // The user sees a short message and the request is not sent.
            Msg.t("token 失效了。。。。");
            Logger.error(HTAG, "token is broken along , more then 3 times....");
        }
    }

    /**
     * http数据处理
     */
    private void httpTask( int connectOutTime) {
        if (TextUtils.isEmpty(url)) url = taskId;

        // checkHostErrorHandler also sets taskId to the rewritten url, so the listeners and
        // isUseToken see the new value from here on.
        this.checkHostErrorHandler();
        // Params are appended once and then cleared in buildUrlWithParams, so a retried fire keeps
        // the query already in url.
        if (params != null) this.buildUrlWithParams();

        // "nobody" stays for GET and for a custom postData, so the logged body length is 6 in
        // those cases.
        String body = "nobody";
        okhttp3.Request.Builder builder;
        if (taskType == 2) {
            RequestBody requestBody;
            if (TextUtils.isEmpty(postData)) {
                //region get post body
                try {
                    body = JsonTricks.getSimpleString(fromObj);
                } catch (Exception e) {
                    // If fromObj cannot be serialized, the literal "nobody" is sent as the body.
                    lhe("the post body is not a json ! obj:" + fromObj+"---taskid:"+taskId);
                    e.printStackTrace();
                }
                //endregion
                requestBody = RequestBody.create(isApplicationJson ? JSON : PLAN, body);
                // 创建Request
                builder = new okhttp3.Request.Builder().url(url).post(requestBody);
            }
            else{
                //自定义请求体
                requestBody = RequestBody.create(isApplicationJson ? JSON : PLAN, postData);
                builder = new okhttp3.Request.Builder().url(url).post(requestBody);
            }

        } else {
            builder = new okhttp3.Request.Builder().url(url);
        }
        // builder.addHeader adds without replacing, but a Bundle already holds only one value per
        // key.
        if (headers != null) for (String key : headers.keySet()) {
            String value = headers.getString(key);
            builder.addHeader(key, value);
            lh("addheader:" + key);
        }
        okhttp3.Request request = builder.build();
        lh("url:" + url);
        lh("request header:" + request.headers().names());
        lh("request body length:" + body.length());
        // 创建Call
        OKHttpImpl.enqueue(request, connectOutTime, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onFailure(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                onResponse(response);
            }

            // A host failure gets one retry: while hostError is below 1, an UnknownHostException
            // or SSLHandshakeException calls onHostError and fires again, and the retry counts
            // toward the three-call cap. Any other error goes to the listeners with code -1 and
            // the exception.
            public void onFailure(IOException e) {
                lh("onFailure:" + e);
                if(e!=null){
                    e.printStackTrace();
                }
                // The exception is matched by its simple class name, so subclasses with other
                // names take the failure path.
                if(e!=null&&hostError < 1 && ("UnknownHostException".equals(e.getClass().getSimpleName())||
                    "SSLHandshakeException".equals(e.getClass().getSimpleName()))){
                    onHostError();
                    fire();
                }else{
                    Task.engine().runUIThread(new UIFailRunnable(taskId, -1, e));
                }
            }

            public void onResponse(final Response response) throws IOException {
                lh("onResponse code:" + response.code());
                lh("onResponse header:" + response.headers());
                String body = null;
                try {
                    // The body stream is read once, here; if reading fails body stays null and
                    // parsing has nothing to work on.
                    body = response.body().string();
                    lh("onResponse body:" + body);
                } catch (IOException e) {
                    lhe("body is null..." + e);
                    e.printStackTrace();
                }
                // isSuccessful is true for 2xx codes only; every other status takes the else
                // branch.
                if (response.isSuccessful()) {
                    //region 对json进行解析 生成对应的结果
                    Object t = null;
                    try {
                        if (classOfT != null) {
                            Logger.debug(TTAG, "parse json as claz:" + taskId);
                            t = JsonTricks.getSimpleObject(body, classOfT);
                        } else if (type != null) {
                            Logger.debug(TTAG, "parse json as type:" + taskId);
                            t = JsonTricks.getSimpleObject(body, type);
                        } else {
                            Logger.error(TTAG, "back obj is null...:taskId:" + taskId);
                        }
                    } catch (Exception e) {
                        Logger.error(TTAG, "back obj is not right type json obj...:taskId:" + taskId + " : type" + type + ";error:" + e);
                        e.printStackTrace();
                    }
                    //endregion

                    if (preSucListener != null && t != null) {
                        try {
                            Logger.error(TTAG, "t:" + t);
                            preSucListener.taskPreOk(taskId, t);
                        } catch (Exception e) {
                            Logger.error(TTAG, "preOkTask run error...:taskId:" + taskId + ";error:" + e);
                            e.printStackTrace();
                        }
                    }
                    // A parsed v2 reply first has its BaseResponse token flag checked: a broken
                    // token starts a re-login and returns, so no listener is told now and the task
                    // fires again after login. With no parsed result the failure has code 0 and
                    // the raw Response.
                    if (httpListener != null && t != null) {
                        if(isTokenVersion) {
                            try {
                                BaseResponse baseResponse = (BaseResponse) t;
                                if(baseResponse.isTokenBroken() && isUseToken()) {
                                    Logger.error(TTAG, "response code is 1401,now will get token....");
                                    doTokenBroken();
                                    return;
                                }
                            }catch (Exception e) {
                                e.printStackTrace();
                                Logger.error(TTAG, "处理类型转换错误");
                            }
                        }
                        Task.engine().runUIThread(new UIOkRunnable(taskId, t));
                    } else if (httpListener != null) {
                        Task.engine().runUIThread(new UIFailRunnable(taskId, 0, response));
                    }
                    if (httpListener2 != null && t != null) {
                        // When both listeners are set and the token is broken, the first block has
                        // already returned, so this check is reached only for a token that is
                        // still valid.
                        if(isTokenVersion) {
                            try {
                                BaseResponse baseResponse = (BaseResponse) t;
                                if(baseResponse.isTokenBroken() && isUseToken()) {
                                    Logger.error(TTAG, "response code is 1401,now will get token....");
                                    doTokenBroken();
                                    return;
                                }
                            }catch (Exception e) {
                                e.printStackTrace();
                                Logger.error(TTAG, "处理类型转换错误");
                            }
                        }
                        Task.engine().runUIThread(new UIOkRunnable(taskId, t, fromObj));
                    } else if (httpListener2 != null) {
                        Task.engine().runUIThread(new UIFailRunnable(taskId, 0, response, fromObj));
                    }
                } else {
                    // A 401 status always starts a re-login, whatever isUseToken says; any other
                    // non-2xx status fails with that code and the Response.
                    if (response.code() == 401) {//兼容http非200情况
                        Logger.error(TTAG, "response code is 401,now will get token....");
                        doTokenBroken();
                    }else {
                        Task.engine().runUIThread(new UIFailRunnable(taskId, response.code(), response));
                    }
                }
            }
        });
    }

    private void checkHostErrorHandler(){
        if(Task.engine().isHostError()){
            // Action.handleHostErrorUrl supplies the replacement, and both url and taskId take it.
            url = taskId = Action.handleHostErrorUrl(url);
        }
    }

    /**
     * Each param is appended with "?" for the first and "&" after it, both URL-encoded. For
     * example, "a/b" with {x:1, y:2} becomes "a/b?x=1&y=2". The params are then cleared, so firing
     * again does not append them a second time.
     */
    private void buildUrlWithParams() {
        if (params != null && params.size() > 0) {
            for (String key : params.keySet()) {
                // The url is checked each time, so a url that already holds "?" gets "&" even
                // before its first param.
                if(url.contains("?")){
                    url = url+"&";
                }else{
                    url = url+"?";
                }
                url = url+Uri.encode(key)+"="+Uri.encode(params.getString(key));
            }
            params = null;
        }
    }

    /**
     * 判断是否使用token，true 使用
     * 登录、注册、校验码、版本更新等接口不需要使用token
     */
    private boolean isUseToken() {
        // Matching is on taskId, not url, so a task whose id is not one of these endpoint urls is
        // always treated as needing a token.
        boolean isNoToken = TextUtils.equals(taskId, Action.Verify.getUrl()) ||
                TextUtils.equals(taskId, Action.Login_Reg.getUrl()) ||
                TextUtils.equals(taskId, Action.BindTA.getUrl()) ||
                TextUtils.equals(taskId, Action.VERSION_UPDATE.getUrl()) ||
                TextUtils.equals(taskId, Action.GET_SOURSE.getUrl()) ||
                TextUtils.equals(taskId, Action.LoginTA.getUrl()) ||
                TextUtils.equals(taskId, Action.ORG_REGISTER.getUrl()) ||
                TextUtils.equals(taskId, Action.ORG_LOGIN.getUrl()) ||
                TextUtils.equals(taskId, Action.TEACHER_LOGIN.getUrl()) ||
                TextUtils.equals(taskId, Action.ORG_RESET_PASSWD.getUrl());
        return !(isNoToken );
    }

    private void getTokenTask() {
        // lastTask is this instance, so a successful login calls this task's fire, which still
        // counts toward its three-call cap.
        lastTask = this;
        // The first true flag picks the login call in this order; with none set, login_reg runs
        // with the stored phone and password.
        boolean isTA = Task.engine().isLannezoHardWare();
        boolean isOrg = Task.engine().isHuiOrg();
        boolean isHuiTeacher = Task.engine().isHuiTeacher();
        Task.OnHttp<com.lannezo.robot.app.appbean.base.Response<?>> onHttp = new Task.OnHttp<com.lannezo.robot.app.appbean.base.Response<?>>() {
            @Override
            public void taskOk(String key, com.lannezo.robot.app.appbean.base.Response<?> o) {
                if(o.isSuccess()){
                    //重置错误次数
                    broken_token_count = 0;
                    if (lastTask != null) {
                        lastTask.fire();
                    } else {
                        Logger.error(TTAG, "lastTask is null....");
                    }
                } else if(o.isAuthorizedFail()) {
                    Logger.error(HTAG, "get token return token broken !!!!!!!!!!!!!!!!!!");
                    // isAuthorizedFail means the stored account was refused, so besides the
                    // failure the engine's account-error hook runs on the UI thread.
                    taskfail(true);
                }else{
                    taskfail(false);
                }
            }

            @Override
            public void taskFail(String key, int httpStatus, Object object) {
                taskfail(false);
            }

            public void taskfail(final boolean isAccountError){
                Logger.error(TTAG, "token is broken...");
                // The original task's listeners receive code -1, a null payload and fromObj,
                // whether the login failed or was refused.
                Task.engine().runUIThread(new UIFailRunnable(taskId, -1, null, fromObj));
                Task.engine().runUIThread(new Runnable(){
                    @Override
                    public void run() {
                        if(isAccountError && Task.engine().getLoginAccountErrorListenr()!=null){
                            Task.engine().getLoginAccountErrorListenr().run();
                        }
                    }
                });
            }
        };
        if(isTA){
            Task.getAccountManagerV2().ta_Login(onHttp);
        }else if(isOrg){
            Task.getAccountManagerV2().loginHuiOrg(Task.engine().getUserPhone(), Task.engine().getPassWord(), onHttp);
        }else if(isHuiTeacher){
            Task.getAccountManagerV2().loginHuiTeacher(Task.engine().getUserPhone(), Task.engine().getPassWord(), onHttp);
        }else{
            Task.getAccountManagerV2().login_reg(Task.engine().getUserPhone(), null, Task.engine().getPassWord(), onHttp);
        }
    }

    private void doTokenBroken() {
        getTokenTask();
    }

    private void lh(String str){
        // isDebugHttp is a constant true, so these debug lines are always written to the log and
        // to DocNet.
        if(isDebugHttp) {
            Logger.debug(HTAG, "task" + taskID + ":" + str);
            DocNet.logH("task" + taskID + ":" + str);
        }
    }

    private void lhe(String str){
        // Error lines are written with no isDebugHttp check.
        Logger.error(HTAG, "task" + taskID + ":" + str);
        DocNet.logH("task" + taskID + ":" + str);
    }

    private void lddd(String str){
        if(isDebugHttp) {
            // Download traces go to DocDownload instead of DocNet.
            Logger.debug(TTAG, "task" + taskID + ":" + str);
            DocDownload.logDetail("task" + taskID + ":" + str);
        }
    }

    /**
     * Runs on the UI thread and delivers one failure to every set listener; r is the extra OnHttp2
     * value and is null from the three-argument constructor.
     */
    private class UIFailRunnable implements Runnable {
        private String taskId;
        private Object t;
        private Object r;
        private int code;

        public UIFailRunnable(String taskId, int code, Object t) {
            this.taskId = taskId;
            this.t = t;
            this.code = code;
        }

        public UIFailRunnable(String taskId, int code, Object t, Object r) {
            this.taskId = taskId;
            this.t = t;
            this.code = code;
            this.r = r;
        }

        @Override
        public void run() {
            try {
                if (httpListener != null) httpListener.taskFail(taskId, code, t);
                if (httpListener2 != null) httpListener2.taskFail(taskId, r, code, t);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs on the UI thread and delivers one result to every set listener; r is null from the
     * two-argument constructor, so OnHttp2 then gets null as its extra value.
     */
    private class UIOkRunnable implements Runnable {
        private String taskId;
        private Object t;
        private Object r;

        public UIOkRunnable(String taskId, Object t) {
            this.taskId = taskId;
            this.t = t;
        }

        public UIOkRunnable(String taskId, Object t, Object r) {
            this.taskId = taskId;
            this.t = t;
            this.r = r;
        }

        @Override
        public void run() {
            try {
                if (httpListener != null) httpListener.taskOk(taskId, t);
                if (httpListener2 != null) httpListener2.taskOk(taskId, r, t);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
