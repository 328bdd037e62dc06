/*
 * Builds and runs one asynchronous unit of work through chained setters that fill fields inherited
 * from TaskModel, followed by fire(). The unit of work is an HTTP GET or POST, a file download, a
 * pause/resume/cancel of a download, or a local job. fire() checks connectivity and a per-instance
 * call counter, then submit() dispatches on taskType to the matching async path. Results and
 * failures reach the UI thread through UIOkRunnable and UIFailRunnable, which call whichever of
 * the two HTTP listener kinds is set. An HTTP 1401 error, or a parsed response flagged as
 * token-broken in token mode, starts a re-login from stored credentials, and a successful login
 * fires the same task again.
 */
package com.lannezo.bandubao.net;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.lannezo.bandubao.AppContext;
import com.lannezo.bandubao.R;
import com.lannezo.bandubao.user.UserManager;
import com.lannezo.bandubao.user.ui.UserLoginActivity;
import com.lannezo.bandubao.util.PreferenceUtil;
import com.lannezo.robot.app.appbean.base.BaseResponse;
import com.lannezo.robot.app.config.Action;
import com.lannezo.robot.app.debug.DocDownload;
import com.lannezo.robot.app.debug.DocNet;
import com.lannezo.robot.phone.core.Task;
import com.lannezo.robot.phone.core.http.OKHttpImpl;
import com.lannezo.robot.phone.core.task.TaskModel;
import com.lannezo.robot.phone.core.utils.AsyncTask;
import com.lannezo.robot.phone.core.utils.JsonTricks;
import com.lannezo.robot.phone.core.utils.Msg;
import com.lannezo.robot.phone.core.utils.NetTricks;
import com.lannezo.robot.sdk.phone.core.utils.PasswordCipher;
import com.lannezo.robot.utils.Log;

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
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 任务实现类 网络 异步 同步 文件 ui 阻塞
 *
 */

@SuppressWarnings({"unchecked", "ResultOfMethodCallIgnored", "unused"})
public class TaskImpl2 extends TaskModel {

    // Turns on token mode. asyncHttpTask writes the engine token into the Request held in fromObj,
    // and a parsed response is checked with BaseResponse.isTokenBroken before it is delivered.
    public TaskImpl2 v2() {
        isTokenVersion = true;
        return this;
    }

    // Selects the JSON media type for POST bodies. Without this call, bodies go out as text/plain
    // with UTF-8.
    public TaskImpl2 applicationJson() {
        isApplicationJson = true;
        return this;
    }




    // taskId is handed to every listener callback. It also stands in for the URL and download id
    // when url is empty, and it names the file in storeTask.
    public TaskImpl2 taskId(String taskId) {
        this.taskId = taskId;
        return this;
    }


    // taskType codes read by submit(): 1 GET, 2 POST, 3 download, 5 local job, 7 pause/resume
    // toggle, 8 cancel with delete.
    public TaskImpl2 get() {
        this.taskType = 1;
        return this;
    }

    public TaskImpl2 post() {
        this.taskType = 2;
        return this;
    }

    public TaskImpl2 onlyTask() {
        this.taskType = 5;
        return this;
    }

    // A download saves under the directory given by setFilePath, under a random UUID file name, so
    // each run writes a new file.
    public TaskImpl2 download() {
        this.taskType = 3;
        return this;
    }
    // Only the value "downLoadSkin" changes behaviour: submit() then routes a download through
    // asyncDownloadSkinTask instead of asyncDownloadTask.
    String downLoadType;
    public TaskImpl2 downLoadType(String dwonLoadType){
        this.downLoadType=dwonLoadType;
        return this;
    }

    public TaskImpl2 downloadStop() {
        this.taskType = 7;
        return this;
    }



    // Only one of classOfT and type is kept. The other is cleared, so onResponse parses with
    // whichever was set last.
    public TaskImpl2 responseClass(Class claz) {
        this.classOfT = claz;
        this.type = null;
        return this;
    }

    // Clearing classOfT matters because onResponse tests classOfT before type.
    public TaskImpl2 responseType(Type type) {
        this.type = type;
        this.classOfT = null;
        return this;

    }

    ;

    // Passes -1 as connectOutTime, which ends up in OKHttpImpl.enqueue for HTTP tasks and is
    // ignored by the other paths.
    public void fire() {
        fire(-1);

    }

    // Counts fire() calls on this instance. It is reset only when the network check fails or the
    // limit is passed, not when a task succeeds.
    private int fireCount = 0;


    // Worked example: the first three calls submit, with the count at 1, 2, 3. The fourth call
    // raises it to 4, resets it to 0 and returns without submitting or telling any listener. The
    // fifth call submits again. A re-fire after re-login also goes through this counter.
    public void fire(int connectOutTime) {
        fireCount++;
        // With no network, listeners get a failure with code -1 and the localized error_net string
        // on the UI thread, and nothing is sent.
        if (!NetTricks.use().isNetWork(Task.engine().getContext())) {
            fireCount = 0;
            Log.e(TTAG, "task:" + this + "...net work is error ..stop talk......" + url + "   " + taskId);
            //网络异常 走统一纠错

            Task.engine().runUIThread(new UIFailRunnable(taskId, -1, AppContext.getApplication().getApplicationContext().getString(R.string.error_net)));

            return;
        }
        if (fireCount > 3) {
            fireCount=0;
            Log.e(TTAG, "task:" + this + "...fireCount is more than 3,so stop task......"+url+"   "+taskId);
            return;
        }
        submit(connectOutTime);
    }

    // Replaces the whole header Bundle, discarding anything added earlier with addHeader.
    public TaskImpl2 setHeader(Bundle headers) {
        this.headers = headers;
        return this;
    }

    public TaskImpl2 setParams(Bundle params) {
        this.params = params;
        return this;
    }

    // Creates the Bundle on first use, so headers can be added without calling setHeader first.
    // The same key overwrites the previous value.
    public TaskImpl2 addHeader(String key, String value) {
        if (headers == null) {
            headers = new Bundle();
        }
        headers.putString(key, value);
        return this;
    }

    // Params are stored as strings because buildUrlWithParams reads them back with getString.
    public TaskImpl2 addParams(String key, String value) {
        if (params == null) {
            params = new Bundle();
        }
        params.putString(key, value);
        return this;
    }

    // A non-empty postData is sent unchanged as the POST body, and fromObj is then not serialized.
    public TaskImpl2 addData(String data) {
        this.postData = data;
        return this;
    }


    // OnHttp receives only taskId and the result.
    public TaskImpl2 setHttpListener(Task.OnHttp ok) {
        httpListener = ok;
        return this;
    }

    // OnHttp2 also receives fromObj, passed to it as the request object alongside the result. Both
    // listener kinds may be set at once.
    public TaskImpl2 setHttpListener(Task.OnHttp2 ok) {
        httpListener2 = ok;
        return this;
    }

    ;

    // Called with the parsed result before the OK listeners. The download paths post it to the UI
    // thread, while the HTTP path calls it on the thread running the OkHttp callback.
    public TaskImpl2 setPreOkTask(Task.OnRreOK preOk) {
        preSucListener = preOk;
        return this;
    }

    // doTask replaces fromObj with whatever this listener returns, before the request body is
    // built or the local job's result is handed to the UI.
    public TaskImpl2 setPreTask(Task.OnTask task) {
        preListener = task;
        return this;
    }

    ;

    public TaskImpl2 setProgress(Task.OnProgress progress) {
        progressListener = progress;
        return this;
    }

    ;

    // Used only by local tasks (type 5), which pass doTask's result to it.
    public TaskImpl2 setLoaderTask(Task.OnUILoad task) {
        uiListener = task;
        return this;
    }

    public TaskImpl2 setFilePath(String file) {
        this.file = file;
        return this;
    }

    // fromObj is the source of the POST body when no postData is set, the object handed to OnHttp2
    // listeners, and the input and output of preListener.
    public TaskImpl2 from(Object obj) {
        this.fromObj = obj;
        return this;
    }

    // taskIDCreater is static, so taskID numbers every instance in creation order. It is used only
    // to prefix log lines.
    public TaskImpl2() {
        if (taskIDCreater == null) {
            this.taskIDCreater = new AtomicInteger(0);
        }
        taskID = this.taskIDCreater.incrementAndGet();
    }

    // Any taskType without a case, including 0 when no type setter was called, does nothing and
    // gives no callback.
    private void submit(int connectOutTime) {
        switch (taskType) {
            case 1:
            case 2:
                asyncHttpTask(connectOutTime);
                break;
            case 3:
                if("downLoadSkin".equals(downLoadType)){
                    asyncDownloadSkinTask();
                }else {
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
            default:
                break;
        }
    }

    // One manager shared by all instances, created lazily from the engine context by whichever
    // download path runs first.
    private static DownloadManager downloadManager;

    // Falls back to taskId when url is empty, so a download can be started with taskId alone.
    private void asyncDownloadTask() {
        if(TextUtils.isEmpty(url)){
            url =taskId;
        }
        if (downloadManager == null) {
            downloadManager = DownloadManager.getInstance(Task.engine().getContext());
        }
        final DownloadTask task = new DownloadTask();

        // The manager's id for the task is the URL. This is why resume(url) below, and pause,
        // resume and cancel in asyncDownloadStopTask, can find it by URL.
        task.setId(url);
        try {
            // The trailing "/" matters: the listener rebuilds the file path by plain concatenation
            // of save dir and file name.
            task.setSaveDirPath(file + "/");
            task.setUrl(url);
            task.setFileName(UUID.randomUUID()+"");
            downloadManager.addDownloadTask(task, new DownloadTaskListener() {
                @Override
                public void onPrepare(DownloadTask downloadTask) {

                    lddd("download onPrepare: " + file+" "+task.getFileName());
                }

                @Override
                public void onStart(DownloadTask downloadTask) {
                    lddd("download onStart: " + task.getFileName());
                }

                @Override
                public void onDownloading(final DownloadTask downloadTask) {
                    // Percent is cast to int and reported against a fixed total of 100 on the UI
                    // thread.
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
                public void onCompleted(final DownloadTask downloadTask) {
                  // The file path is rebuilt from the task the manager passes in, not from the
                  // outer task variable.
                  final   File downloadFile = new File(downloadTask.getSaveDirPath() + downloadTask.getFileName());
                    if (!downloadFile.exists()) {
                        // If the file is missing, the manager entry is cancelled and the listeners
                        // hear of a failure instead of a success.
                        downloadManager.cancel(downloadTask);
                        Task.engine().runUIThread(new UIFailRunnable(taskId, -1, downloadFile, fromObj));
                        return;
                    }
                    // The try only guards posting the Runnable. An exception thrown by taskPreOk
                    // itself happens later on the UI thread and is not caught here.
                    if (preSucListener != null) {
                        try {
                            Task.engine().runUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    preSucListener.taskPreOk(taskId, downloadFile);
                                }
                            });

                        } catch (Exception e) {
                            Log.e(TTAG, "preOkTask run error...:taskId:" + taskId + ";error:" + e);
                            e.printStackTrace();
                        }
                    }
                    if (httpListener != null) {
                        // UIOkRunnable gets the File as the result, so OK listeners receive the
                        // downloaded file.
                        Task.engine().runUIThread(new UIOkRunnable(taskId, downloadFile));
                    }
                    if (httpListener2 != null) {
                        Task.engine().runUIThread(new UIOkRunnable(taskId, downloadFile, fromObj));

                    }

                    lddd("download onCompleted: " + downloadFile.getAbsolutePath());
                }

                @Override
                public void onError(DownloadTask downloadTask, final int errorCode) {
                    lddd("onError: " + downloadTask.getErrMsg()+";file:"+ downloadTask.getFileName()+";dir:"+downloadTask.getSaveDirPath());
                    // A partial file left by the failed download is deleted before the manager
                    // entry is cancelled with the error message.
                    File downloadFile = new File(downloadTask.getSaveDirPath() + downloadTask.getFileName());
                    if(downloadFile!=null&&downloadFile.exists()){
                        downloadFile.delete();
                    }
                    downloadManager.cancel(task, downloadTask.getErrMsg());

                    if (httpListener != null) {
                        Task.engine().runUIThread(new UIFailRunnable(taskId, errorCode,downloadTask.getErrMsg()));
                    }

                    if (httpListener2 != null) {
                        Task.engine().runUIThread(new UIFailRunnable(taskId, errorCode, downloadTask.getErrMsg(), fromObj));
                    }


                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // The task is resumed by URL right after it is added. If the manager reports status 5, or
        // url is empty, the first registered listener's onCompleted is called directly on this
        // thread. That path still checks that the file exists before reporting success.
        DownloadTask downloadTask = downloadManager.resume(url);
        Log.d(TTAG, "asyncDownloadTask: " + downloadTask.getDownloadStatus());
        if (downloadTask.getDownloadStatus() == 5||TextUtils.isEmpty(url)) {
            List<DownloadTaskListener> listeners = downloadTask.getDownloadListener();
            if (listeners != null && listeners.size() > 0) {
                listeners.get(0).onCompleted(downloadTask);
            }
        }
    }

    // Same flow as asyncDownloadTask, but it registers through addDownloadSkinTask. Its onError
    // also differs: it keeps the file on disk and cancels the outer task without a message, after
    // notifying listeners.
    private void asyncDownloadSkinTask() {
        if(TextUtils.isEmpty(url)){
            url =taskId;
        }
        if (downloadManager == null) {
            downloadManager = DownloadManager.getInstance(Task.engine().getContext());
        }
        final DownloadTask task = new DownloadTask();

        task.setId(url);
        try {
            task.setSaveDirPath(file + "/");
            task.setUrl(url);
            task.setFileName(UUID.randomUUID()+"");
            downloadManager.addDownloadSkinTask(task, new DownloadTaskListener() {
                @Override
                public void onPrepare(DownloadTask downloadTask) {

                    lddd("download onPrepare: " + file+" "+task.getFileName());
                }

                @Override
                public void onStart(DownloadTask downloadTask) {
                    lddd("download onStart: " + task.getFileName());
                }

                @Override
                public void onDownloading(final DownloadTask downloadTask) {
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
                public void onCompleted(final DownloadTask downloadTask) {
                    final   File downloadFile = new File(downloadTask.getSaveDirPath() + downloadTask.getFileName());
                    // If the file is missing, the manager entry is cancelled and the failure
                    // carries the File and fromObj.
                    if (!downloadFile.exists()) {
                        downloadManager.cancel(downloadTask);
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
                            Log.e(TTAG, "preOkTask run error...:taskId:" + taskId + ";error:" + e);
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
                public void onError(DownloadTask downloadTask, final int errorCode) {
                    lddd("onError: " + downloadTask.getErrMsg()+";file:"+ downloadTask.getFileName()+";dir:"+downloadTask.getSaveDirPath());

                    if (httpListener != null) {
                        Task.engine().runUIThread(new UIFailRunnable(taskId, errorCode,downloadTask.getErrMsg()));
                    }

                    if (httpListener2 != null) {
                        Task.engine().runUIThread(new UIFailRunnable(taskId, errorCode, downloadTask.getErrMsg(), fromObj));
                    }
                    // Cancels using the outer task object, not the one passed to the callback, and
                    // only after both listener kinds were posted their failure.
                    downloadManager.cancel(task);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // Same shortcut as the plain download: status 5 or an empty url sends the first listener
        // straight to onCompleted.
        DownloadTask downloadTask = downloadManager.resume(url);
        Log.d(TTAG, "asyncDownloadTask: " + downloadTask.getDownloadStatus());
        if (downloadTask.getDownloadStatus() == 5||TextUtils.isEmpty(url)) {
            List<DownloadTaskListener> listeners = downloadTask.getDownloadListener();
            if (listeners != null && listeners.size() > 0) {
                listeners.get(0).onCompleted(downloadTask);
            }
        }
    }


    // Gives no listener callback on any branch. With isDelFile it cancels the download with the
    // given URL; otherwise it toggles the task's state, and does nothing if the manager holds no
    // task for that URL.
    private void asyncDownloadStopTask(boolean isDelFile) {
        if(TextUtils.isEmpty(url)){
            url =taskId;
        }
        if (downloadManager == null) {
            downloadManager = DownloadManager.getInstance(Task.engine().getContext());
        }
        if(isDelFile){
            downloadManager.cancel(url);
        }else {
            DownloadTask task  = downloadManager.getCurrentTaskById(url);
            if (task != null) {
                // paused tasks are resumed, all others are paused
                if (task.getDownloadStatus() == 6){


                    downloadManager.resume(url);
                }else {
                    downloadManager.pause(url);
                }

            }
        }






    }

    // The file lives in the engine's local path and is named by taskId. Both this instance and the
    // file go to JsonTricks.loadJsonObj, and the file is returned.
    private File storeTask() {
        File saveFile = new File(Task.engine().getLocalPath(), taskId);
        JsonTricks.loadJsonObj(this, saveFile);
        return saveFile;
    }


    // If preListener throws, the error is logged and fromObj keeps its previous value, so the task
    // still proceeds.
    private Object doTask() {
        if (preListener != null) {
            try {
                fromObj = preListener.taskDo(taskId, fromObj);
            } catch (Exception e) {
                Log.e(TTAG, "task:" + taskId + ",taskdo error:" + e);
                e.printStackTrace();
            }
        }
        return fromObj;
    }

    // runLocalTask is posted to the UI thread, so the AsyncTask is created and executed from
    // there.
    private void asyncLocalTask() {
        Task.engine().runUIThread(new Runnable() {
            @Override
            public void run() {
                runLocalTask();
            }
        });

    }

    // doInBackground runs doTask, and onPostExecute hands its result to uiListener. Exceptions
    // from loadData are caught and logged.
    private void runLocalTask() {
        AsyncTask asyncTask = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                return doTask();
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);

                if (uiListener != null) {
                    try {
                        uiListener.loadData(taskId, o);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e(TTAG, "taskid:" + taskId + ";uiListener 's loadData has error:" + e);
                    }

                } else {
                    Log.e(TTAG, "asyncLocalTask 's uiListener is null..... ");
                }

            }
        };
        // fromObj is passed as the execute argument, but doInBackground ignores its params and
        // reads fromObj through doTask.
        asyncTask.execute(fromObj);

    }

    // The condition reduces to broken_token_count <= 3, because the empty-token clause is joined
    // by OR to the same comparison. Above 3, a toast is shown and no request is made.
    private void asyncHttpTask(final int connectOutTime) {
        if( (TextUtils.isEmpty(Task.engine().getToken())&&broken_token_count <=3)||broken_token_count <=3){
            // In token mode, fromObj must be a Request, since the cast here is not guarded. Its
            // actiondata.token is overwritten with the engine's current token, so a re-fire after
            // re-login sends the fresh token.
            if (isTokenVersion) {
                com.lannezo.robot.app.appbean.base.Request requestObj = (com.lannezo.robot.app.appbean.base.Request) fromObj;
                if (requestObj != null && requestObj.actiondata != null) {
                    requestObj.actiondata.token = Task.engine().getToken();
                    //replace request param
                }
            }

            // doTask and httpTask run on the bizCenter thread, so preListener runs there too. An
            // exception while building or enqueuing the request is only logged.
            Task.bizCenter().post(new Runnable() {
                @Override
                public void run() {
                    doTask();
                    try {
                        httpTask(connectOutTime);

                    } catch (Exception e) {
                        lhe("http task :"+taskId+",has error:"+e);
                        e.printStackTrace();

                    }
                }
            });

        }else{
            Msg.t("token 失效了。。。。");
            Log.e("http","token is broken along , more then 3 times....");
            return;
    }
}


    // Code 1401 starts the re-login flow and sends no failure to listeners. Every other code
    // produces exactly one UIFailRunnable.
    private void handlerHttpError(int code,String errJson){
        //判断错误的json格式 是什么，然后 去呈现错误信息 到界面


        android.util.Log.e("handlerHttpError",code+"+===+"+errJson);



        if(code ==  1401) {
            doTokenBroken();
            return;
        }else{
            //特殊处理  json 保证格式正确
            try {
                // The error body is parsed to pull out "code" and "message". When the body cannot
                // be parsed or holds no such object, the HTTP code and raw body are reported.
                Object json = new JSONTokener(errJson).nextValue();
                // Example: a body of {"code":2001,"message":"bad"} with HTTP 400 reports code 2001
                // and message "bad". A body of {"error":"x"} reports 400 with the raw body.
                if (json instanceof JSONObject){
                    JSONObject obj  = (JSONObject) json;
                    if(obj.has("code")&&obj.has("message")){
                        int status_code = obj.getInt("code");
                        String msg = obj.getString("message");

                        Task.engine().runUIThread(new UIFailRunnable(taskId, status_code, msg));


                    }else{
                        Task.engine().runUIThread(new UIFailRunnable(taskId, code,errJson));
                    }

                }else if (json instanceof JSONArray){

                    // For an array, only the first element is inspected. An empty array reports
                    // the HTTP code and raw body. A first element that is not an object throws,
                    // and the catch reports the HTTP code and raw body.
                    JSONArray array = (JSONArray) json;
                    if(array.length()>=1){
                        JSONObject obj = array.getJSONObject(0);
                        if(obj.has("code")&&obj.has("message")){
                            int status_code = obj.getInt("code");
                            String msg = obj.getString("message");
                            Task.engine().runUIThread(new UIFailRunnable(taskId, status_code, msg));


                        }else{
                            Task.engine().runUIThread(new UIFailRunnable(taskId, code,errJson));
                        }
                    }else{
                        Task.engine().runUIThread(new UIFailRunnable(taskId, code,errJson));
                    }

                }else{
                    Task.engine().runUIThread(new UIFailRunnable(taskId, code,errJson));
                }
            } catch (Exception e) {
                Task.engine().runUIThread(new UIFailRunnable(taskId, code,errJson));
            }
        }





    }

    // The choice between these two media types is made by isApplicationJson for both kinds of POST
    // body.
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType PLAN = MediaType.parse("text/plain; charset=utf-8");

    private static final String TOKEN_KEYWORD = "access_token";
    private static final String HTAG = "http";
    private static final String TTAG = "task";
    private static final boolean isDebugHttp = true;

    // The URL is fixed here on the bizCenter thread: url falls back to taskId, then params are
    // appended as a query string.
    private void httpTask(final int connectOutTime) {
        if(TextUtils.isEmpty(url)){
            url =taskId;
        }

        if (params != null) {
            buildUrlWithParams();
        }
        // "nobody" is logged for GET requests. For POST it is also the body actually sent when
        // fromObj cannot be serialized.
        String raw = "nobody";
        Request.Builder builder;
        if (taskType == 2) {
            // postData takes precedence. Only when it is empty is fromObj serialized to JSON text
            // with JsonTricks.
            if (TextUtils.isEmpty(postData)) {
                try {
                    raw = JsonTricks.getSimpleString(fromObj);
                } catch (Exception e) {
                    lhe("the post body is not a json ! obj:"+fromObj+"---taskid:"+taskId);
                    e.printStackTrace();
                }
                RequestBody body = RequestBody.create(isApplicationJson ? JSON : PLAN, raw);
                builder = new Request.Builder().url(url).post(body);
            } else {
                RequestBody body = RequestBody.create(isApplicationJson ? JSON : PLAN, postData);
                builder = new Request.Builder().url(url).post(body);
            }

        } else {
            builder = new Request.Builder().url(url);
        }

        // addHeader on the OkHttp builder appends rather than replaces, but the Bundle already
        // holds one value per key.
        if (headers != null) {
            for (String key : headers.keySet()) {
                String v = headers.getString(key);
                builder.addHeader(key, v);
                lh("addheader:"+key+":"+v);
            }
        }


        Request req = builder.build();
        lh("url:" + url);
        lh("request header:" + req.headers());
        lh("request body:" + raw);

        // The timeout value from fire() is passed to OKHttpImpl.enqueue, and the callbacks below
        // run on OkHttp's thread, not the UI thread.
        OKHttpImpl.enqueue(req, connectOutTime, new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // Network-level failures, such as connection or timeout errors, report code -1
                // with the exception text and fromObj.
                lhe("http task :"+taskId+",request failed:"+e);
                Task.engine().runUIThread(new UIFailRunnable(taskId, -1, e.toString(), fromObj));
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // A 2xx status goes to the parsing helper. Any other status reads the body as text
                // and goes to handlerHttpError.
                if(response.isSuccessful()){
                    onResponse(response);
                }else{
                    onFailure(response.code(),response.body().string());
                }

            }
            // Helper overloads, not Callback methods, used to split the success and error paths.
            public void onFailure(int code,String errJson){
                handlerHttpError(code,errJson);
            }

            // If reading the body fails, body stays null and parsing below fails or yields null.
            // The task then reports a failure with code 0 and the Response.
            public void onResponse(final Response response) throws IOException{
                lh("onResponse code:" + response.code());
                lh("onResponse header:" + response.headers());
                String body = null;
                try {
                    body = response.body().string();
                    lh("onResponse body:" + body);
                } catch (IOException e) {
                    lhe("body is null..."+e);
                    e.printStackTrace();
                }


                Object t = null;

                // The parse target is classOfT when set, otherwise type. With neither set, t stays
                // null and listeners get a failure, not a success.
                if (response.isSuccessful()) {//http 成功
                    try {
                        if (classOfT != null) {
                            Log.d(TTAG, "parse json as claz:" + taskId);
                            t = JsonTricks.getSimpleObject(body, classOfT);
                        } else if (type != null) {
                            Log.d(TTAG, "parse json as type:" + taskId);
                            t = JsonTricks.getSimpleObject(body, type);
                        } else {

                            Log.e(TTAG, "back obj is null...:taskId:" + taskId);
                        }
                    } catch (Exception e) {
                        Log.e(TTAG, "back obj is not right type json obj...:taskId:" + taskId + " : type" + type + ";error:" + e);
                        e.printStackTrace();

                    }

                    // preSucListener is called only with a non-null result, directly on the OkHttp
                    // callback thread, and before any token check.
                    if (preSucListener != null&&t != null) {
                        try {
                            Log.e(TTAG, "t:"+t);
                            preSucListener.taskPreOk(taskId, t);
                        } catch (Exception e) {
                            Log.e(TTAG, "preOkTask run error...:taskId:" + taskId + ";error:" + e);
                            e.printStackTrace();
                        }
                    }


                    if (httpListener != null&&t != null) {
                        // In token mode a token-broken result starts re-login and returns at once,
                        // so neither listener kind is told about this response. If the result is
                        // not a BaseResponse, the cast error is logged and the result is delivered
                        // anyway.
                        if(isTokenVersion) {
                            try {
                                BaseResponse result = (BaseResponse) t;
                                if (result.isTokenBroken()) {
                                    Log.e(TTAG, "response code is 1401,now will get token....");
                                    doTokenBroken();
                                    return;
                                }
                            } catch (Exception e){
                                e.printStackTrace();
                                Log.e(TTAG, "处理类型转换错误");
                            }

                        }


                        Task.engine().runUIThread(new UIOkRunnable(taskId, t));

                    } else if (httpListener != null) {
                        // A null parse result is reported with code 0 and the raw Response object
                        // as the payload.
                        Task.engine().runUIThread(new UIFailRunnable(taskId, 0, response));

                    }


                    if (httpListener2 != null&&t != null) {

                        if(isTokenVersion){
                            try {
                                BaseResponse result = (BaseResponse) t;
                                if(result.isTokenBroken()){
                                    Log.e(TTAG, "response code is 1401,now will get token....");
                                    doTokenBroken();
                                    return;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.e(TTAG, "处理类型转换错误");
                            }
                        }

                        // OnHttp2 listeners get fromObj together with the parsed result.
                        Task.engine().runUIThread(new UIOkRunnable(taskId, t, fromObj));

                    } else if (httpListener2 != null) {
                        Task.engine().runUIThread(new UIFailRunnable(taskId,0, response, fromObj));
                    }
                }  else {

                    Task.engine().runUIThread(new UIFailRunnable(taskId,response.code(), response));


                }


            }
        });


    }

    // When the engine reports a host error, url and taskId are both replaced by the URL that
    // Action.handleHostErrorUrl returns.
    private void checkHostErrorHandler() {

        if (Task.engine().isHostError()) {

            this.url = this.taskId = Action.handleHostErrorUrl(url);
        }
    }




    private void buildUrlWithParams() {
        if (params != null) {
            if (params.size() > 0) {

                for (String key : params.keySet()) {

                    // Each parameter is appended as key=value with "?" first and "&" afterward,
                    // both URL-encoded. The params are then cleared, so a repeated fire() on the
                    // same instance does not append them again.
                    if (url.contains("?")) {
                        url += "&";
                    } else {
                        url += "?";
                    }
                    url += Uri.encode(key) + "=" + Uri.encode(params.getString(key));
                }
                params = null;


            }
        }

    }



    // Remembers this task in lastTask, then logs in again with the saved username and decrypted
    // password. A successful login resets broken_token_count and calls fire() on the remembered
    // task, so the original request is sent again through the normal fire() checks.
    private void getTokenTask() {
        lastTask = this;
        Task.OnHttp<com.lannezo.robot.app.appbean.base.Response<?>> onHttp = new Task.OnHttp<com.lannezo.robot.app.appbean.base.Response<?>>() {


            // Plain helper, not a listener method. When isAccountError is true, it runs the
            // engine's login-account-error listener on the UI thread, if one is set. Otherwise it
            // only logs.
            public void taskfail(final boolean isAccountError) {
                Log.e(TTAG, "token is broken...");
                Task.engine().runUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isAccountError&&Task.engine().getLoginAccountErrorListenr() != null) {
                            Task.engine().getLoginAccountErrorListenr().run();
                        }
                    }
                });
            }

            @Override
            public void taskOk(String taskId, com.lannezo.robot.app.appbean.base.Response<?> obj) {
                // Three outcomes: success re-fires the task, isAuthorizedFail counts as an account
                // error, and any other response or transport failure only logs.
                if (obj.isSuccess()) {
                    broken_token_count = 0;
                    if (lastTask != null) {
                        lastTask.fire();
                    } else {
                        Log.e(TTAG, "lastTask is null....");
                    }
                } else if (obj.isAuthorizedFail()) {
                    Log.e(HTAG, "get token return token broken !!!!!!!!!!!!!!!!!!");
                    taskfail(true);
                } else {
                    taskfail(false);
                }
            }

            @Override
            public void taskFail(String taskId, int httpStatus, Object msg) {
                taskfail(false);
            }
        };


        // Auto-login needs both a stored username and a non-empty decrypted password. If either is
        // missing, the user is sent to UserLoginActivity and the task is not retried.
        String accountName = PreferenceUtil.getString("username");
        String accountPwd = PasswordCipher.decrypt(PreferenceUtil.getString("password"));
        if (!TextUtils.isEmpty(accountName) && !TextUtils.isEmpty(accountPwd)) {
            //自动登录
            UserManager.getInstance().login_reg(accountName,null,accountPwd, onHttp);
        } else {
            Task.engine().getContext().startActivity(new Intent(Task.engine().getContext(), UserLoginActivity.class));
        }
    }

    private void doTokenBroken() {

        getTokenTask();

    }




    // The task to re-fire after a successful re-login. It is always set to the instance whose
    // token broke.
    private TaskImpl2 lastTask;

    // t is the result and r is the request object. Exceptions thrown by either listener are caught
    // and printed, so they do not escape into the UI thread's loop.
    private class UIOkRunnable implements Runnable {
        private String taskId;
        private Object t;
        private Object r;

        public UIOkRunnable(String id, Object object) {
            this.taskId = id;
            this.t = object;
        }

        public UIOkRunnable(String taskId, Object t, Object r) {
            this.taskId = taskId;
            this.t = t;
            this.r = r;
        }

        @Override
        public void run() {
            try {
                if (httpListener != null) {
                    httpListener.taskOk(taskId, t);
                }
                if (httpListener2 != null) {
                    // OnHttp2 takes the request object before the result, which is the reverse of
                    // the constructor's order.
                    httpListener2.taskOk(taskId, r, t);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    ;

    // The payload t varies by caller: an error message string, the exception text, the downloaded
    // File or the raw OkHttp Response. Listeners must check its type before using it.
    private class UIFailRunnable implements Runnable {

        private String taskId;
        private Object t;
        private Object r;
        private int code;

        public UIFailRunnable(String id, int code, Object object) {
            this.taskId = id;
            this.t = object;
            this.code = code;
        }

        public UIFailRunnable(String taskId, int code, Object object, Object requestBody) {
            this.taskId = taskId;
            this.t = object;
            this.code = code;
            this.r = requestBody;
        }


        @Override
        public void run() {
            try {
                if (httpListener != null) {
                    httpListener.taskFail(taskId, code, t);
                }
                if (httpListener2 != null) {
                    // OnHttp2 takes the request object before the code and payload. For failures
                    // built without it, that object is null.
                    httpListener2.taskFail(taskId, r, code, t);
                }
            } catch (Exception e) {
                e.printStackTrace();

            }

        }
    }

    ;


    // Per-instance number from the shared counter, used only as the "task<n>:" prefix in the log
    // helpers below.
    private int taskID = 0;
    private static AtomicInteger taskIDCreater;
    // Reset to 0 after a successful re-login. asyncHttpTask refuses to send once it exceeds 3.
    private int broken_token_count = 0;


    // Writes at debug level to the Android log and to DocNet with the task-number prefix. lhe
    // writes the same to the error level.
    private void lh(String msg) {
        {
            Log.d(HTAG, "task" + taskID + ":" + msg);
            DocNet.logH("task" + taskID + ":" + msg);
        }

    }

    private void lhe(String msg) {
        {
            Log.e(HTAG, "task" + taskID + ":" + msg);
            DocNet.logH("task" + taskID + ":" + msg);
        }
    }

    // Download events go to the task log tag and to DocDownload's detail log, not the HTTP tag.
    private void lddd(String msg) {
        {
            Log.d(TTAG, "task" + taskID + ":" + msg);
            DocDownload.logDetail("task" + taskID + ":" + msg);
        }
    }


}
